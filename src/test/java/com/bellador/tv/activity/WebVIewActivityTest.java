/*
 * Drives the web-view screen under Robolectric through the WebView's shadow. Each test builds the
 * activity with a page URL and an optional title. It then calls the WebViewClient, WebChromeClient
 * and DownloadListener the activity registered, and checks the views, the requested orientation,
 * started intents and whether the activity is finishing. Page history is set by hand with
 * setCanGoBack before each back press. The three fields are filled by open, so every test must
 * call it first.
 */
package com.bellador.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.bellador.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebVIewActivityTest {
	/**
	 * Only the difference between the two URLs matters: PAGE is loaded at start, and LINK is the
	 * link the page follows, so the last loaded URL shows which one is current.
	 */
	private static final String PAGE = "http://v.youku.com/v_show/id_XBEL101E3.html";
	private static final String LINK = "http://v.youku.com/v_show/id_XBEL101E4.html";

	private ActivityController<WebVIewActivity> screen;
	private WebVIewActivity web;
	private ShadowWebView page;

	/**
	 * setup() runs create, start and resume, so the extras are read and PAGE is loaded before the
	 * shadow is taken; a second call replaces all three fields with a new activity.
	 */
	private void open(String title) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), WebVIewActivity.class);
		it.putExtra("intent_webview_url", PAGE);
		it.putExtra("intent_webview_top_title", title);
		screen = Robolectric.buildActivity(WebVIewActivity.class, it).setup();
		web = screen.get();
		page = shadowOf((WebView) web.findViewById(R.id.webView));
	}

	private String title() {
		return ((TextView) web.findViewById(R.id.top_title)).getText().toString();
	}

	/**
	 * Sends a full down and up pair, as a real key press does, so the activity's back handling
	 * runs whichever of the two events it reacts to.
	 */
	private void pressBack() {
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void loadsFollowsGoesBackFullScreenAndDownloads() {
		open(null);
		// With no title extra the heading falls back to 详情.
		assertEquals("详情", title());
		open("星海旅人  第3集");
		assertEquals("星海旅人  第3集", title());
		assertEquals(PAGE, page.getLastLoadedUrl());

		WebView view = (WebView) web.findViewById(R.id.webView);
		// A true return means the activity handles the link itself, and the next assertion shows
		// it loads the link into the same view.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, LINK));
		assertEquals(LINK, page.getLastLoadedUrl());
		// While the page has history, back steps back one page and the screen stays open.
		page.setCanGoBack(true);
		pressBack();
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(web.isFinishing());

		// A one-element array lets the lambda record that the custom view's callback was run.
		boolean[] left = new boolean[1];
		View video = new View(web);
		page.getWebChromeClient().onShowCustomView(video, () -> left[0] = true);
		assertEquals(View.GONE, web.findViewById(R.id.linearlayout).getVisibility());
		assertEquals(View.VISIBLE, web.findViewById(R.id.fullscreen_custom_content).getVisibility());
		// Full screen hides the page layout, shows the custom-content container and asks for
		// landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, web.getRequestedOrientation());
		page.getWebChromeClient().onHideCustomView();
		assertTrue(left[0]);
		assertEquals(View.VISIBLE, web.findViewById(R.id.linearlayout).getVisibility());
		assertEquals(View.GONE, web.findViewById(R.id.fullscreen_custom_content).getVisibility());
		// Leaving full screen also detaches the video view from the container.
		assertEquals(null, video.getParent());

		// An APK download is handed to the system as an ACTION_VIEW intent for the same URL.
		page.getDownloadListener().onDownloadStart("http://m/app.apk", "", "", "application/vnd.android.package-archive", 1);
		Intent download = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://m/app.apk", download.getDataString());

		// With no history left, back closes the screen.
		page.setCanGoBack(false);
		pressBack();
		assertTrue(web.isFinishing());
	}

	// rule: the back key in full screen walks the page's history first, then leaves full screen, without closing
	@Test
	public void backInFullScreenLeavesFullScreen() {
		open("星海旅人  第3集");
		page.getWebViewClient().shouldOverrideUrlLoading((WebView) web.findViewById(R.id.webView), LINK);
		page.setCanGoBack(true);
		boolean[] left = new boolean[1];
		page.getWebChromeClient().onShowCustomView(new View(web), () -> left[0] = true);
		pressBack();
		assertEquals(1, page.getGoBackInvocations());
		page.setCanGoBack(false);
		pressBack();
		assertTrue(left[0]);
		assertEquals(View.VISIBLE, web.findViewById(R.id.linearlayout).getVisibility());
		assertFalse(web.isFinishing());
	}

	// rule: leaving the screen in full screen ends it, and the page is shown on return
	@Test
	public void returnAfterLeavingInFullScreenShowsPage() {
		open("星海旅人  第3集");
		page.getWebViewClient().shouldOverrideUrlLoading((WebView) web.findViewById(R.id.webView), LINK);
		boolean[] left = new boolean[1];
		page.getWebChromeClient().onShowCustomView(new View(web), () -> left[0] = true);
		// A full pause, stop, restart, start and resume pass is how the test leaves the screen and
		// comes back.
		screen.pause().stop().restart().start().resume();
		assertTrue(left[0]);
		assertEquals(View.VISIBLE, web.findViewById(R.id.linearlayout).getVisibility());
		assertEquals(View.GONE, web.findViewById(R.id.fullscreen_custom_content).getVisibility());
	}
}
