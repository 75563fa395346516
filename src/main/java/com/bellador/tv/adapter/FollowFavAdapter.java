/*
 * Lists followed items (FavInfo) with cover, name and status, and lets the user delete them while
 * edit mode is on. Each row's delete button uses this adapter as its click listener. getView
 * stores the row's current item in the button's tag, and onClick reads it back to remove the
 * record through DBService, drop it from the backing list and refresh. The edit flag only controls
 * whether the buttons are shown.
 */
package com.bellador.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellador.tv.R;
import com.bellador.tv.app.AsycImageOptions;
import com.bellador.tv.database.DBService;
import com.bellador.tv.model.FavInfo;

import java.util.List;

/**
 * 追番列表Adapter
 * 
 */
public class FollowFavAdapter extends ArrayAdapter<FavInfo> implements OnClickListener {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater = null;
	DisplayImageOptions imgOption = AsycImageOptions.getInstance().getDisplayImageOptions();
	/**
	 * The same list handed to ArrayAdapter, kept so onClick can remove an item from the data the
	 * adapter displays.
	 */
	private List<FavInfo> list=null;
	private boolean isEdit;

	public FollowFavAdapter(Context context, List<FavInfo> list) {
		super(context, R.layout.item_follow_fav, list);
		this.list=list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		FavInfo followInfo = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_follow_fav, null);
			viewHolder = new ViewHolder();
			viewHolder.imgCover = (ImageView) convertView.findViewById(R.id.imgCover);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			viewHolder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
			// The listener is registered once per inflated row; which item it deletes comes from
			// the tag that is refreshed on every bind below.
			viewHolder.btnDelete.setOnClickListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		imageLoader.displayImage(followInfo.getCoverUrl(), viewHolder.imgCover, imgOption);
		viewHolder.tvName.setText(followInfo.getTname());
		String status=followInfo.getStatus();
		// A null status shows a fixed placeholder text instead.
		viewHolder.tvStatus.setText(status==null?"更新中":status);
		// Visibility is set on every bind so a recycled row follows the current edit flag.
		viewHolder.btnDelete.setVisibility(isEdit?View.VISIBLE:View.GONE);
		viewHolder.btnDelete.setTag(followInfo);
		return convertView;
	}

	private static class ViewHolder {
		ImageView imgCover;
		TextView tvName;
		TextView tvStatus;
		Button btnDelete;
	}

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * This affects only rows bound afterwards; the caller must refresh the list, for example with
	 * notifyDataSetChanged, before visible rows show or hide their delete buttons.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	@Override
	public void onClick(View v) {
		FavInfo followInfo=(FavInfo) v.getTag();
		// The database record, keyed by tid, is removed first. The in-memory item is then removed
		// and the view refreshed, so the row disappears.
		DBService.deleteFavInfo(followInfo.getTid());
		list.remove(followInfo);
		notifyDataSetChanged();
	}
}
