/*
 * Pairs a site's display name with an int icon resource id, which stays zero if it is never set.
 */
package com.bellador.tv.model;

/**
 * 详情中的播放站点
 */
public class DetailSiteInfo {
	private String name;
	private int iconResource; // 站点图标，0 表示没有

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIconResource() {
		return iconResource;
	}

	public void setIconResource(int iconResource) {
		this.iconResource = iconResource;
	}
}
