/*
 * Mutable holder for detail data: name, cover, status and description strings, the list of playing
 * sites, and a map from site name to that site's episodes. The getters return the stored list and
 * map themselves, and the setters keep the references they are given, so a change made through any
 * holder of those collections is seen here. Every field is null until it is set.
 */
package com.bellador.tv.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 详情
 */
public class DetailInfo {
	private String name;
	private String coverUrl;
	private String status;
	private String description;
	private ArrayList<DetailSiteInfo> siteInfoList; // 播放站点
	private HashMap<String, ArrayList<DetailEpisodesInfo>> episodesMap; // 站点名 -> 该站点的剧集

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<DetailSiteInfo> getSiteInfoList() {
		return siteInfoList;
	}

	public void setSiteInfoList(ArrayList<DetailSiteInfo> siteInfoList) {
		this.siteInfoList = siteInfoList;
	}

	public HashMap<String, ArrayList<DetailEpisodesInfo>> getEpisodesMap() {
		return episodesMap;
	}

	public void setEpisodesMap(HashMap<String, ArrayList<DetailEpisodesInfo>> episodesMap) {
		this.episodesMap = episodesMap;
	}
}
