/*
 * Watch-history record with the same fields as the favourite record except the status string:
 * programme id and name, cover URL, user id and name, and counters for the latest updated and last
 * watched episodes. It is a plain bean with no checks, so the counters default to 0 and the
 * strings to null until they are set.
 */
package com.bellador.tv.model;

/**
 * 观看记录
 */
public class WatchInfo {
	private String id;
	private String tid; // 节目id
	private String tname; // 节目名
	private String coverUrl;
	private String uid;
	private String uname;
	private int updatenumber; // 更新到第几集
	private int watchnumber; // 看到第几集

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public int getUpdatenumber() {
		return updatenumber;
	}

	public void setUpdatenumber(int updatenumber) {
		this.updatenumber = updatenumber;
	}

	public int getWatchnumber() {
		return watchnumber;
	}

	public void setWatchnumber(int watchnumber) {
		this.watchnumber = watchnumber;
	}
}
