/*
 * Generic list row for screens such as recommendations and search, holding an id, a name, a cover
 * image URL, an update-status string and a summary. All five are strings that stay null until they
 * are set.
 */
package com.bellador.tv.model;

/**
 * 列表通用项(推荐、搜索等)
 */
public class ListCommonInfo {
	private String id;
	private String name;
	private String coverUrl; // 封面图片地址
	private String status; // 更新状态
	private String description; // 简介

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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
}
