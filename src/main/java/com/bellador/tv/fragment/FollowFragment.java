/*
 * Hosts two pages in a ViewPager with a tab indicator: favourites at position 0 and watch records
 * at position 1. Its pager adapter keeps each page fragment in a map so repeated lookups return
 * the same instance, which lets notifyChangeData reach the live pages and forward the edit flag to
 * both.
 */
package com.bellador.tv.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellador.tv.R;
import com.bellador.tv.base.BaseFragment;
import com.bellador.tv.lib.indicator.TabPageIndicator;

import java.util.HashMap;

public class FollowFragment extends BaseFragment {
	private View mFollowMainView;
	private ViewPager mVpFollow;
	private TabPageIndicator mIndicatorFollow;
	private FollowPagerAdapter mPageAdapter;
	/**
	 * Order must match the positions in getItem, since getPageTitle indexes this array by
	 * position.
	 */
	private static final String[] VIEWPAGER_TITLES = new String[] { "我的收藏",
			"观看记录" };

	private String mMenuId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// All wiring happens once; later calls only detach and return the kept view.
		if (mFollowMainView == null) {
			mFollowMainView = inflater.inflate(R.layout.fragment_main_follow,
					null);
			mVpFollow = (ViewPager) mFollowMainView.findViewById(R.id.vpFollow);
			// The child fragment manager scopes the page fragments to this fragment rather than to
			// the activity.
			mPageAdapter = new FollowPagerAdapter(getChildFragmentManager());
			mVpFollow.setAdapter(mPageAdapter);
			mVpFollow.setCurrentItem(0);
			mIndicatorFollow = (TabPageIndicator) mFollowMainView
					.findViewById(R.id.indicatorFollow);
			mIndicatorFollow.setViewPager(mVpFollow);
			
		}
		ViewGroup parent = (ViewGroup) mFollowMainView.getParent();
		if (parent != null) {
			parent.removeView(mFollowMainView);
		}
		return mFollowMainView;
	}

	public class FollowPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Maps position to page fragment; filled both by getItem and by instantiateItem.
		 */
		@SuppressLint("UseSparseArrays")
		private HashMap<Integer, Fragment> map = new HashMap<Integer, Fragment>();

		public FollowPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment currentFragment = map.get(position);
			if (currentFragment == null) {
				// 每个页面只创建一次，之后从缓存中取
				switch (position) {
				case 0:
					currentFragment = FollowFavFragment.newInstance();
					break;
				case 1:
					currentFragment = FollowWatchFragment.newInstance();
					break;
				}
				// A position other than 0 or 1 stores and returns null.
				map.put(position, currentFragment);
			}
			return currentFragment;
		}

		/**
		 * Pages that the fragment manager restored reach the pager without getItem, so they are
		 * cached here too.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			map.put(position, fragment);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return VIEWPAGER_TITLES[position];
		}

		@Override
		public int getCount() {
			// Fixed at two, matching the two titles and the two cases in getItem.
			return 2;
		}

	}

	/**
	 * Looks pages up through getItem so the cached instances are used; a page not yet cached is
	 * created by that call.
	 */
	public void notifyChangeData(boolean isEdit) {
		FollowFavFragment favFragment = (FollowFavFragment) mPageAdapter
				.getItem(0);
		favFragment.setEditType(isEdit);
		FollowWatchFragment watchFragment = (FollowWatchFragment) mPageAdapter
				.getItem(1);
		watchFragment.setEditType(isEdit);
	}

}
