/*
 * Menu entry whose id, name and icon resource are fixed by the constructor; there are getters but
 * no setters.
 */
package com.bellador.tv.model;

/**
 * 左侧滑动菜单项
 */
public class SlidingMenuInfo {
	private String id;
	private String name;
	/** 默认图标，0 表示没有 */
	private int defaultImgId;

	public SlidingMenuInfo(String id, String name, int defaultImgId) {
		this.id = id;
		this.name = name;
		this.defaultImgId = defaultImgId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getDefaultImgId() {
		return defaultImgId;
	}
}
