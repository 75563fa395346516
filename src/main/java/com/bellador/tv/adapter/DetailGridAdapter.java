/*
 * Binds a caller-owned list of DetailEpisodesInfo to a grid, one cell per entry showing that
 * entry's episode number. getView inflates item_detail_grid only when no view is given for reuse.
 * It keeps the number TextView in the view's tag, so reused cells skip the lookup.
 */
package com.bellador.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellador.tv.R;
import com.bellador.tv.model.DetailEpisodesInfo;

import java.util.List;

/**
 * 详情页剧集格子: one box per episode showing its number. The adapter shows the caller's own list,
 * so change that list and call notifyDataSetChanged.
 */
public class DetailGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DetailEpisodesInfo> mList;

	public DetailGridAdapter(Context context, List<DetailEpisodesInfo> list) {
		inflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list reads as zero cells, so the grid stays empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public DetailEpisodesInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvNumber;
		// A reused view already carries its TextView in the tag set on first inflation below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_detail_grid, parent, false);
			tvNumber = (TextView) convertView.findViewById(R.id.tvDetailGridNumber);
			convertView.setTag(tvNumber);
		} else {
			tvNumber = (TextView) convertView.getTag();
		}
		// The number is shown as plain decimal; for example, episode 7 shows "7".
		tvNumber.setText(String.valueOf(getItem(position).getNumber()));
		return convertView;
	}
}
