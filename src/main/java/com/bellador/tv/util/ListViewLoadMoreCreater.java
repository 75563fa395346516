/*
 * Adds a load-more footer to a ListView and becomes the list's scroll listener, forwarding every
 * scroll event to an optional delegate. onScroll records whether the list end, less
 * preLoadMoreLimit rows, is on screen. When scrolling stops in that position while the state is
 * IDLE, performLoadMore switches to LOADING and calls the listener. The caller then reports the
 * result through setLoadMoreIdle, setLoadMoreEnd or setLoadMoreError. The state starts as END, so
 * nothing loads until setLoadMoreIdle is called.
 */
package com.bellador.tv.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.bellador.tv.R;

/**
 * 리스트뷰 더 불러오는 공통 클래스
 */
public class ListViewLoadMoreCreater implements OnScrollListener {
	
	/**
	 * Set by the constructor before the footer is inflated.
	 */
	private LayoutInflater inflater = null;
	private View pbLoadMore;
	private TextView tvLoadMore;
	
	public static interface OnLoadMoreListener{
		void onLoadMore();
	}
	
	public static enum State {
		IDLE, LOADING, END, ERROR
	}
	
	private State mState = State.END;
	private OnLoadMoreListener mOnLoadMoreListener;
	private OnScrollListener delegateScrollListener;
	
	private Resources res;
	
	private boolean mLastItemVisible;
	
	private String loadingText = "加载更多...";
	private String idleText = "松开手指加载更多";
	
	/**
	 * Extra rows before the end at which loading already triggers; 0 means the last rows must be
	 * visible.
	 */
	private int preLoadMoreLimit = 0;
	
	/**
	 * 0 means no color was set, so the footer keeps its layout's text color.
	 */
	private int textColor;
	
	public ListViewLoadMoreCreater(Context context, ListView listview, OnLoadMoreListener loadMoreListener,
			OnScrollListener listViewScrollListener, int preLoadMoreLimit ){
		this.preLoadMoreLimit = preLoadMoreLimit;
		delegateScrollListener = listViewScrollListener;
		mOnLoadMoreListener = loadMoreListener;
		// res and inflater must be set before createLoadMoreView, which uses both.
		res = context.getResources();
		inflater = LayoutInflater.from(context);
		listview.addFooterView(createLoadMoreView());
		// This replaces any listener already on the list, which is why the old one is taken as a
		// delegate.
		listview.setOnScrollListener(this);
	}
	
	public ListViewLoadMoreCreater(Context context, ListView listview, OnLoadMoreListener loadMoreListener,
			OnScrollListener listViewScrollListener){
		this(context, listview, loadMoreListener, listViewScrollListener, 0);
	}
	
	public ListViewLoadMoreCreater(Context context, ListView listview, OnLoadMoreListener loadMoreListener){
		this(context, listview, loadMoreListener, null, 0);
	}
	
	@SuppressLint("InflateParams") 
	private View createLoadMoreView(){
		View lv = inflater.inflate(R.layout.item_load_more, null);
		pbLoadMore = lv.findViewById(R.id.pbLoadMore);
		tvLoadMore = (TextView) lv.findViewById(R.id.tvLoadMore);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
				getDip(48)
				);
		lv.setLayoutParams(lp);
		lv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the footer retries only after an error; taps in any other state do
				// nothing.
				if ( mState == State.ERROR ){
					performLoadMore();
				}
			}
		});
		setLoadMoreState(mState);
		return lv;
	}
	
	private int getDip(int dip){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, res.getDisplayMetrics());
	}
	
	private void performLoadMore(){
		
		// LOADING is set before the callback, so further scroll stops cannot fire another load
		// until the caller sets IDLE again.
		setLoadMoreState(State.LOADING);
		if ( mOnLoadMoreListener != null ){
			mOnLoadMoreListener.onLoadMore();
		}
	}
	
	private void setLoadMoreState(State state){
		mState = state;
		switch(state){
		case IDLE:
			pbLoadMore.setVisibility(View.GONE);
			tvLoadMore.setVisibility(View.VISIBLE);
			tvLoadMore.setText(idleText);
			if(textColor != 0){
				tvLoadMore.setTextColor(textColor);
			}
			break;
		case LOADING:
			pbLoadMore.setVisibility(View.VISIBLE);
			tvLoadMore.setVisibility(View.VISIBLE);
			tvLoadMore.setText(loadingText);
			if(textColor != 0){
				tvLoadMore.setTextColor(textColor);
			}
			break;
		case END:
			pbLoadMore.setVisibility(View.GONE);
			// INVISIBLE keeps the footer's 48dp height while showing no text.
			tvLoadMore.setVisibility(View.INVISIBLE);
			tvLoadMore.setText("");
			if(textColor != 0){
				tvLoadMore.setTextColor(textColor);
			}
			break;
		case ERROR:
			pbLoadMore.setVisibility(View.GONE);
			tvLoadMore.setVisibility(View.VISIBLE);
			tvLoadMore.setText("加载失败,点击重试");
			if(textColor != 0){
				tvLoadMore.setTextColor(textColor);
			}
			break;
		}
	}
	
	public void setLoadingText(String str){
		loadingText = str;
	}
	
	public void setIdleText(String str){
		idleText = str;
	}
	
	public void setTextColor(int color){
		textColor = color;
	}
	
	public void setLoadMoreIdle(){
		setLoadMoreState(State.IDLE);
	}
	
	public void setLoadMoreEnd(){
		setLoadMoreState(State.END);
	}
	
	public void setLoadMoreError(){
		setLoadMoreState(State.ERROR);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load starts only when all three hold: scrolling has stopped, the state is IDLE, and
		// the end is in view.
		if ( (scrollState == OnScrollListener.SCROLL_STATE_IDLE) && mState == State.IDLE && mLastItemVisible ){
			performLoadMore();
		}
		if ( delegateScrollListener != null ){
			delegateScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// totalItemCount includes the footer. With 30 items, first 20 and 8 visible, 28 >= 29
		// fails at limit 0 but 28 >= 28 passes at limit 1. An empty list never counts as at the
		// end.
		mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1 - preLoadMoreLimit);
		if ( delegateScrollListener != null ){
			delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}
}
