package com.bellador.tv.lib.pullfresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that can be pulled down (and, where the mode allows, up) to refresh. It has two
 * columns unless the layout gives android:numColumns, and the spacing the layout gives (8dp by
 * default).
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	/** Sorted ascending, as obtainStyledAttributes requires. */
	private static final int[] GRID_ATTRS = new int[] { android.R.attr.horizontalSpacing,
			android.R.attr.verticalSpacing, android.R.attr.numColumns };

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		int spacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
		int horizontalSpacing = spacing;
		int verticalSpacing = spacing;
		int numColumns = 2;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, GRID_ATTRS);
			horizontalSpacing = a.getDimensionPixelSize(0, spacing);
			verticalSpacing = a.getDimensionPixelSize(1, spacing);
			numColumns = a.getInt(2, 2);
			a.recycle();
		}
		GridView gv = new GridView(context);
		gv.setNumColumns(numColumns);
		gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gv.setHorizontalSpacing(horizontalSpacing);
		gv.setVerticalSpacing(verticalSpacing);
		gv.setPadding(spacing, spacing, spacing, spacing);
		return gv;
	}
}
