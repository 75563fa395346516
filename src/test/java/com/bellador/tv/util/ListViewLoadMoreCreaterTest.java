/*
 * Drives the load-more footer of a ListView through its states by calling the scroll callbacks by
 * hand and clicking the footer, with loads counting each onLoadMore call. Nothing loads before
 * setLoadMoreIdle. After it, a load starts from idle scrolling with the last row in view. After
 * setLoadMoreError, a click on the footer loads again.
 */
package com.bellador.tv.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellador.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The footer of a list that loads more when scrolled to its end. */
@RunWith(RobolectricTestRunner.class)
public class ListViewLoadMoreCreaterTest {
	private int loads;

	@Test
	public void footerStates() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		ListViewLoadMoreCreater more = new ListViewLoadMoreCreater(activity, list,
				new ListViewLoadMoreCreater.OnLoadMoreListener() {
					public void onLoadMore() {
						loads++;
					}
				});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c", "d" }));
		// Position 4 lies past the four strings, so this is the footer row the creater added.
		View footer = list.getAdapter().getView(4, null, list);
		TextView text = (TextView) footer.findViewById(R.id.tvLoadMore);
		View progress = footer.findViewById(R.id.pbLoadMore);

		// Before setLoadMoreIdle, even a scroll that shows all 5 rows loads nothing and the text
		// stays hidden.
		more.onScroll(list, 0, 5, 5);
		more.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(0, loads);
		assertEquals(View.INVISIBLE, text.getVisibility());

		more.setLoadMoreIdle();
		assertEquals("松开手指加载更多", text.getText().toString());
		// First row 0 plus 2 visible rows ends before row 5, so neither the idle state nor the
		// click loads.
		more.onScroll(list, 0, 2, 5);
		more.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		footer.performClick();
		assertEquals(0, loads);
		more.onScroll(list, 2, 3, 5);
		// Rows 2 to 4 reach the end, but touch scrolling alone starts no load.
		more.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		assertEquals(0, loads);
		more.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		more.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads);
		assertEquals("加载更多...", text.getText().toString());
		assertEquals(View.VISIBLE, progress.getVisibility());

		more.setLoadMoreError();
		assertEquals("加载失败,点击重试", text.getText().toString());
		assertEquals(View.GONE, progress.getVisibility());
		footer.performClick();
		assertEquals(2, loads);
		assertEquals("加载更多...", text.getText().toString());
	}
}
