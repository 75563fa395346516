/*
 * Fills the side menu with SlidingMenuInfo entries, each row holding an optional icon and a name,
 * and reuses row views through a holder kept in the tag.
 */
package com.bellador.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellador.tv.R;
import com.bellador.tv.model.SlidingMenuInfo;

import java.util.List;

/**
 * 左侧滑动栏Adapter
 * 
 */
public class SlidingMenuAdapter extends ArrayAdapter<SlidingMenuInfo> {
	private LayoutInflater inflater = null;

	public SlidingMenuAdapter(Context context, List<SlidingMenuInfo> list) {
		super(context, R.layout.item_slidingmenu, list);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		SlidingMenuInfo slidingMenuInfo = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_slidingmenu, null);
			viewHolder = new ViewHolder();
			viewHolder.imgSlidingMenu = (ImageView) convertView.findViewById(R.id.imgItemSlidingmenu);
			viewHolder.tvSlidingMenu = (TextView) convertView.findViewById(R.id.tvItemSlidingmenu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// An image id of 0 means the entry has no icon, so the image view is hidden. Both branches
		// set visibility, so a recycled row that showed an icon hides it when needed, and a row
		// that hid its icon shows it again when a resource id is present.
		if (slidingMenuInfo.getDefaultImgId() == 0) {
			viewHolder.imgSlidingMenu.setVisibility(View.GONE);
		} else {
			viewHolder.imgSlidingMenu.setImageResource(slidingMenuInfo.getDefaultImgId());
			viewHolder.imgSlidingMenu.setVisibility(View.VISIBLE);
		}

		viewHolder.tvSlidingMenu.setText(slidingMenuInfo.getName());
		return convertView;
	}

	private static class ViewHolder {
		ImageView imgSlidingMenu;
		TextView tvSlidingMenu;
	}
}
