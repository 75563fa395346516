/*
 * Shows search result rows built from SearchTopInfo, whose nested ListCommonInfo supplies the
 * cover, name, description and fallback status. A user count, when present, takes the place of the
 * status text and reveals an extra label. Otherwise the entry's own status is shown and that label
 * is hidden. Row views are reused through a holder kept in the tag, and covers are loaded through
 * ImageLoader.
 */
package com.bellador.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellador.tv.R;
import com.bellador.tv.app.AsycImageOptions;
import com.bellador.tv.model.SearchTopInfo;
import com.bellador.tv.util.StringUtils;

import java.util.List;

public class SearchTopAdapter extends ArrayAdapter<SearchTopInfo> {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater = null;
	DisplayImageOptions imgOption = AsycImageOptions.getInstance().getDisplayImageOptions();
	public SearchTopAdapter(Context context, List<SearchTopInfo> list) {
		super(context, R.layout.item_search_top, list);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		SearchTopInfo searchTopInfo = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_top, null);
			viewHolder = new ViewHolder();
			viewHolder.imgSearch = (ImageView) convertView.findViewById(R.id.imgSearch);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
			viewHolder.tvPeopleSee = (TextView) convertView.findViewById(R.id.tvPeopleSee);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every field except the user count is read from the nested ListCommonInfo, so
		// getListCommonInfo() must return an object.
		imageLoader.displayImage(searchTopInfo.getListCommonInfo().getCoverUrl(), viewHolder.imgSearch, imgOption);
		viewHolder.tvName.setText(searchTopInfo.getListCommonInfo().getName());
		// Both branches set tvPeopleSee's visibility, so a recycled row never keeps the state of
		// the item it showed before. For example, a count of "120" is shown with the label
		// visible, while an empty count falls back to the status text with the label gone.
		if(!StringUtils.isEmpty(searchTopInfo.getUserCount())){
			viewHolder.tvStatus.setText(searchTopInfo.getUserCount());
			viewHolder.tvPeopleSee.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tvStatus.setText(searchTopInfo.getListCommonInfo().getStatus());
			viewHolder.tvPeopleSee.setVisibility(View.GONE);
		}
		
		viewHolder.tvDescription.setText(searchTopInfo.getListCommonInfo().getDescription());
		return convertView;
	}

	private static class ViewHolder {
		ImageView imgSearch;
		TextView tvName;
		TextView tvDescription;
		TextView tvPeopleSee;
		TextView tvStatus;
	}
	
	
}
