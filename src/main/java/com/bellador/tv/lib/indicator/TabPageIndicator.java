/*
 * Keeps a horizontal row of text tabs in step with a bound ViewPager. setViewPager makes this view
 * the pager's page-change listener and builds one tab per adapter page. A tap on a tab moves the
 * pager, and a page change reported by the pager re-highlights the matching tab. mSelectedTabIndex
 * is the state shared by tab taps, setCurrentItem, onPageSelected and notifyDataSetChanged, and
 * setSelectedTab applies it. Scroll-state callbacks are passed on to an optional outside listener.
 * setViewPager must be called before setCurrentItem, which throws while no pager is bound.
 */
package com.bellador.tv.lib.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellador.tv.R;

/**
 * A row of tabs, one per page of the bound ViewPager, titled by its adapter's getPageTitle. The
 * tabs share the width equally; the current one is selected (background bg_tab_indicator, its own
 * text colour). A tap on a tab shows that page.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * ARGB text colours that setSelectedTab writes to every tab; only the tab whose position
	 * equals the selected index gets the second one.
	 */
	private static final int TEXT_COLOR_NORMAL = 0xFF666666;
	private static final int TEXT_COLOR_SELECTED = 0xFF1E90FF;

	/**
	 * Holds one TextView per page, so a child's position equals its page index; setSelectedTab
	 * relies on this when it casts each child to TextView.
	 */
	private final LinearLayout mTabLayout;

	private ViewPager mViewPager;
	/**
	 * Outside listener that receives the forwarded pager callbacks, since this view occupies the
	 * pager's listener itself.
	 */
	private ViewPager.OnPageChangeListener mListener;

	/**
	 * Seeded from the pager in setViewPager, and clamped by notifyDataSetChanged so it is never
	 * negative after a rebuild.
	 */
	private int mSelectedTabIndex;

	private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mViewPager == null) {
				return;
			}
			// The tag is the Integer page index stored by addTab; the highlight is updated here
			// directly as well as through the pager.
			int index = (Integer) view.getTag();
			mViewPager.setCurrentItem(index);
			setSelectedTab(index);
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the tab row to at least the scroll view's width, so the weighted tabs can
		// divide that width between them.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Rebinding the same pager does nothing, so its listener and tabs stay as they are.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Unhooks the previous pager so that its page changes stop reaching this view.
			mViewPager.setOnPageChangeListener(null);
		}
		// If this throws, the old pager has already been unhooked while mViewPager still refers to
		// it.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		// Read before the tabs are built so that notifyDataSetChanged highlights the pager's
		// current page.
		mSelectedTabIndex = view.getCurrentItem();
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		setSelectedTab(item);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch on every call; with no pager bound, the row is left empty.
		mTabLayout.removeAllViews();
		if (mViewPager == null) {
			return;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title);
		}
		// Example: with index 5 and an adapter that now has 3 pages, the index becomes 2. With 0
		// pages it becomes -1 and then 0, and setSelectedTab(0) matches no tab.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		if (mSelectedTabIndex < 0) {
			mSelectedTabIndex = 0;
		}
		setSelectedTab(mSelectedTabIndex);
		requestLayout();
	}

	private void addTab(int index, CharSequence text) {
		// 10dp in pixels; for example, density 2.0 gives 20px on every side.
		int padding = Math.round(10 * getResources().getDisplayMetrics().density);
		TextView tab = new TextView(getContext());
		tab.setTag(index);
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine(true);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tab.setTextColor(TEXT_COLOR_NORMAL);
		tab.setBackgroundResource(R.drawable.bg_tab_indicator);
		tab.setPadding(padding, padding, padding, padding);
		tab.setFocusable(true);
		tab.setClickable(true);
		tab.setOnClickListener(mTabClickListener);
		// Zero width with weight 1 makes all tabs share the row's width equally.
		mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
	}

	/**
	 * Marks the tab at index as the only selected one and scrolls it into view.
	 */
	private void setSelectedTab(int index) {
		mSelectedTabIndex = index;
		int count = mTabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean selected = i == index;
			tab.setSelected(selected);
			tab.setTextColor(selected ? TEXT_COLOR_SELECTED : TEXT_COLOR_NORMAL);
			// A tab with no width has not been laid out yet, so no scroll is attempted. Example:
			// in a 400px view, a tab at left 600 that is 200px wide scrolls to 600 - (400 - 200) /
			// 2 = 500, which centres it.
			if (selected && tab.getWidth() > 0) {
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The tab is highlighted before the outside listener hears of the change.
		setSelectedTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
