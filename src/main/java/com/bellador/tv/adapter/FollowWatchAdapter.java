/*
 * Lists watch-history entries (WatchInfo) with cover, name and the episode reached, and deletes
 * them while edit mode is on. Each row's delete button shares this adapter as its click listener.
 * getView puts the row's current entry into the button's tag, and onClick reads it to delete the
 * record through DBService, remove it from the backing list and refresh. The edit flag only
 * controls whether the buttons are visible.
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
import com.bellador.tv.model.WatchInfo;

import java.util.List;

public class FollowWatchAdapter extends ArrayAdapter<WatchInfo> implements OnClickListener {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater = null;
	DisplayImageOptions imgOption = AsycImageOptions.getInstance().getDisplayImageOptions();
	/**
	 * The same list passed to ArrayAdapter, kept so onClick can remove an entry from the adapter's
	 * displayed data.
	 */
	private List<WatchInfo> list=null;
	private boolean isEdit;

	public FollowWatchAdapter(Context context, List<WatchInfo> list) {
		super(context, R.layout.item_follow_fav, list);
		this.list=list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		WatchInfo watchInfo = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_follow_fav, null);
			viewHolder = new ViewHolder();
			viewHolder.imgCover = (ImageView) convertView.findViewById(R.id.imgCover);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			viewHolder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
			// The listener is set once per inflated row; the entry it acts on comes from the tag
			// rewritten on each bind.
			viewHolder.btnDelete.setOnClickListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		imageLoader.displayImage(watchInfo.getCoverUrl(), viewHolder.imgCover, imgOption);
		viewHolder.tvName.setText(watchInfo.getTname());
		// The status line is fixed text built around the stored watch number.
		viewHolder.tvStatus.setText("观看到第" + watchInfo.getWatchnumber() + "集");
		// Visibility is set on every bind so a recycled row matches the current edit flag.
		viewHolder.btnDelete.setVisibility(isEdit?View.VISIBLE:View.GONE);
		viewHolder.btnDelete.setTag(watchInfo);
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
	 * Only rows bound afterwards see the change; visible rows update after the caller refreshes
	 * the list.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	@Override
	public void onClick(View v) {
		WatchInfo watchInfo=(WatchInfo) v.getTag();
		// The database record, keyed by tid, goes first. The entry is then removed from the list
		// and the view refreshed so its row disappears.
		DBService.deleteWatchInfo(watchInfo.getTid());
		list.remove(watchInfo);
		notifyDataSetChanged();
	}
}
