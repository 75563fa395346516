/*
 * Drives a list that mixes two row kinds taken from RecommendTimeInfo items: weekday header rows
 * that show a string, and video rows that show up to three ListCommonInfo entries side by side.
 * getView chooses the builder by the item's view type. Each builder keeps its own holder class, so
 * a recycled view is only reused for the same kind of row. Every video slot carries its entry in
 * its tag, and onClick, shared by all slots, reads that tag to open DetailActivity.
 */
package com.bellador.tv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bellador.tv.R;
import com.bellador.tv.activity.DetailActivity;
import com.bellador.tv.app.AsycImageOptions;
import com.bellador.tv.app.BelladorAppHelper;
import com.bellador.tv.base.CommonAdapter;
import com.bellador.tv.model.ListCommonInfo;
import com.bellador.tv.model.RecommendTimeInfo;
import com.bellador.tv.util.CommonUtils;

import java.util.ArrayList;

public class RecommendTimeAdapter extends CommonAdapter<RecommendTimeInfo> implements OnClickListener {
	private LayoutInflater mInflater;
	private DisplayImageOptions mImgOption = AsycImageOptions.getInstance().getDisplayImageOptions();
	/**
	 * Kept as an Activity because onClick starts DetailActivity from it.
	 */
	private Activity context;
	/**
	 * Cover width divided by cover height.
	 */
	private static final float IMG_WIDTH_HEIGHT_RATE = 3 / 4F;
	private int height;

	public RecommendTimeAdapter(Activity context) {
		super(context);
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The screen width, less the helper's value for 50, is split into three columns. Each
		// column is divided by the ratio to get the cover height, and the helper's value for 30 is
		// added. With a width of 720 and helper results of 75 and 45: (645 / 3) / 0.75 + 45 ≈
		// 331.7, truncated to 331.
		height = (int) (((BelladorAppHelper.getInstance().getWidth() - CommonUtils.getDpFromPix(context, 50)) / 3)
				/ IMG_WIDTH_HEIGHT_RATE + CommonUtils.getDpFromPix(context, 30));
	}

	@Override
	public int getViewTypeCount() {
		// Two row kinds, so the list keeps separate recycling pools for week rows and video rows.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		RecommendTimeInfo recommendTimeInfo = getItem(position);
		// The platform expects values from 0 to getViewTypeCount() - 1; the two constants handled
		// in getView are the only types this adapter builds.
		return recommendTimeInfo.getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		// Any other type matches no case, and convertView is returned as given.
		switch (viewType) {
		case RecommendTimeInfo.RECOMMEND_TIME_TYPE_WEEK:
			convertView = getViewOfWeek(convertView, position);
			break;
		case RecommendTimeInfo.RECOMMEND_TIME_TYPE_LIST:
			convertView = getViewOfList(convertView, position);
			break;
		}
		return convertView;
	}

	private static class ViewHolderWeek {
		TextView tvWeek;
	}

	private View getViewOfWeek(View convertView, int position) {
		ViewHolderWeek mHolder;
		if (convertView == null) {
			mHolder = new ViewHolderWeek();
			convertView = mInflater.inflate(R.layout.item_recommend_time_week, null);
			mHolder.tvWeek = (TextView) convertView.findViewById(R.id.tvWeek);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolderWeek) convertView.getTag();
		}
		RecommendTimeInfo recommendTimeInfo = getItem(position);
		// For week rows the item's object is the label string.
		String weekDay=(String) recommendTimeInfo.getItemObj();
		mHolder.tvWeek.setText(weekDay);
		return convertView;
	}

	private static class ViewHolderList {
		View lilayoutOne;
		View lilayoutTwo;
		View lilayoutThree;
		ImageView imgItemOne;
		ImageView imgItemTwo;
		ImageView imgItemThree;
		TextView tvItemOne;
		TextView tvItemTwo;
		TextView tvItemThree;
	}

	@SuppressWarnings("unchecked")
	private View getViewOfList(View convertView, int position) {
		ViewHolderList mHolder;
		if (convertView == null) {
			mHolder = new ViewHolderList();
			convertView = mInflater.inflate(R.layout.item_recommend_time_video, null);
			mHolder.lilayoutOne = convertView.findViewById(R.id.lilayoutOne);
			mHolder.lilayoutOne.setOnClickListener(this);
			mHolder.lilayoutTwo = convertView.findViewById(R.id.lilayoutTwo);
			mHolder.lilayoutTwo.setOnClickListener(this);
			mHolder.lilayoutThree = convertView.findViewById(R.id.lilayoutThree);
			mHolder.lilayoutThree.setOnClickListener(this);
			mHolder.imgItemOne = (ImageView) convertView.findViewById(R.id.imgItemOne);
			mHolder.imgItemTwo = (ImageView) convertView.findViewById(R.id.imgItemTwo);
			mHolder.imgItemThree = (ImageView) convertView.findViewById(R.id.imgItemThree);
			mHolder.tvItemOne = (TextView) convertView.findViewById(R.id.tvItemOne);
			mHolder.tvItemTwo = (TextView) convertView.findViewById(R.id.tvItemTwo);
			mHolder.tvItemThree = (TextView) convertView.findViewById(R.id.tvItemThree);
			// Only video rows get the fixed height; week rows keep their layout's own height.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolderList) convertView.getTag();
		}
		RecommendTimeInfo recommendTimeInfo = getItem(position);
		// For video rows the item's object is a list of entries, so the stored object has to agree
		// with the item's view type.
		ArrayList<ListCommonInfo> list = (ArrayList<ListCommonInfo>) recommendTimeInfo.getItemObj();
		// A size of 1 to 3 decides how many slots are filled. Unused slots are made INVISIBLE
		// rather than GONE, so they keep their space and the filled slots stay in their columns.
		// Any other size matches no case, and a recycled row keeps what it showed before.
		switch (list.size()) {
		case 1:
			mHolder.lilayoutOne.setVisibility(View.VISIBLE);
			// onClick reads this tag. It is set on every bind because the row may have been
			// recycled from another position.
			mHolder.lilayoutOne.setTag(list.get(0));
			mHolder.lilayoutTwo.setVisibility(View.INVISIBLE);
			mHolder.lilayoutThree.setVisibility(View.INVISIBLE);
			mHolder.tvItemOne.setText(list.get(0).getName());
			imageLoader.displayImage(list.get(0).getCoverUrl(), mHolder.imgItemOne, mImgOption);
			break;
		case 2:
			mHolder.lilayoutOne.setVisibility(View.VISIBLE);
			mHolder.lilayoutOne.setTag(list.get(0));
			mHolder.lilayoutTwo.setVisibility(View.VISIBLE);
			mHolder.lilayoutTwo.setTag(list.get(1));
			mHolder.lilayoutThree.setVisibility(View.INVISIBLE);
			mHolder.tvItemOne.setText(list.get(0).getName());
			imageLoader.displayImage(list.get(0).getCoverUrl(), mHolder.imgItemOne, mImgOption);
			mHolder.tvItemTwo.setText(list.get(1).getName());
			imageLoader.displayImage(list.get(1).getCoverUrl(), mHolder.imgItemTwo, mImgOption);
			break;
		case 3:
			mHolder.lilayoutOne.setVisibility(View.VISIBLE);
			mHolder.lilayoutOne.setTag(list.get(0));
			mHolder.lilayoutTwo.setVisibility(View.VISIBLE);
			mHolder.lilayoutTwo.setTag(list.get(1));
			mHolder.lilayoutThree.setVisibility(View.VISIBLE);
			mHolder.lilayoutThree.setTag(list.get(2));
			mHolder.tvItemOne.setText(list.get(0).getName());
			imageLoader.displayImage(list.get(0).getCoverUrl(), mHolder.imgItemOne, mImgOption);
			mHolder.tvItemTwo.setText(list.get(1).getName());
			imageLoader.displayImage(list.get(1).getCoverUrl(), mHolder.imgItemTwo, mImgOption);
			mHolder.tvItemThree.setText(list.get(2).getName());
			imageLoader.displayImage(list.get(2).getCoverUrl(), mHolder.imgItemThree, mImgOption);
			break;
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag is the ListCommonInfo that getViewOfList set on the clicked slot; its name and
		// id are passed to the detail screen as extras.
		ListCommonInfo listCommonInfo = (ListCommonInfo) v.getTag();
		Intent it = new Intent(context, DetailActivity.class);
		it.putExtra(DetailActivity.INTENT_DETAIL_ACTIVITY_TITLE, listCommonInfo.getName());
		it.putExtra(DetailActivity.INTENT_DETAIL_ACTIVITY_VID, listCommonInfo.getId());
		context.startActivity(it);
	}

}
