/*
 * Tests the recommend page of the main screen. It is a ViewPager with an update grid on its first
 * page and a weekday schedule on its second, each inside a pull-to-refresh wrapper. Tests wait for
 * row counts because loads finish later. They drive refresh with a drag gesture: up loads the next
 * page, down reloads. Taps are checked through the detail intent. The last test checks that a
 * sideways swipe opens the menu only on the first page.
 */
package com.bellador.tv.fragment;

import static com.bellador.tv.AppTestSupport.waitFor;
import static com.bellador.tv.lib.pullfresh.PullToRefreshBaseTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bellador.tv.AppTestSupport;
import com.bellador.tv.R;
import com.bellador.tv.activity.MainActivity;
import com.bellador.tv.adapter.RecommendTimeAdapter;
import com.bellador.tv.lib.pullfresh.PullToRefreshBase;
import com.bellador.tv.model.ListCommonInfo;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommenFragmentTest {
	@Rule
	public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = AppTestSupport.startApp();
	}

	private AbsListView list(int id) {
		// The id names the pull-to-refresh wrapper; the list or grid it scrolls is the inner view.
		return ((PullToRefreshBase<AbsListView>) main.findViewById(id)).getRefreshableView();
	}

	private static void waitCount(final AbsListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == count;
			}
		});
	}

	/**
	 * Reads the extras by their literal key names.
	 */
	private void assertDetail(String id, String name) {
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(id, it.getStringExtra("INTENT_DETAIL_ACTIVITY_VID"));
		assertEquals(name, it.getStringExtra("INTENT_DETAIL_ACTIVITY_TITLE"));
	}

	private static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * The indicator's first child holds one view per tab.
	 */
	private View tab(int i) {
		return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(i);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The grid first scrolls to its last item (up) or its first (down), so the drag starts at that
	 * edge; from y 300 to 50 drags up to load more, and from 50 to 300 drags down to refresh.
	 */
	private void pullGrid(boolean up) throws Exception {
		AbsListView grid = list(R.id.gvRecommendUpate);
		grid.setSelection(up ? grid.getCount() - 1 : 0);
		AppTestSupport.settle(100);
		pull(main.findViewById(R.id.gvRecommendUpate), up ? 300 : 50, up ? 50 : 300);
	}

	/** A grid of 20; pull up appends the next page, an empty page says so; pull down reloads page 1; a tap opens the show. */
	@Test
	public void updateGridPagesReloadsAndOpensDetail() throws Exception {
		AbsListView grid = list(R.id.gvRecommendUpate);
		waitCount(grid, 20);
		// With the server stopped, loading the next page fails with a toast and the grid keeps its
		// 20.
		server.stop();
		pullGrid(true);
		waitToast("获取数据异常...");
		server.start();
		pullGrid(true);
		// The next page adds 4 to make 24; a third pull finds an empty page and the count stays.
		waitCount(grid, 24);
		assertEquals("灯塔守望者", ((ListCommonInfo) grid.getItemAtPosition(23)).getName());
		pullGrid(true);
		waitToast("没有更多数据");
		assertEquals(24, grid.getCount());
		pullGrid(false);
		// Pulling down replaces everything with page 1, which has 20 again.
		waitCount(grid, 20);
		assertEquals("时光钟表店", text(grid.getChildAt(1), R.id.tvName));
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		assertDetail("121", "时光钟表店");
	}

	/** Weekday headings each followed by rows of up to three covers; pull down reloads; a cover opens the show. */
	@Test
	public void scheduleShowsWeekdaysReloadsAndOpensDetail() throws Exception {
		tab(1).performClick();
		AbsListView list = list(R.id.lvRecommendTime);
		// The 15 rows mix weekday headings with rows of covers: row 0 is 星期一, rows 1 and 2 are its
		// covers, and row 3 is 星期二.
		waitCount(list, 15);
		AppTestSupport.settle(100);
		assertEquals("星期一", text(list.getChildAt(0), R.id.tvWeek));
		View row = list.getChildAt(2);
		assertEquals("风之铃", text(row, R.id.tvItemOne));
		assertEquals("月光食堂", text(row, R.id.tvItemTwo));
		// Row 2 has only two shows, so its third slot is INVISIBLE, which keeps its space.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.lilayoutThree).getVisibility());
		assertEquals("星期二", text(list.getChildAt(3), R.id.tvWeek));
		RecommendTimeAdapter adapter = (RecommendTimeAdapter) list.getAdapter();
		// Emptying the adapter first means the wait for 15 proves the pull reloaded the data.
		adapter.clearItem();
		adapter.notifyDataSetChanged();
		pull(main.findViewById(R.id.lvRecommendTime), 50, 300);
		waitCount(list, 15);
		AppTestSupport.settle(100);
		// Row 1's second cover is show 105.
		list.getChildAt(1).findViewById(R.id.lilayoutTwo).performClick();
		assertDetail("105", "Blue Harbor");
	}

	/** A sideways swipe across the pager's tabs (the pages themselves may still be settling). */
	private boolean swipeOpensMenu() {
		return AppTestSupport.swipeOpensMenu(main, main.findViewById(R.id.indicator));
	}

	/** The pager's tabs: a tap shows its page; only on the first page does a swipe open the menu, also after leaving the tab. */
	@Test
	public void pagerTabsSwitchPagesAndMenuSwipe() throws Exception {
		// The menu opens on page 0 only; after leaving the main tab and returning the pager is
		// still on page 1, so only a tap back on tab 0 allows the swipe again.
		assertTrue(swipeOpensMenu());
		tab(1).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.vpRecommend)).getCurrentItem());
		assertTrue(tab(1).isSelected() && !tab(0).isSelected());
		assertFalse(swipeOpensMenu());
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(2);
		tabs.setCurrentTab(0);
		assertFalse(swipeOpensMenu());
		tab(0).performClick();
		assertTrue(swipeOpensMenu());
	}
}
