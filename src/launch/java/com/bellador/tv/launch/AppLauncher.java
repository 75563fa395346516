package com.bellador.tv.launch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellador.tv.R;
import com.bellador.tv.activity.LoadingActivity;
import com.bellador.tv.activity.MainActivity;
import com.bellador.tv.lib.pullfresh.PullToRefreshGridView;
import com.bellador.tv.model.ListCommonInfo;
import com.bellador.tv.model.SlidingMenuInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BelladorServer;

/**
 * Starts the app under Robolectric, its host here, as the launcher would: the server replacement
 * from stubs/server at the address the app's setting names, then LoadingActivity from its launcher
 * intent, then MainActivity when the splash ends. Prints what the main screen shows and writes
 * target/main-screen.png. Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		URI server = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_address));
		BelladorServer serverReplacement = BelladorServer.start(server.getPort());
		try {
			// Robolectric's native graphics look up their JNI classes on first use, which fails on the
			// image loader's threads: make that first use here, on the test thread.
			File pixel = File.createTempFile("pixel", ".png");
			FileOutputStream pixelOut = new FileOutputStream(pixel);
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, pixelOut);
			pixelOut.close();
			BitmapFactory.decodeFile(pixel.getPath());
			BitmapFactory.decodeStream(new FileInputStream(pixel)).recycle();
			pixel.delete();
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
			LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
			Intent next = shadowOf(loading).getNextStartedActivity();
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

			AdapterView<?> menu = (AdapterView<?>) main.findViewById(R.id.lvSlidingMenu);
			AdapterView<?> shows = ((PullToRefreshGridView) main.findViewById(R.id.gvRecommendUpate)).getRefreshableView();
			for (int i = 0; i < 200 && (shows.getAdapter() == null || shows.getAdapter().getCount() == 0); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			// covers load off the main thread
			for (int i = 0; i < 30; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}

			System.out.println("Title: " + ((TextView) main.findViewById(R.id.top_title)).getText());
			Adapter menuAdapter = menu.getAdapter();
			for (int i = 0; i < menuAdapter.getCount(); i++) {
				System.out.println("Menu: " + ((SlidingMenuInfo) menuAdapter.getItem(i)).getName());
			}
			Adapter showAdapter = shows.getAdapter();
			for (int i = 0; i < showAdapter.getCount(); i++) {
				ListCommonInfo show = (ListCommonInfo) showAdapter.getItem(i);
				System.out.println("Show: " + show.getName() + "  " + show.getStatus());
			}

			View root = main.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File png = new File("target/main-screen.png");
			FileOutputStream out = new FileOutputStream(png);
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			serverReplacement.stop();
		}
	}
}
