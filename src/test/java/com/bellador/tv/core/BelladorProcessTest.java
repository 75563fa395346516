/*
 * Runs the data layer end to end against the local server. It fetches a list page and checks that
 * the answer is parsed and cached per URL. It then loads the first cover through the image loader
 * with the app's display options. After the server is stopped, the test checks that the cover sits
 * in the disc cache under cacheDir/bellador/images, and that the same list call is answered from
 * the cached JSON.
 */
package com.bellador.tv.core;

import static com.bellador.tv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bellador.tv.AppTestSupport;
import com.bellador.tv.app.AsycImageOptions;
import com.bellador.tv.base.FileCache;
import com.bellador.tv.model.BelladorModel;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data layer: answers cached per URL, covers through the project's disc cache. */
@RunWith(RobolectricTestRunner.class)
public class BelladorProcessTest {
	@Rule
	public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();

	@Test
	public void fillsModelsServesRepeatsFromCacheAndLoadsCovers() throws Exception {
		final ImageView cover = new ImageView(RuntimeEnvironment.getApplication());
		// The first call reaches the server, fills 20 entries and writes the JSON file for the
		// model's URL.
		BelladorModel first = BelladorProcess.getRecommendUpdateList("2", 1);
		assertNull(first.getException());
		assertEquals(20, first.getRecommendUpdateList().size());
		assertTrue(FileCache.getJsonFile(first.getUrl()).exists());

		String coverUrl = first.getRecommendUpdateList().get(0).getCoverUrl();
		// Clearing the memory cache makes displayImage load the cover instead of reusing a bitmap
		// held in memory.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().displayImage(coverUrl, cover, AsycImageOptions.getInstance().getDisplayImageOptions());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cover.getDrawable() instanceof BitmapDrawable;
			}
		});
		server.stop();
		Application app = RuntimeEnvironment.getApplication();
		// A second UnlimitedDiscCache on the same folder finds the file by the cover URL, which
		// shows the loader stored it there.
		assertTrue(new UnlimitedDiscCache(new File(app.getCacheDir(), "bellador/images")).get(coverUrl).length() > 0);

		// With the server down, a clean answer whose 20th entry matches can only have come from
		// the cached file.
		BelladorModel second = BelladorProcess.getRecommendUpdateList("2", 1);
		assertNull(second.getException());
		assertEquals(first.getRecommendUpdateList().get(19).getName(), second.getRecommendUpdateList().get(19).getName());
	}
}
