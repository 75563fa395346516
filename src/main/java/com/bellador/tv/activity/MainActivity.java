/*
 * Hosts four bottom tabs, plus a left sliding category menu that works on the first tab and drives
 * that tab's fragment. onCreate builds the tabs. onAttachedToWindow then builds the menu and
 * starts a cached-list load. When that load finishes, it fills the shared mListMenu, selects the
 * first entry, passes its id to the first tab's fragment, and starts a server load that replaces
 * the list if it returns items. onTabChanged keeps mTabTag, the swipe mode, the title-bar buttons
 * and the title in step with the current tab. The right button toggles edit state in the second
 * tab's fragment.
 */
package com.bellador.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.update.UmengUpdateAgent;
import com.bellador.tv.R;
import com.bellador.tv.adapter.SlidingMenuAdapter;
import com.bellador.tv.base.AsyncTaskErrorHandling;
import com.bellador.tv.base.BaseActivity;
import com.bellador.tv.base.CustomAsyncTask;
import com.bellador.tv.core.BelladorProcess;
import com.bellador.tv.fragment.FollowFragment;
import com.bellador.tv.fragment.RecommenFragment;
import com.bellador.tv.fragment.SearchFragment;
import com.bellador.tv.fragment.SettingFragment;
import com.bellador.tv.model.SlidingMenuInfo;
import com.bellador.tv.model.BelladorModel;

import java.util.ArrayList;

/**
 *  主界面
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener, TabHost.OnTabChangeListener,View.OnClickListener 
{
	
	/**侧滑菜单View*/
	private ListView mLvSlidingMenu;
	/**侧滑适配器*/
	private SlidingMenuAdapter mAdapterSlidingMenu;
	/**侧滑的列表数据*/
	private ArrayList<SlidingMenuInfo> mListMenu = new ArrayList<SlidingMenuInfo>();
	/**
	 * Category last picked from the menu, or the first one loaded; its name becomes the first
	 * tab's title and is restored on returning to that tab.
	 */
	private SlidingMenuInfo mSlidingInfoSelected;
	/**
	 * Kept so onDestroy can stop it; it stays null until the cached load has finished.
	 */
	private GetSlidingMenuServerTask getMenuServerTask;
	
	private LayoutInflater mLayoutInflater;
	/**侧滑视图Menu*/
	private SlidingMenu mSlidingMenu;
	/**主界面分tab视图*/
	private FragmentTabHost mTabHost;
	/**
	 * Read in parallel with mImageViewArray and mTvArray: entry i of each makes up tab i, and
	 * mTvArray[i] is also that tab's tag, so fragments are found with
	 * findFragmentByTag(mTvArray[i]).
	 */
	private Class<?>fragmentArray[]=new Class<?>[]
			{
		RecommenFragment.class,//推荐
		FollowFragment.class,//我的追番
		SearchFragment.class,//搜索
		SettingFragment.class//设置
			};
	/**底部tab按钮的选中背景*/
	private int mImageViewArray[]=new int[]
			{
		R.drawable.btn_main_recommend,
		R.drawable.btn_main_follow,
		R.drawable.btn_main_search,
		R.drawable.btn_main_setting
			};
	/**tab显示的文字*/
	private String mTvArray[]=new String[]
			{
		"推荐","追番","搜索","设置"
			};
    /**右侧编辑按钮*/
	private Button mBtnTopRight;
	/**判断FollowFragment页面是否在编辑状态 */
	public boolean mIsEdit;
  /**当前tab内显示的fragment实例对象*/
	RecommenFragment mRecommenFragment;
	/**
	 * Read only when the swipe mode is computed, in initSlidingMenuView and onTabChanged, so
	 * changing it through setCanSlide does not alter the current mode by itself.
	 */
	private boolean isCanSlide=true;
	private String mHeadTitle=mTvArray[0];
	/**
	 * Starts as the first tab's tag to match the tab shown at start; the change listener is set
	 * inside the loop only after the first addTab.
	 */
	private String mTabTag=mTvArray[0];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		//设置当前fragment的标题栏的文字
		setModuleTitle(mHeadTitle);
		//顶部左边默认显示图片
		showTopLeftButton(R.drawable.btn_sliding_menu);
		// Builds the tab host only; the sliding menu and its data load wait until
		// onAttachedToWindow.
		initView();
		UmengUpdateAgent.update(this);
	}
	
	@Override
	public void onAttachedToWindow() {
		// Menu before data: the task started by initData writes into mListMenu and notifies
		// mAdapterSlidingMenu, which initSlidingMenuView creates.
		initSlidingMenuView();
		initData();
		super.onAttachedToWindow();
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}
	private void initView() 
	{
		//设置顶部标题栏右侧按钮的点击事件
		mBtnTopRight=(Button)findViewById(R.id.top_right_button);
		mBtnTopRight.setOnClickListener(this);
		mLayoutInflater=LayoutInflater.from(this);
		//获取FragmentTabHost对象
		mTabHost=(FragmentTabHost)findViewById(android.R.id.tabhost);
		//设置tab的结构
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// Tab i uses mTvArray[i] as tag, getTabItemView(i) as indicator and fragmentArray[i] as
		// content, so the three arrays must keep the same length and order; the listener is set
		// again on every pass.
		for (int i = 0; i < fragmentArray.length; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTvArray[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			mTabHost.setOnTabChangedListener(this);
		}
	}
	
	/**初始化侧滑菜单视图*/
	@SuppressLint("InflateParams")
	private void initSlidingMenuView() {
		// 获取侧滑菜单List视图
		View viewSlidingMenu = mLayoutInflater.inflate(R.layout.view_sliding_menu, null);
		mLvSlidingMenu = (ListView) viewSlidingMenu.findViewById(R.id.lvSlidingMenu);
		mAdapterSlidingMenu = new SlidingMenuAdapter(this, mListMenu);
		mLvSlidingMenu.setAdapter(mAdapterSlidingMenu);
		mLvSlidingMenu.setOnItemClickListener(this);
		// 初始化自带侧滑菜单
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		// Full-screen swipe only when the first tab is current and sliding is allowed; otherwise
		// swipes do nothing and the menu opens only through toggleSlidingMenu.
		mSlidingMenu.setTouchModeAbove(mTabTag.equals(mTvArray[0])&&isCanSlide?SlidingMenu.TOUCHMODE_FULLSCREEN:SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindWidth(getResources().getDimensionPixelOffset(R.dimen.slidingmenu_behind_width));
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setMenu(viewSlidingMenu);
		//侧滑菜单初始化设置完成后再加载数据
	}
	
	private void initData() 
	{
		// Reads the cached list first; its onPostExecute then starts the server load, so the two
		// loads run one after the other.
		GetSlidingMenuCacheTask getCacheTask = new GetSlidingMenuCacheTask();
		getCacheTask.execute();
	}

	private ArrayList<SlidingMenuInfo> getSlidingMenuItemList() 
	{
		// Fallback categories used when the cache gives nothing; each id goes to changeMenu, and
		// each name becomes the title when that entry is selected.
		ArrayList<SlidingMenuInfo> list = new ArrayList<SlidingMenuInfo>();
		list.add(new SlidingMenuInfo("2", "动漫", R.drawable.ic_sliding_menu_dongm));
		list.add(new SlidingMenuInfo("1", "美剧", R.drawable.ic_sliding_menu_meij));
		list.add(new SlidingMenuInfo("7", "日韩", R.drawable.ic_sliding_menu_hanj));
		list.add(new SlidingMenuInfo("8", "港台", R.drawable.ic_sliding_menu_rij));
		return list;
	}
	
	/**获取tab上的默认图片和文字显示*/
	private View getTabItemView(int index)
	{
		// Called once per tab from initView, which sets mLayoutInflater just before the loop.
		View view=mLayoutInflater.inflate(R.layout.view_main_tab, null);
		ImageView imageView=(ImageView)view.findViewById(R.id.imgTab);
		imageView.setImageResource(mImageViewArray[index]);
		TextView textView=(TextView)view.findViewById(R.id.tvTab);
		textView.setText(mTvArray[index]);
		return view;
	}

	/**
	 * 顶部标题栏左侧button点击事件
	*/
	@Override
	public void topLeftButtonClicked(View v) {
		//判断顶层fragment
		boolean isShowSlidingMenu=mTvArray[0].equals(mTabTag);
		// mTabTag is kept current by onTabChanged, so the button's action follows the visible tab.
		if (isShowSlidingMenu) {
			//如果位于推荐页面,则左侧按钮可以点击，显示侧滑菜单
			toggleSlidingMenu();//切换侧滑菜单的显示与关闭
		}else {
			//如果位于追番页面，搜索页面或设置页面，左侧按钮跳转到登录界面
			Intent intent=new Intent(this,LoginActivity.class);
			startActivity(intent);
		}
	}
	
	/**切换侧滑菜单的显示与关闭*/
	public void toggleSlidingMenu() {
		mSlidingMenu.toggle();
	}
	
	/**禁用侧滑菜单手势*/
	public void disableSlidingMenu() {
		// Sets the mode directly; the next onTabChanged recomputes it from the tab and isCanSlide.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}
	
	/**启用侧滑菜单手势*/
	public void enableSlidingMenu() {
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}
	
	/**侧滑项目点击列表点击事件*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Example: with the fallback list, position 0 sends id "2" to the first tab's fragment,
		// closes the menu and sets the title to "动漫".
		mSlidingInfoSelected = mAdapterSlidingMenu.getItem(position);
		RecommenFragment fragment = (RecommenFragment) getSupportFragmentManager().findFragmentByTag(mTvArray[0]);
		fragment.changeMenu(mSlidingInfoSelected.getId());
		toggleSlidingMenu();
		//设置当前推荐界面的顶部标题
		mHeadTitle = (mSlidingInfoSelected == null ? mTvArray[0]: mSlidingInfoSelected.getName());
		setModuleTitle(mHeadTitle);
	}

	public void setCanSlide(boolean isCanSlide)
	{
		this.isCanSlide=isCanSlide;
	}

	
	/**底部tab的内容改变时回调*/
	@Override
	public void onTabChanged(String tabTag) 
	{
		// Stored first, so topLeftButtonClicked and the cached-load callback see the current tab.
		mTabTag=tabTag;
		//判断当前页面
		// A tab restored with the activity comes before onAttachedToWindow builds the menu, which
		// then takes the mode from mTabTag.
		if (mSlidingMenu != null) {
			mSlidingMenu.setTouchModeAbove(tabTag.equals(mTvArray[0])&&isCanSlide?SlidingMenu.TOUCHMODE_FULLSCREEN:SlidingMenu.TOUCHMODE_NONE);
		}
		if (tabTag.equals(mTvArray[0])) {
			//位于推荐页面时，左侧按钮显示图片
			showTopLeftButton(R.drawable.btn_sliding_menu);
			// The first tab shows the selected category's name rather than its own label.
			mHeadTitle=mSlidingInfoSelected==null?mTvArray[0]:mSlidingInfoSelected.getName();
		}else if(tabTag.equals(mTvArray[1])) {
			//位于追番页面时，左侧按钮不显示图片
			hiddenTopLeftButton();
			//标题头部显示追番文字
			mHeadTitle=tabTag;
		}else {
			hiddenTopLeftButton();
			//标题头部显示搜索或者设置
			mHeadTitle=tabTag;
		}
		//如果位于追番页面，则右侧显示编辑按钮
		if (tabTag.equals(mTvArray[1])) {
			// The edit button appears only on the second tab, the one whose fragment setEditType
			// looks up.
			showTopRightButton("编辑");
		}else {
			//隐藏编辑按钮
			hiddenTopRightButton();
		}
		//默认取消编辑状态
		mIsEdit=false;
		//如果位于搜索页面，则隐藏标题栏
		if (tabTag.equals(mTvArray[2])) {
			// Only the third tab hides the whole head view; every other tab shows it again.
			hiddenHeadView();
		}else {
			showHeadView();
		}
		//设置当前推荐界面的顶部标题
		setModuleTitle(mHeadTitle);
	}
	
	@Override
	protected void onDestroy() {
		// Only the server load is stopped; getMenuServerTask is still null if the cached load has
		// not finished.
		stopAsyncTask(getMenuServerTask);
		super.onDestroy();
	}

	private class GetSlidingMenuCacheTask extends CustomAsyncTask<Void, Void, BelladorModel> {

		@Override
		protected BelladorModel doInBackground(Void... params) {
			return BelladorProcess.getSlidingMenuList(true);
		}

		@Override
		protected void onPostExecute(BelladorModel result) {
			try {
				// A null model, a null list and an empty list all fall back to the four built-in
				// entries, so mListMenu has an entry for get(0) below.
				if (result == null ||result.getSlidingMenuList()==null || result.getSlidingMenuList().isEmpty()) {
					mListMenu.addAll(getSlidingMenuItemList());
				}else{
					mListMenu.addAll(result.getSlidingMenuList());
				}
				mAdapterSlidingMenu.notifyDataSetChanged();
				//进入主界面加载推荐内容
				RecommenFragment fragment=(RecommenFragment) getSupportFragmentManager().findFragmentByTag(mTvArray[0]);
				//默认加载列表第一项
				mSlidingInfoSelected=mListMenu.get(0);
				// With the fallback list this passes id "2" and gives the title "动漫".
				fragment.changeMenu(mSlidingInfoSelected.getId());
				//设置当前推荐界面的顶部标题
				mHeadTitle= (mSlidingInfoSelected == null ? mTvArray[0]: mSlidingInfoSelected.getName());
				// Another tab restored with the activity keeps its own title.
				if (mTvArray[0].equals(mTabTag)) {
					setModuleTitle(mHeadTitle);
				}
				// Started only after the cached result is shown, so the server list arrives later
				// and replaces it.
				getMenuServerTask = new GetSlidingMenuServerTask();
				getMenuServerTask.execute();
		} catch (Exception e) {
			// Any exception above ends this method here, and the server load is then not started.
			e.printStackTrace();
		}
     }
	}

	/**
	 * Asks with the flag false, where the cached load passed true; a non-empty result replaces the
	 * menu entries, and anything else keeps the cached ones. The selection and title stay as they
	 * were.
	 */
	private class GetSlidingMenuServerTask extends AsyncTaskErrorHandling<Void, Void, BelladorModel> {

		@Override
		protected BelladorModel doInBackground(Void... params) {
			return BelladorProcess.getSlidingMenuList(false);
		}

		@Override
		protected void onResult(BelladorModel result) {
			if (!(result == null || result.getSlidingMenuList()==null || result.getSlidingMenuList().isEmpty())) {
				// Cleared first, so the server entries replace the cached ones instead of
				// following them.
				mListMenu.clear();
				mListMenu.addAll(result.getSlidingMenuList());
				mAdapterSlidingMenu.notifyDataSetChanged();
			}
		}

		@Override
		protected void onException(BelladorModel result) {
			
		}
	}

	@Override
	public void onClick(View v) {
		// Each click flips mIsEdit: false becomes true, the button reads "取消" and the follow
		// fragment gets true; the next click reverses both.
		switch (v.getId()) {
		case R.id.top_right_button:
			//每次点击则改变按钮的状态
			mIsEdit=!mIsEdit;
			setEditType(mIsEdit);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击编辑按钮，切换编辑状态
	*/
	private void setEditType(boolean isEdit) 
	{
	  //isEdit 取消，否则相反
		showTopRightButton((isEdit ? "取消" : "编辑"));
		// Found by the second tab's tag; onTabChanged shows this button only on that tab.
		FollowFragment fragment = (FollowFragment) getSupportFragmentManager().findFragmentByTag(mTvArray[1]);
		//通知fragment中控件的状态
		fragment.notifyChangeData(isEdit);
	}
}
