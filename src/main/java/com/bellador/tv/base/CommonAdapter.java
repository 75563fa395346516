/*
 * Holds items in its own list, so subclasses only render them. addItemAll copies the given
 * elements in, so later changes to the caller's list are not seen. Replacing the contents means
 * clearItem, then addItemAll, then notifyDataSetChanged.
 */
package com.bellador.tv.base;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表Adapter，数据由本类保存，子类只需实现 getView
 *
 * @param <T> 列表项类型
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private List<T> mList = new ArrayList<T>();

	/**
	 * The context is not stored here; a subclass that needs one must keep it itself.
	 */
	public CommonAdapter(Context context) {
		super();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 清空数据，需自行调用 notifyDataSetChanged
	 */
	public void clearItem() {
		mList.clear();
	}

	/**
	 * 追加数据，null 时不做任何事，需自行调用 notifyDataSetChanged
	 */
	public void addItemAll(List<T> list) {
		if (list != null) {
			mList.addAll(list);
		}
	}
}
