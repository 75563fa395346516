package com.bellador.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellador.tv.R;

import java.util.ArrayList;

/**
 * 剧集分页选择: one row per page of 25 episodes, shown as its range ("1-25", "26-50", ...), the
 * last page ending at the number of episodes given to setAllSize. The adapter shows the caller's
 * own list of page numbers (1, 2, ...).
 */
public class DetailEpisodesPageAdapter extends BaseAdapter {
	private static final int PAGE_SIZE = 25;

	private LayoutInflater inflater;
	private ArrayList<Integer> mList;
	private int mAllSize;

	public DetailEpisodesPageAdapter(Context context, ArrayList<Integer> list) {
		inflater = LayoutInflater.from(context);
		mList = list;
	}

	/**
	 * The number of episodes, where the last page ends.
	 */
	public void setAllSize(int allSize) {
		mAllSize = allSize;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * The page number (an Integer) at this position.
	 */
	@Override
	public Integer getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvPage;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_episodes_page, parent, false);
			tvPage = (TextView) convertView.findViewById(R.id.tvEpisodesPage);
			convertView.setTag(tvPage);
		} else {
			tvPage = (TextView) convertView.getTag();
		}
		int page = getItem(position);
		int start = (page - 1) * PAGE_SIZE + 1;
		int end = page * PAGE_SIZE;
		if (mAllSize > 0 && end > mAllSize) {
			end = mAllSize;
		}
		tvPage.setText(new StringBuilder().append(start).append("-").append(end).toString());
		return convertView;
	}
}
