/*
 * Tests the service's cache modes and error codes against the local server that the rule starts.
 * Each request is a GET built with a cache mode and a maximum age in seconds. The cache file for a
 * URL comes from FileCache, and the helpers write it with a chosen age by moving its modification
 * time back. Going offline clears the active network in the shadow ConnectivityManager, which
 * stays offline for the rest of that test.
 */
package com.bellador.tv.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.bellador.tv.AppTestSupport;
import com.bellador.tv.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cache modes and failure codes of BaseParseService under every BelladorProcess call. */
@RunWith(RobolectricTestRunner.class)
public class BaseParseServiceTest {
	/**
	 * Holds no 动漫, so a body containing it must have come from the server rather than this cache.
	 */
	private static final String CACHED = "{\"status\":\"ok\",\"list\":\"cached\"}";
	@Rule
	public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();
	private String categories;
	private File cache;

	@Before
	public void setUp() throws Exception {
		categories = RuntimeEnvironment.getApplication().getString(R.string.server_address) + "/api/categories";
		cache = FileCache.getJsonFile(categories);
	}

	private BaseResponseModel get(String url, ReadCacheEnum mode, int seconds) {
		return new BaseParseService().getAndParseData(new RequestBuild(url, HttpMethodEnum.GET, mode, seconds), null);
	}

	private String categories(ReadCacheEnum mode, int seconds) {
		return get(categories, mode, seconds).getResponseStr();
	}

	/**
	 * The age comes from the file's modification time: 90 seconds back makes the entry older than
	 * a 60-second limit.
	 */
	private void writeCache(String json, long ageSeconds) throws Exception {
		Files.write(cache.toPath(), json.getBytes(StandardCharsets.UTF_8));
		cache.setLastModified(System.currentTimeMillis() - ageSeconds * 1000);
	}

	private static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private int errorCode(BaseResponseModel model) {
		return model.getException().getStatusCode();
	}

	@Test
	public void cacheModes() throws Exception {
		writeCache(CACHED, 30);
		// A 30-second-old file within the 60-second limit is returned as written.
		assertEquals(CACHED, categories(ReadCacheEnum.READ_CACHE_FIRST, 60));
		// At 90 seconds the file is stale, so the server answers and its reply replaces the file
		// on disk.
		writeCache(CACHED, 90);
		assertTrue(categories(ReadCacheEnum.READ_CACHE_FIRST, 60).contains("动漫"));
		assertTrue(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8).contains("动漫"));

		writeCache(CACHED, 0);
		// NEVER_READ_CACHE goes to the server even with a brand-new file.
		assertTrue(categories(ReadCacheEnum.NEVER_READ_CACHE, 60).contains("动漫"));
		writeCache(CACHED, 86400);
		// ALWAYS_READ_CACHE returns a day-old file whatever the limit.
		assertEquals(CACHED, categories(ReadCacheEnum.ALWAYS_READ_CACHE, 60));
		goOffline();
		// Offline, the stale file is returned rather than a network error.
		assertEquals(CACHED, categories(ReadCacheEnum.READ_CACHE_FIRST, 60));
	}

	@Test
	public void failureCodes() throws Exception {
		cache.delete();
		// With no file, ALWAYS_READ_CACHE reports NET_I_O_EXCEPTION.
		assertEquals(BaseException.NET_I_O_EXCEPTION, errorCode(get(categories, ReadCacheEnum.ALWAYS_READ_CACHE, 0)));
		writeCache("", 0);
		// An empty cache file fails as JSON_PARSE_ERROR.
		assertEquals(BaseException.JSON_PARSE_ERROR, errorCode(get(categories, ReadCacheEnum.ALWAYS_READ_CACHE, 0)));
		// The server answers this path with something that is not JSON; the parse fails and
		// nothing is cached.
		String notJson = categories.replace("/api/categories", "/cover/1.png");
		assertEquals(BaseException.JSON_PARSE_ERROR, errorCode(get(notJson, ReadCacheEnum.NEVER_READ_CACHE, 0)));
		assertFalse(FileCache.getJsonFile(notJson).exists());
		String missing = categories.replace("categories", "detail?id=none");
		// A failed answer for an unknown id is not cached either.
		assertFalse(get(missing, ReadCacheEnum.READ_CACHE_FIRST, 600).isResponseSuccess());
		assertFalse(FileCache.getJsonFile(missing).exists());

		server.stop();
		// A stopped server with the network still up gives NET_I_O_EXCEPTION; only after going
		// offline is NET_UNCONNECTED reported.
		assertEquals(BaseException.NET_I_O_EXCEPTION, errorCode(get(categories, ReadCacheEnum.NEVER_READ_CACHE, 0)));
		goOffline();
		assertEquals(BaseException.NET_UNCONNECTED, errorCode(get(categories, ReadCacheEnum.READ_CACHE_FIRST, 0)));
	}

	@Test
	public void postIsNeverCached() throws Exception {
		// Even with READ_CACHE_FIRST, a POST leaves no file under the bare URL or under the URL
		// with its parameters.
		String url = categories.replace("categories", "token");
		RequestBuild post = new RequestBuild(url, HttpMethodEnum.POST, ReadCacheEnum.READ_CACHE_FIRST, 600);
		post.addParam("grant_type", "client_credentials");
		post.addParam("provider", "qq");
		post.addParam("uid", "1");
		assertTrue(new BaseParseService().getAndParseData(post, null).isResponseSuccess());
		assertFalse(FileCache.getJsonFile(url).exists());
		assertFalse(FileCache.getJsonFile(post.getAbsolutUrl()).exists());
	}
}
