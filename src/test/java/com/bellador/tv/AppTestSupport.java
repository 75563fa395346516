package com.bellador.tv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bellador.tv.activity.LoadingActivity;
import com.bellador.tv.activity.MainActivity;
import com.bellador.tv.database.DBOpenHelper;
import com.bellador.tv.util.ViewUtils;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.BelladorServer;

/**
 * What the tests share: the server replacement at the address the app's setting names, waiting
 * for the app's background tasks, and the app started from its launcher activity.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/**
	 * Starts the server replacement. The app's database helper and its one Toast are static and
	 * would outlive the test's application, so they are dropped here first.
	 */
	private static BelladorServer startServer() throws Exception {
		clear(DBOpenHelper.class, "instance");
		clear(ViewUtils.class, "mToast");
		URI address = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_address));
		return BelladorServer.start(address.getPort());
	}

	/**
	 * The server replacement around each test: {@code @Rule public final AppTestSupport.ServerRule
	 * server = new AppTestSupport.ServerRule();}. A test may stop it and start it again; whatever
	 * runs at the test's end is stopped once.
	 */
	public static final class ServerRule extends ExternalResource {
		private BelladorServer running;

		@Override
		protected void before() throws Exception {
			start();
		}

		@Override
		protected void after() {
			stop();
		}

		/** Starts the server replacement through {@link #startServer()}, stopping a running one first. */
		public void start() throws Exception {
			stop();
			running = startServer();
		}

		/** Stops the server replacement; does nothing when it is already stopped. */
		public void stop() {
			if (running != null) {
				running.stop();
				running = null;
			}
		}
	}

	private static void clear(Class<?> owner, String field) throws Exception {
		Field f = owner.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for the app");
	}

	/** Runs the main looper for the given time, for work that shows no sign of its end. */
	public static void settle(long millis) throws Exception {
		for (long waited = 0; waited < millis; waited += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app from its launcher activity and returns the main screen that the splash opens. */
	public static MainActivity startApp() {
		return launchApp().get();
	}

	/** As {@link #startApp()}, with the main screen's controller, to stop or recreate it. */
	public static ActivityController<MainActivity> launchApp() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
		Intent main = shadowOf(loading).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, main).setup();
	}

	/** A sideways swipe across the given view of the main screen; true when it opened the menu (then closed again). */
	public static boolean swipeOpensMenu(MainActivity main, View over) {
		View sliding = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		int[] at = new int[2];
		over.getLocationInWindow(at);
		int[] origin = new int[2];
		sliding.getLocationInWindow(origin);
		int y = at[1] - origin[1] + 10;
		long t = SystemClock.uptimeMillis();
		sliding.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		for (int x = 40; x <= 300; x += 20) {
			sliding.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		sliding.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, y, 0));
		boolean open = main.findViewById(R.id.lvSlidingMenu).isShown();
		if (open) {
			main.toggleSlidingMenu();
		}
		return open;
	}
}
