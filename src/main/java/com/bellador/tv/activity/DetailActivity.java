/*
 * Shows one title's detail page. A background task loads the detail record and favourite state for
 * the id passed in the intent, then fills in cover, status, description and one radio button per
 * playback site. Checking a site splits that site's episode list into pages of 25, putting the
 * current page in the grid and the page numbers in a picker dialog. Tapping an episode resolves
 * play URLs in the background, opening the video player when any come back and a web view on the
 * episode link otherwise. The top-right button toggles a favourite record in the local database.
 */
package com.bellador.tv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellador.tv.R;
import com.bellador.tv.adapter.DetailEpisodesPageAdapter;
import com.bellador.tv.adapter.DetailGridAdapter;
import com.bellador.tv.base.AsyncTaskErrorHandling;
import com.bellador.tv.base.BaseActivity;
import com.bellador.tv.base.CustomAsyncTask;
import com.bellador.tv.core.BelladorProcess;
import com.bellador.tv.database.DBService;
import com.bellador.tv.lib.widget.GridViewExtendAll;
import com.bellador.tv.model.DetailEpisodesInfo;
import com.bellador.tv.model.DetailInfo;
import com.bellador.tv.model.DetailSiteInfo;
import com.bellador.tv.model.FavInfo;
import com.bellador.tv.model.WatchInfo;
import com.bellador.tv.model.BelladorModel;
import com.bellador.tv.util.ViewUtils;
import com.bellador.tv.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情界面
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	/**
	 * Intent extra keys: the video id used for the detail lookup, favourites and watch records,
	 * and the text shown as the screen title.
	 */
	public static final String INTENT_DETAIL_ACTIVITY_VID = "INTENT_DETAIL_ACTIVITY_VID";
	public static final String INTENT_DETAIL_ACTIVITY_TITLE = "INTENT_DETAIL_ACTIVITY_TITLE";

	private ImageView mImgDetailIcon;
	private ImageView mImgSeeMoreDeatil;
	private TextView mTvDetailStatus;
	private TextView mTvDetailContent;
	private RadioGroup mRgSite;
	private TextView mTvItemSelect;
	
	private GridViewExtendAll mGvDetail;
	/**
	 * Episodes of the current page. The list is shared with the grid adapter, so it is cleared and
	 * refilled in place rather than replaced.
	 */
	private List<DetailEpisodesInfo> mList = new ArrayList<DetailEpisodesInfo>();
	/**
	 * Page numbers starting at 1, one per 25 episodes of the selected site, shared with the
	 * page-picker adapter.
	 */
	private ArrayList<Integer> mEpisodesInfoPageList = new ArrayList<Integer>();
	private DetailGridAdapter mAdapter;
	private DetailEpisodesPageAdapter mEpisodesPageAdapger;

	private DetailInfo mDetailInfo;
	/**
	 * Site whose radio button is checked; its name is the key into the episode map of mDetailInfo.
	 */
	private DetailSiteInfo mDetailSiteInfoSelect;
	private String mId;

	private View mLayoutProgress;
	private Button mBtnTopRight;

	/**
	 * Latest episode count from the detail response, saved into a new favourite and into the
	 * cached update count.
	 */
	private int mMaxDetailTvNumber;
	/**
	 * True after the description has been expanded to unlimited lines.
	 */
	private boolean mIsDetailEllipsis;
	/**
	 * Whether mId is in the favourites table. It is read in the detail task and flipped by
	 * favInvoke.
	 */
	private boolean mHasFaved;

	/** 异步任务 */
	private GetDetailTask mGetDetailTask;
	private JumpToPlayVideoTask mJumpToPlayVideoTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		setModuleTitle(getIntent().getStringExtra(INTENT_DETAIL_ACTIVITY_TITLE));
		showTopLeftButton();

		// Read before initData, because the detail task looks everything up by this id.
		mId = getIntent().getStringExtra(INTENT_DETAIL_ACTIVITY_VID);

		initView();
		initData();
	}

	private void initView() {
		mLayoutProgress = findViewById(R.id.layoutProgress);

		mBtnTopRight = (Button) findViewById(R.id.top_right_button);
		mBtnTopRight.setOnClickListener(this);

		mImgDetailIcon = (ImageView) findViewById(R.id.imgDetailIcon);
		mImgSeeMoreDeatil = (ImageView) findViewById(R.id.imgSeeMoreDetail);
		mTvDetailStatus = (TextView) findViewById(R.id.tvDetailStatus);
		mTvDetailContent = (TextView) findViewById(R.id.tvDetailContent);
		mRgSite = (RadioGroup) findViewById(R.id.rgSite);
		mTvItemSelect = (TextView) findViewById(R.id.tvItemSelect);
		mTvItemSelect.setOnClickListener(this);
		
		mGvDetail = (GridViewExtendAll) findViewById(R.id.gvDetail);

		mAdapter = new DetailGridAdapter(this, mList);
		mGvDetail.setAdapter(mAdapter);
		mGvDetail.setOnItemClickListener(this);
		
		// The page adapter is built here but is only attached to a list when the picker dialog
		// opens.
		mEpisodesPageAdapger = new DetailEpisodesPageAdapter(this,
				mEpisodesInfoPageList);
	}

	private void initData() {
		mGetDetailTask = new GetDetailTask();
		mGetDetailTask.execute();
	}

	private void setViewData(DetailInfo info) {

		imageLoader.displayImage(info.getCoverUrl(), mImgDetailIcon);
		mTvDetailStatus.setText(info.getStatus());
		mTvDetailContent.setText(info.getDescription());
		setSiteGroupView(info.getSiteInfoList());
	}

	/**
	 * 绑定播放选择
	 * 
	 * @param list
	 */
	private void setSiteGroupView(ArrayList<DetailSiteInfo> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			DetailSiteInfo info = list.get(i);
			RadioButton rb = (RadioButton) View.inflate(this,
					R.layout.view_detail_radio, null);
			// A zero resource id means the site has no icon, so the button keeps its default look.
			if (info.getIconResource() != 0) {
				rb.setCompoundDrawablesWithIntrinsicBounds(
						info.getIconResource(), 0, 0, 0);
			}
			// The tag carries the site to onCheckedChanged.
			rb.setTag(info);
			rb.setOnCheckedChangeListener(this);
			mRgSite.addView(rb);
			// The listener is already set when the first button is checked, so checking it selects
			// that site and loads page 1 straight away.
			if (i == 0) {
				// 第一个
				rb.setChecked(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		stopAsyncTask(mGetDetailTask);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvItemSelect:
			moreShowEpisodes();
			break;
		case R.id.top_right_button:
			favInvoke();
			break;
		}
	}
	
	/**
	 * Does nothing until details have loaded. Otherwise it deletes or saves the favourite for mId
	 * (with name, cover and current episode count), then flips mHasFaved and relabels the button
	 * with the opposite action.
	 */
	public synchronized void favInvoke(){
		if(mDetailInfo != null){
			if(mHasFaved){
				// 取消收藏
				DBService.deleteFavInfo(mId);
				ViewUtils.makeToast("已取消关注");
			}else{
				// 收藏
				FavInfo info = new FavInfo();
				info.setTid(mId);
				info.setTname(mDetailInfo.getName());
				info.setCoverUrl(mDetailInfo.getCoverUrl());
				info.setUpdatenumber(mMaxDetailTvNumber);
				DBService.saveFavInfo(info);
				ViewUtils.makeToast("关注成功");
			}
			mHasFaved = !mHasFaved;
			showTopRightButton(mHasFaved ? "取消关注" : "关注");
		}
	}

	/**
	 * 简介展开‘更多’
	 * 
	 * @param view
	 */
	public void moreDetailClick(View view) {
		((TextView) findViewById(R.id.tvDetailContent))
				.setMaxLines(mIsDetailEllipsis ? 5 : Integer.MAX_VALUE);
		// The flag is read before it flips. From false, the first tap sets unlimited lines and
		// then shows the up arrow; the next tap returns to 5 lines and the down arrow.
		mIsDetailEllipsis = !mIsDetailEllipsis;
		mImgSeeMoreDeatil
				.setImageResource(mIsDetailEllipsis ? R.drawable.ic_arrow_up_blue
						: R.drawable.ic_arrow_down_blue);
	}

	/**
	 * Opens a dialog that lists page numbers; picking one loads that page of the selected site.
	 */
	public void moreShowEpisodes() {

		final CustomDialog mCustDlg;

		View dv = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_list, null);
		((TextView) dv.findViewById(R.id.list_dlg_title)).setText("请选择剧集");
		ListView lv = (ListView) dv.findViewById(R.id.dialoglist);
		// With more than 6 pages, the dialog gets a fixed height from dialog_maxheight instead of
		// wrapping all its rows.
		if (mEpisodesInfoPageList.size() > 6) {
			dv.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, getResources()
							.getDimensionPixelSize(R.dimen.dialog_maxheight)));
		}
		lv.setAdapter(mEpisodesPageAdapger);
		mCustDlg = new CustomDialog.Builder(this)
				.setCanceledOnTouchOutside(true).setContentView(dv).create();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The item is the 1-based page number, which goes straight to
				// setSiteSelectInitInfo.
				setSiteSelectInitInfo(mEpisodesPageAdapger.getItem(pos));

				mCustDlg.dismiss();
			}
		});

		mCustDlg.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// This fires for both the unchecked and the newly checked button. Only the checked one
		// changes the site, and each change resets to page 1.
		if (isChecked) {
			mDetailSiteInfoSelect = (DetailSiteInfo) buttonView.getTag();
			setSiteSelectInitInfo(1);
		}
	}

	/**
	 * Needs mDetailInfo and a selected site. Example with 60 episodes and page 2: start is 25, end
	 * is 50, and the label reads 26-50; page 3 gives 51-60. The page count is (60 + 24) / 25 = 3,
	 * which rounds up so a partial last page still gets a number.
	 */
	private void setSiteSelectInitInfo(int page) {
		ArrayList<DetailEpisodesInfo> list = mDetailInfo.getEpisodesMap().get(
				mDetailSiteInfoSelect.getName());

		// 每页 25 集
		int start = (page - 1) * 25;
		int end = list.size() > page * 25 ? page * 25 : list.size();
		mList.clear();
		for (int i = start; i < end; i++) {
			mList.add(list.get(i));
		}
		mTvItemSelect.setText((start + 1) + "-" + end);
		mAdapter.notifyDataSetChanged();

		mEpisodesInfoPageList.clear();
		for (int i = 0; i < (list.size() + 24) / 25; i++) {
			mEpisodesInfoPageList.add(i + 1);
		}
		mEpisodesPageAdapger.setAllSize(list.size());
		mEpisodesPageAdapger.notifyDataSetChanged();
	}

	private class GetDetailTask extends
			AsyncTaskErrorHandling<Void, Void, BelladorModel> {

		@Override
		protected void onPreExecute() {
			mLayoutProgress.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected BelladorModel doInBackground(Void... params) {
			// Favourite state is read on the background thread together with the network fetch.
			mHasFaved = DBService.hasFaved(mId);
			return BelladorProcess.getInfoDetail(mId);
		}

		@Override
		protected void onResult(BelladorModel result) {

			// On failure the views stay empty, but the favourite button is still shown with the
			// stored state.
			if (result.isResponseSuccess()) {
				mDetailInfo = result.getDetailInfo();
				// This count is also written to the favourite record, so the record holds the
				// latest episode number.
				mMaxDetailTvNumber = result.getMaxDetailTvNumber();
				// 更新缓存
				DBService.updateFavUpdateNum(mMaxDetailTvNumber, mId);
				setViewData(result.getDetailInfo());
			}
			showTopRightButton(mHasFaved ? "取消关注" : "关注");
			mLayoutProgress.setVisibility(View.GONE);
		}

		@Override
		protected void onException(BelladorModel result) {
			// On an exception only the spinner is hidden and a toast shown; the favourite button
			// is not shown.
			mLayoutProgress.setVisibility(View.GONE);
			ViewUtils.makeToast("获取数据异常...");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击了集数
		DetailEpisodesInfo info = mAdapter.getItem(position);

		// The episode link and number go into the task; the number is used for the watch record
		// and the title suffix.
		mJumpToPlayVideoTask = new JumpToPlayVideoTask(info.getLink(), info.getNumber());
		mJumpToPlayVideoTask.execute();
	}

	private class JumpToPlayVideoTask extends
			CustomAsyncTask<Void, Void, String[]> {
		private String siteUrl;
		private int num;

		public JumpToPlayVideoTask(String url, int num) {
			this.siteUrl = url;
			this.num = num;
		}

		@Override
		protected void onPreExecute() {
			// The progress layout is made transparent so the detail page stays visible under the
			// spinner.
			mLayoutProgress.setBackgroundColor(Color.TRANSPARENT);
			mLayoutProgress.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			String[] urlStr = null;
			// Links containing the checked host skip the watch record and the URL lookup,
			// returning null so that onPostExecute opens the link in the web view.
			if (siteUrl.contains("iqiyi.com")) {
				// 直接交给网页打开
				urlStr = null;
			} else {
				// 写入观看记录数据库
				WatchInfo wInfo = new WatchInfo();
				wInfo.setTid(mId);
				wInfo.setTname(mDetailInfo.getName());
				wInfo.setCoverUrl(mDetailInfo.getCoverUrl());
				wInfo.setWatchnumber(num);
				DBService.saveOrUpdateWatch(wInfo);
				// Resolves the episode page into one or more play URLs; a null or empty result
				// also falls back to the web view.
				urlStr = BelladorProcess.getVideoUrl(siteUrl);
			}

			return urlStr;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// A non-empty result opens the player with all the URLs. Both branches use the same
			// title, for example name X and episode 3 give "X  第3集".
			if (result != null && result.length > 0) {
				Intent it = new Intent(DetailActivity.this,
						VideoActivity.class);
				it.putExtra(VideoActivity.INTENT_VIDEO_ACTIVITY_URL, result);
				it.putExtra(VideoActivity.INTENT_VIDEO_ACTIVITY_NAME,
						mDetailInfo.getName() + "  第" + num + "集");
				startActivity(it);
			} else {
				Intent it = new Intent(DetailActivity.this,
						WebVIewActivity.class);
				it.putExtra(WebVIewActivity.INTENT_WEBVIEW_URL, siteUrl);
				it.putExtra(WebVIewActivity.INTENT_WEBVIEW_TOP_TITLE,
						mDetailInfo.getName() + "  第" + num + "集");
				startActivity(it);
			}
			mLayoutProgress.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}

}
