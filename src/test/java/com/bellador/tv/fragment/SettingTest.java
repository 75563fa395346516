/*
 * Tests the 设置 tab, the fourth tab of the main screen. It checks the version label, then seeds a
 * cached JSON file, an image cache file and a webview.db database, and checks that clear data
 * removes all three. It then clicks the remaining entries and checks their toasts or started
 * activity, and builds the About screen from that intent to read its version.
 */
package com.bellador.tv.fragment;

import static com.bellador.tv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.bellador.tv.AppTestSupport;
import com.bellador.tv.R;
import com.bellador.tv.activity.AboutUsActivity;
import com.bellador.tv.activity.MainActivity;
import com.bellador.tv.base.FileCache;
import com.bellador.tv.core.BelladorProcess;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The 设置 tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	@Rule
	public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();

	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void showsVersionClearsCachesAndOpensItsEntries() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// settle(0) runs the posted work that shows the tab before its views are read.
		AppTestSupport.settle(0);
		assertEquals("1.0.0", ((TextView) main.findViewById(R.id.tvAppVersion)).getText().toString());

		String url = main.getString(R.string.server_address) + "/api/search/top";
		// Fetching the top list writes its JSON file, so the clear has a real cache entry to
		// delete.
		assertTrue(BelladorProcess.getSearchTopList().isResponseSuccess());
		File data = FileCache.getJsonFile(url);
		// An empty file in the image cache folder lets the clear be checked there too.
		File image = new File(main.getCacheDir(), "bellador/images/1");
		assertTrue(data.exists() && image.createNewFile());
		// The database is created only so the test can check that clearing deletes it.
		main.openOrCreateDatabase("webview.db", Context.MODE_PRIVATE, null).close();
		main.findViewById(R.id.lilayoutClearData).performClick();
		waitForToast("清空成功");
		assertFalse(data.exists());
		assertFalse(image.exists());
		assertFalse(main.getDatabasePath("webview.db").exists());

		// Feedback is only clicked; nothing it does is checked.
		main.findViewById(R.id.lilayoutFeedback).performClick();
		main.findViewById(R.id.lilayoutRecommend).performClick();
		assertEquals("推荐..", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.lilayoutUpdateVersion).performClick();
		waitForToast("已是最新版本");
		main.findViewById(R.id.lilayoutAboutUs).performClick();
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
		// The About screen is built from the captured intent, and its label prefixes the version
		// with 版本.
		AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		assertEquals("版本 1.0.0", ((TextView) screen.findViewById(R.id.tvAboutVersion)).getText().toString());
	}
}
