/*
 * Hosts two recommendation pages in a ViewPager with a tab indicator, both built from the current
 * menu id, and lets the host's sliding menu open only while the first page is shown. changeMenu
 * stores a new menu id, asks both cached pages to reload with it, and returns to the first page.
 * The pager adapter caches each page fragment by position so those calls reach the live instances.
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
import com.bellador.tv.activity.MainActivity;
import com.bellador.tv.base.BaseFragment;
import com.bellador.tv.lib.indicator.TabPageIndicator;

import java.util.HashMap;

public class RecommenFragment extends BaseFragment implements ViewPager.OnPageChangeListener{
	private View mRecommendMainView;
	private ViewPager mVpRecommend;
	private TabPageIndicator mIndicator;
	private RecommendPagerAdapter mPageAdapter;
	/**
	 * Title order matches positions 0 and 1 in getItem.
	 */
	private static final String[] VIEWPAGER_TITLES = new String[] {"追更新","时间表"};
	
	/**
	 * Null until changeMenu is first called, so pages created before that receive a null menu id.
	 */
	private String mMenuId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRecommendMainView == null) { 
			mRecommendMainView = inflater.inflate(R.layout.fragment_main_recommend, null);
			mVpRecommend = (ViewPager) mRecommendMainView.findViewById(R.id.vpRecommend);
			mPageAdapter = new RecommendPagerAdapter(getChildFragmentManager());
			mVpRecommend.setAdapter(mPageAdapter);
			mVpRecommend.setCurrentItem(0);
			mIndicator = (TabPageIndicator) mRecommendMainView.findViewById(R.id.indicator);
			mIndicator.setViewPager(mVpRecommend);
			// The page-change listener is set on the indicator, which already holds the pager.
			mIndicator.setOnPageChangeListener(this);
		}
		ViewGroup parent = (ViewGroup) mRecommendMainView.getParent();
		if (parent != null) {
			parent.removeView(mRecommendMainView);
		}
		return mRecommendMainView;
	}
	
	
	public class RecommendPagerAdapter extends FragmentPagerAdapter{
		@SuppressLint("UseSparseArrays")
		private HashMap<Integer,Fragment>map = new HashMap<Integer, Fragment>();
		public RecommendPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// A page is built with the menu id current at that moment; later menu changes reach it
			// through changeMenu, not by rebuilding it.
			Fragment currentFragment = map.get(position);
            if (currentFragment == null) {
                // 每个页面只创建一次，之后从缓存中取
                switch(position)
                {
                case 0:
                	currentFragment = RecommenUpdateFragment.newInstance(mMenuId);
                    break;
                case 1:
                	currentFragment = RecommenTimeFragment.newInstance(mMenuId);
                    break;                  
                }
                map.put(position, currentFragment);
            }
            return  currentFragment;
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
			// Two pages, matching the titles and getItem's two cases.
			return 2;
		}
		
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}


	@Override
	public void onPageSelected(int pos) {
		// 只有第一页允许侧滑菜单
		try{
			// Page 0 enables the sliding menu and allows sliding; any other page disables both.
			// Failures such as a host that is not MainActivity are printed and ignored.
			if(pos == 0){
				((MainActivity)getActivity()).enableSlidingMenu();
				((MainActivity)getActivity()).setCanSlide(true);
			}else{
				((MainActivity)getActivity()).disableSlidingMenu();
				((MainActivity)getActivity()).setCanSlide(false);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}


	public void changeMenu(String menuId) {
		try{
			// Stored before the pages are fetched, so a page that getItem creates during this call
			// is already built with the new id.
			mMenuId = menuId;
			RecommenUpdateFragment fragmentUpdate = (RecommenUpdateFragment)mPageAdapter.getItem(0);
			fragmentUpdate.changeMenuAndRequestData(menuId);
			RecommenTimeFragment fragmentTime = (RecommenTimeFragment)mPageAdapter.getItem(1);
			fragmentTime.changeMenuAndRequestData(menuId);
			// After both reloads start, the pager returns to the first page; an exception in
			// either reload skips this step.
			mVpRecommend.setCurrentItem(0);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}
}
