package com.bellador.tv.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, so that it shows every row inside a ScrollView
 * instead of scrolling on its own.
 */
public class GridViewExtendAll extends GridView {

	public GridViewExtendAll(Context context) {
		super(context);
	}

	public GridViewExtendAll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewExtendAll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
