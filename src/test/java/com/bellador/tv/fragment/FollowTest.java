/*
 * Tests the 追番 tab, which is the second tab of the main screen and holds a favourites list and a
 * watch list. Rows are seeded straight into the database before the app starts, and the lists fill
 * later, so openFollowTab waits for the expected counts. The tests then check order, the detail
 * intents from a tap, the edit mode's delete buttons, and a reload when the activity resumes.
 */
package com.bellador.tv.fragment;

import static com.bellador.tv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bellador.tv.AppTestSupport;
import com.bellador.tv.R;
import com.bellador.tv.activity.DetailActivity;
import com.bellador.tv.activity.MainActivity;
import com.bellador.tv.database.DBOpenHelper;
import com.bellador.tv.database.DBService;
import com.bellador.tv.model.FavInfo;
import com.bellador.tv.model.WatchInfo;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

/** The 追番 tab's favourites and watch history. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {
	@Rule
	public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();
	private MainActivity main;

	private void saveFav(String tid, String name) {
		FavInfo fav = new FavInfo();
		fav.setTid(tid);
		fav.setTname(name);
		DBService.saveFavInfo(fav);
	}

	private ListView list(int id) {
		return (ListView) main.findViewById(id);
	}

	/**
	 * Tab index 1 is 追番; the null check covers the time before the tab's views exist, and the
	 * counts are awaited because the lists load later.
	 */
	private void openFollowTab(final int favs, final int watches) throws Exception {
		main = AppTestSupport.startApp();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list(R.id.lvFollowFav) != null && list(R.id.lvFollowFav).getCount() == favs
						&& list(R.id.lvFollowWatch).getCount() == watches;
			}
		});
	}

	/**
	 * Only row 0 is used; the button must already be visible, which is true only in edit mode.
	 */
	private void tapDelete(ListView lv) {
		View delete = lv.getChildAt(0).findViewById(R.id.btnDelete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
	}

	/**
	 * Tapping row 0 must start DetailActivity with the row's show id and name as extras.
	 */
	private void assertOpensDetail(ListView lv, String tid, String name) {
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(tid, detail.getStringExtra(DetailActivity.INTENT_DETAIL_ACTIVITY_VID));
		assertEquals(name, detail.getStringExtra(DetailActivity.INTENT_DETAIL_ACTIVITY_TITLE));
	}

	@Test
	public void listsNewestFirstOpensDetailAndDeletesInEditMode() throws Exception {
		saveFav("101", "星海旅人");
		saveFav("102", "风之铃");
		// Moving 101's create time ten seconds back makes 102 the newest, so 102 heads the list.
		DBOpenHelper.getHelper().getWritableDatabase().execSQL("update " + DBOpenHelper.TABLE_FAV
				+ " set create_time=create_time-10 where tid=?", new Object[] { "101" });
		WatchInfo watch = new WatchInfo();
		watch.setTid("103");
		watch.setTname("月光食堂");
		watch.setWatchnumber(3);
		DBService.saveOrUpdateWatch(watch);
		openFollowTab(2, 1);
		ListView favs = list(R.id.lvFollowFav);
		assertEquals("风之铃", ((FavInfo) favs.getItemAtPosition(0)).getTname());
		// Outside edit mode the delete button is hidden.
		assertEquals(View.GONE, favs.getChildAt(0).findViewById(R.id.btnDelete).getVisibility());

		assertOpensDetail(favs, "102", "风之铃");
		assertOpensDetail(list(R.id.lvFollowWatch), "103", "月光食堂");

		// The top-right button toggles edit mode and becomes 取消; settle lets the posted view
		// updates run first.
		main.findViewById(R.id.top_right_button).performClick();
		AppTestSupport.settle(0);
		assertEquals("取消", ((TextView) main.findViewById(R.id.top_right_button)).getText());
		// Deleting row 0 removes 102, the newest, from both the list and the database, and leaves
		// 101.
		tapDelete(favs);
		assertEquals(1, favs.getCount());
		assertFalse(DBService.hasFaved("102"));
		assertTrue(DBService.hasFaved("101"));
		tapDelete(list(R.id.lvFollowWatch));
		assertEquals(0, list(R.id.lvFollowWatch).getCount());
		assertTrue(DBService.getWatchList().isEmpty());
	}

	/** A favourite dropped on the detail screen (取消关注) must be gone when the tab shows again. */
	@Test
	public void showsFavouriteRemovedElsewhereGoneOnReturn() throws Exception {
		saveFav("101", "星海旅人");
		openFollowTab(1, 0);
		DBService.deleteFavInfo("101");
		// A pause and resume through the instrumentation makes the tab reload; the wait is needed
		// because the reload finishes later.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list(R.id.lvFollowFav).getCount() == 0;
			}
		});
	}
}
