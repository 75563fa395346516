/*
 * Robolectric tests of the main screen's tabs, follow lists, category menu and recreation, run
 * against the stub server from ServerRule. list() unwraps a PullToRefreshBase to its inner
 * AbsListView. waitCount polls the main looper until a list has exactly the expected count,
 * because entries come from background tasks. head() reduces the title bar to one string, so a
 * tab's whole header state fits in one assertion. saveFavAndWatch seeds one favourite and one
 * watched show in the database before the app starts.
 */
package com.bellador.tv.activity;

import static com.bellador.tv.AppTestSupport.startApp;
import static com.bellador.tv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bellador.tv.AppTestSupport;
import com.bellador.tv.R;
import com.bellador.tv.database.DBService;
import com.bellador.tv.lib.pullfresh.PullToRefreshBase;
import com.bellador.tv.model.FavInfo;
import com.bellador.tv.model.ListCommonInfo;
import com.bellador.tv.model.SlidingMenuInfo;
import com.bellador.tv.model.WatchInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();

	private static AbsListView list(MainActivity main, int id) {
		View v = main.findViewById(id);
		// A missing view makes the cast yield null, which waitCount treats as not ready yet.
		return v instanceof PullToRefreshBase ? (AbsListView) ((PullToRefreshBase<?>) v).getRefreshableView() : (AbsListView) v;
	}

	private static AbsListView waitCount(final MainActivity main, final int id, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AbsListView list = list(main, id);
				// The count must match exactly, so a list that loads more rows than expected never
				// ends the wait and the test times out.
				return list != null && list.getCount() == count;
			}
		});
		return list(main, id);
	}

	private static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.top_title)).getText().toString();
	}

	/** The head as "title left right bar", each button shown by its mark or "-" when gone. */
	private static String head(MainActivity main) {
		View left = main.findViewById(R.id.top_left_button);
		Button right = (Button) main.findViewById(R.id.top_right_button);
		// For example, the first tab gives "动漫 < - bar": left button shown, right button gone,
		// head bar visible.
		return title(main) + (left.isShown() ? " <" : " -") + (right.isShown() ? " " + right.getText() : " -")
				+ (main.findViewById(R.id.head).getVisibility() == View.VISIBLE ? " bar" : " -");
	}

	private static boolean deleteShown(ListView list) {
		// Builds row 0 fresh from the adapter, so the result reflects the adapter's state at call
		// time rather than a row already drawn.
		return list.getAdapter().getView(0, null, list).findViewById(R.id.btnDelete).getVisibility() == View.VISIBLE;
	}

	private static void saveFavAndWatch() {
		FavInfo fav = new FavInfo();
		fav.setTid("101");
		fav.setTname("星海旅人");
		DBService.saveFavInfo(fav);
		WatchInfo watch = new WatchInfo();
		watch.setTid("102");
		watch.setTname("风之铃");
		DBService.saveWatchInfo(watch);
	}

	/** Each tab sets the head; on 追番 编辑/取消 shows and hides the delete buttons of both lists. */
	@Test
	public void tabsSetHeadAndFollowEditTogglesDelete() throws Exception {
		saveFavAndWatch();
		final MainActivity main = startApp();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "动漫".equals(title(main));
			}
		});
		assertEquals("动漫 < - bar", head(main));
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		assertEquals("追番 - 编辑 bar", head(main));
		// One row in each list, from saveFavAndWatch.
		ListView favs = (ListView) waitCount(main, R.id.lvFollowFav, 1);
		ListView watched = (ListView) waitCount(main, R.id.lvFollowWatch, 1);
		main.findViewById(R.id.top_right_button).performClick();
		assertEquals("追番 - 取消 bar", head(main));
		assertTrue(deleteShown(favs) && deleteShown(watched));
		main.findViewById(R.id.top_right_button).performClick();
		assertEquals("追番 - 编辑 bar", head(main));
		assertFalse(deleteShown(favs) || deleteShown(watched));
		// Edit mode is turned on again, so the next checks show that leaving the tab turns it off.
		main.findViewById(R.id.top_right_button).performClick();
		// leaving 追番 ends the edit mode
		tabs.setCurrentTab(2);
		assertEquals("搜索 - - -", head(main));
		tabs.setCurrentTab(1);
		// Idles the looper once so work posted by the tab switch runs before the head is read.
		AppTestSupport.settle(0);
		assertEquals("追番 - 编辑 bar", head(main));
		assertFalse(deleteShown(favs));
		tabs.setCurrentTab(3);
		assertEquals("设置 - - bar", head(main));
		tabs.setCurrentTab(0);
		assertEquals("动漫 < - bar", head(main));
	}

	/** Recreated on 追番 (as on rotation): the tab keeps its head and no menu swipe, and 编辑 reaches the restored lists. */
	@Test
	public void recreatedOnFollowTabKeepsHeadAndEditMode() throws Exception {
		saveFavAndWatch();
		ActivityController<MainActivity> screen = AppTestSupport.launchApp();
		// Twenty items in the grid show the first tab finished loading before the tab switch.
		waitCount(screen.get(), R.id.gvRecommendUpate, 20);
		((TabHost) screen.get().findViewById(android.R.id.tabhost)).setCurrentTab(1);
		waitCount(screen.get(), R.id.lvFollowFav, 1);
		// recreate() destroys and rebuilds the activity, as a configuration change does.
		MainActivity main = screen.recreate().get();
		ListView favs = (ListView) waitCount(main, R.id.lvFollowFav, 1);
		ListView watched = (ListView) waitCount(main, R.id.lvFollowWatch, 1);
		// A second of looper time lets delayed work in the rebuilt screen run before the checks.
		AppTestSupport.settle(1000);
		assertEquals("追番 - 编辑 bar", head(main));
		assertFalse(AppTestSupport.swipeOpensMenu(main, main.findViewById(R.id.indicatorFollow)));
		main.findViewById(R.id.top_right_button).performClick();
		assertTrue(deleteShown(favs) && deleteShown(watched));
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		waitCount(main, R.id.gvRecommendUpate, 20);
		// Back on the first tab, the restored recommend pages still load: 20 in the grid and 15 in
		// the time list.
		waitCount(main, R.id.lvRecommendTime, 15);
	}

	/** The menu fills from the cache, else the built-in four, then the server's list; the left button opens and closes it; a pick reloads both pages. */
	@Test
	public void categoryMenuFillsOpensAndPicks() throws Exception {
		server.stop();
		assertEquals("港台", ((SlidingMenuInfo) waitCount(startApp(), R.id.lvSlidingMenu, 4).getItemAtPosition(3)).getName());
		// that start's own call to the server, queued behind its list loads, must fail before the server is back
		FutureTask<Void> queued = new FutureTask<Void>(new Runnable() {
			public void run() {
			}
		}, null);
		// Queues an empty task on AsyncTask's serial executor and blocks until it runs. Everything
		// queued before it, including the first start's server call, has then finished.
		AsyncTask.SERIAL_EXECUTOR.execute(queued);
		queued.get();
		server.start();
		// With the server up, the new start shows five categories, the fifth being 纪录片.
		assertEquals("纪录片", ((SlidingMenuInfo) waitCount(startApp(), R.id.lvSlidingMenu, 5).getItemAtPosition(4)).getName());
		server.stop();
		MainActivity main = startApp();
		// With the server down again, five entries still appear, so the list the server returned
		// was kept.
		AbsListView menu = waitCount(main, R.id.lvSlidingMenu, 5);
		// The server is back, so the category pick below can load its lists.
		server.start();
		View left = main.findViewById(R.id.top_left_button);
		left.performClick();
		assertTrue(menu.isShown());
		left.performClick();
		assertFalse(menu.isShown());
		left.performClick();
		// Position 1 is 美剧; picking it closes the menu, sets the title and reloads both recommend
		// lists, giving 4 in the grid and 6 in the time list.
		menu.performItemClick(null, 1, 0);
		assertFalse(menu.isShown());
		assertEquals("美剧", title(main));
		assertEquals("Night Shift Lab", ((ListCommonInfo) waitCount(main, R.id.gvRecommendUpate, 4).getItemAtPosition(0)).getName());
		waitCount(main, R.id.lvRecommendTime, 6);
	}

	/** Recreated (as on rotation): the restored recommend pages load the category and follow a new pick. */
	@Test
	public void recreatedRecommendPagesFollowTheMenu() throws Exception {
		ActivityController<MainActivity> screen = AppTestSupport.launchApp();
		waitCount(screen.get(), R.id.gvRecommendUpate, 20);
		// The first instance is rebuilt only after its grid has loaded, so the restored pages must
		// reload on their own.
		MainActivity main = screen.recreate().get();
		waitCount(main, R.id.gvRecommendUpate, 20);
		main.findViewById(R.id.top_left_button).performClick();
		waitCount(main, R.id.lvSlidingMenu, 5).performItemClick(null, 1, 0);
		assertEquals("美剧", title(main));
		assertEquals("Night Shift Lab", ((ListCommonInfo) waitCount(main, R.id.gvRecommendUpate, 4).getItemAtPosition(0)).getName());
		waitCount(main, R.id.lvRecommendTime, 6);
	}
}
