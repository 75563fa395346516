/*
 * Launches the splash screen as the launcher would, with no server, and checks it in a single
 * pass. The fade animation has run, MainActivity is started and the splash is finishing. The
 * device facts are written to the default SharedPreferences. The test then stores a known token
 * through BelladorAppHelper and launches the splash again, showing that an existing token is not
 * replaced.
 */
package com.bellador.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.bellador.tv.R;
import com.bellador.tv.app.BelladorAppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	/** With no server call, the splash fades in, records the device facts, opens the main screen and closes; a known token is kept. */
	@Test
	public void splashRecordsDeviceAndOpensMain() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
		Animation fade = loading.findViewById(R.id.splash_image).getAnimation();
		// Under Robolectric the setup run completes the animation, so hasEnded is already true.
		assertTrue(fade instanceof AlphaAnimation && fade.hasEnded());
		assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loading.isFinishing());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(loading);
		DisplayMetrics screen = loading.getResources().getDisplayMetrics();
		assertEquals("1.0.0", prefs.getString("common_app_version", null));
		// bellador is ApplicationUtils' DEFAULT_PLACE, so the test build gives no usable channel
		// meta-data.
		assertEquals("bellador", prefs.getString("common_place", null));
		assertEquals(screen.widthPixels, prefs.getInt("common_width", 0));
		assertEquals(screen.heightPixels, prefs.getInt("common_height", 0));
		BelladorAppHelper helper = BelladorAppHelper.getInstance();
		assertEquals(System.getProperty("os.version"), helper.getKernelVersion());
		String token = prefs.getString("preferences_token", "");
		// The token is checked only as non-empty, because ApplicationUtils.getToken returns either
		// ANDROID_ID or a random UUID.
		assertFalse(token.isEmpty());
		assertEquals(token, helper.getToken());
		helper.setToken("known");
		Robolectric.buildActivity(LoadingActivity.class, launcher).setup();
		// The second launch found a stored token and left it unchanged.
		assertEquals("known", prefs.getString("preferences_token", null));
	}
}
