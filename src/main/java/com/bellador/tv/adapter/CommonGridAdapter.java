/*
 * Binds ListCommonInfo items into grid cells that show a cover image, a name and a status, and
 * reuses each cell's views through a holder stored in its tag. The cell height is computed once in
 * the constructor from the width reported by BelladorAppHelper. It is then set on every newly
 * inflated cell, so all cells share one height. Covers load asynchronously through the shared
 * ImageLoader with the app-wide display options.
 */
package com.bellador.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellador.tv.R;
import com.bellador.tv.app.AsycImageOptions;
import com.bellador.tv.app.BelladorAppHelper;
import com.bellador.tv.model.ListCommonInfo;
import com.bellador.tv.util.CommonUtils;
import com.bellador.tv.util.Loger;

import java.util.List;

public class CommonGridAdapter extends ArrayAdapter<ListCommonInfo> {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater = null;
	DisplayImageOptions imgOption = AsycImageOptions.getInstance().getDisplayImageOptions();
	/**
	 * Image width divided by image height; dividing an image width by it gives the matching
	 * height.
	 */
	private static final float IMG_WIDTH_HEIGHT_RATE=0.8125F;
	private int height;
	public CommonGridAdapter(Context context, List<ListCommonInfo> list) {
		super(context, R.layout.item_common_grid, list);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Half the screen width, less the helper's value for 30, is divided by the ratio, and the
		// same value is added back. With a width of 720 and a helper result of 45: (360 - 45) /
		// 0.8125 + 45 ≈ 432.7, truncated to 432.
		height=(int) ((BelladorAppHelper.getInstance().getWidth()/2-CommonUtils.getDpFromPix(context, 30))/IMG_WIDTH_HEIGHT_RATE+CommonUtils.getDpFromPix(context, 30));
		Loger.e("height==="+height);
		Loger.e("getWidth==="+BelladorAppHelper.getInstance().getWidth());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		ListCommonInfo listCommonInfo = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_common_grid, null);
			viewHolder = new ViewHolder();
			viewHolder.imgItem = (ImageView) convertView.findViewById(R.id.imgItem);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			 // Inflating without a parent leaves the cell with no layout params, so the fixed
			 // height is applied here; recycled cells keep the params they already have.
			 convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		imageLoader.displayImage(listCommonInfo.getCoverUrl(), viewHolder.imgItem, imgOption);
		viewHolder.tvName.setText(listCommonInfo.getName());
		viewHolder.tvStatus.setText(listCommonInfo.getStatus());
		return convertView;
	}

	private static class ViewHolder {
		ImageView imgItem;
		TextView tvName;
		TextView tvStatus;
	}
	
	
}
