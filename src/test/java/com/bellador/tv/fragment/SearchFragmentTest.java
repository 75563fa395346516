/*
 * Tests the search tab, the third tab of the main screen. Its list has a header row at position 0
 * above either the top list or the search results. The search helper enters a keyword, taps search
 * and waits until both the row count and the header text match. Rows are read by asking the
 * adapter for a fresh view, and taps are checked through the detail intent.
 */
package com.bellador.tv.fragment;

import static com.bellador.tv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bellador.tv.AppTestSupport;
import com.bellador.tv.R;
import com.bellador.tv.activity.MainActivity;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
	@Rule
	public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Row i of the list (0 is the header) as "name status", plus "(watching)" when the watch label shows. */
	private static String row(ListView list, int i) {
		// A new view from the adapter lets rows off screen be read as well as visible ones.
		View row = list.getAdapter().getView(i, null, list);
		return text(row, R.id.tvName) + " " + text(row, R.id.tvStatus)
				+ (row.findViewById(R.id.tvPeopleSee).getVisibility() == View.VISIBLE ? " (watching)" : "");
	}

	private static void search(final MainActivity main, String keyword, final String header, final int rows) throws Exception {
		((EditText) main.findViewById(R.id.etSearch)).setText(keyword);
		main.findViewById(R.id.imgSearch).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count includes the header, so 3 results make 4; the header text tells the
				// results and the top list apart.
				return ((ListView) main.findViewById(R.id.lvSearchTop)).getCount() == rows + 1
						&& header.equals(text(main.findViewById(R.id.lvSearchTop), R.id.tvSearchHead));
			}
		});
	}

	/** The top list with watch counts; a keyword shows the matching shows; a blank one the top list again; a tap (not on the header) opens the show. */
	@Test
	public void searchShowsTopListMatchesAndOpensDetail() throws Exception {
		final MainActivity main = AppTestSupport.startApp();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// 11 is the header plus a top list of 10.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View list = main.findViewById(R.id.lvSearchTop);
				return list != null && ((ListView) list).getCount() == 11;
			}
		});
		ListView list = (ListView) main.findViewById(R.id.lvSearchTop);
		assertEquals("星海旅人 98210 (watching)", row(list, 1));
		assertEquals("风之铃 35120 (watching)", row(list, 10));
		// Results show an update status instead of a watch count, without the watching label.
		search(main, "blue", "搜索结果:", 3);
		assertEquals("Blue Harbor 更新至5集", row(list, 1));
		assertEquals("Blue Harbor 第二季 更新至3集", row(list, 2));
		assertEquals("Blue Spring 已完结", row(list, 3));
		// A keyword of only spaces counts as blank and brings back the top list.
		search(main, "  ", "搜索排行", 10);
		assertEquals("星海旅人 剧场版 56000 (watching)", row(list, 2));
		// The header at position 0 opens nothing.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals("110", detail.getStringExtra("INTENT_DETAIL_ACTIVITY_VID"));
		assertEquals("星海旅人 剧场版", detail.getStringExtra("INTENT_DETAIL_ACTIVITY_TITLE"));
	}
}
