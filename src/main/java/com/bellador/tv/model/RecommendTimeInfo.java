/*
 * Wraps one row of a mixed list, pairing a view type with an untyped item so rows of two kinds can
 * share one ArrayList.
 */
package com.bellador.tv.model;

/**
 * 
 * time일때는 각각의 간격이 다름.
 * 그렇기에 2가지를 1개의 리스트안에 담기위한 모델
 * */
public class RecommendTimeInfo {
	/**
	 * Values for viewType; the reader must cast itemObj to the type that matches the flag.
	 */
	public static final int RECOMMEND_TIME_TYPE_WEEK = 0;
	public static final int RECOMMEND_TIME_TYPE_LIST = 1;
	
	private int viewType;
	private Object itemObj;
	
	public RecommendTimeInfo(int viewType, Object item) {
		this.viewType = viewType;
		this.itemObj = item;
	}
	
	public int getViewType() {
		return viewType;
	}
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	public Object getItemObj() {
		return itemObj;
	}
	public void setItemObj(Object itemObj) {
		this.itemObj = itemObj;
	}
}
