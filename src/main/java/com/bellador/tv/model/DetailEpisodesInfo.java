/*
 * Plain bean for one episode in a detail view, holding its number and its play page address.
 */
package com.bellador.tv.model;

/**
 * 详情中的一集
 */
public class DetailEpisodesInfo {
	private int number; // 第几集
	private String link; // 播放页地址

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
