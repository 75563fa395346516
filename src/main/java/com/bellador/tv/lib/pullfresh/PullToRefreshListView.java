package com.bellador.tv.lib.pullfresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that can be pulled down (and, where the mode allows, up) to refresh.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The layout's attributes (id, size, padding) belong to this container, not to the list.
		ListView lv = new ListView(context);
		lv.setId(android.R.id.list);
		return lv;
	}
}
