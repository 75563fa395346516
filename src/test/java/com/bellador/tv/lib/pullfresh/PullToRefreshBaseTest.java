package com.bellador.tv.lib.pullfresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshBaseTest {

	/** A finger dragged on the view from one height to another. */
	public static void pull(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private static void layout(View v) {
		v.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		v.layout(0, 0, 320, 400);
	}

	/** Pulls behind the recommend pages: only a long pull down at the top, or up at the end where the mode allows, refreshes. */
	@Test
	public void onlyLongPullsTheModeAllowsRefresh() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		PullToRefreshListView view = new PullToRefreshListView(activity);
		final StringBuilder calls = new StringBuilder();
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> v) {
				calls.append("down ");
				v.onRefreshComplete();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> v) {
				calls.append("up ");
				v.onRefreshComplete();
			}
		});
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		adapter.add("a");
		ListView list = view.getRefreshableView();
		list.setAdapter(adapter);
		activity.setContentView(view);
		layout(view);
		pull(view, 300, 100); // up, where only down is allowed
		pull(view, 100, 150); // too short
		pull(view, 100, 300);
		view.setMode(PullToRefreshBase.Mode.BOTH);
		pull(view, 300, 100);
		for (int i = 0; i < 60; i++) {
			adapter.add("b");
		}
		list.setSelection(30);
		layout(view);
		pull(view, 100, 300); // down, but not at the top
		assertEquals("down up ", calls.toString());
	}
}
