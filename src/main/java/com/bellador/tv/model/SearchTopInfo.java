/*
 * Pairs a ListCommonInfo entry with a user count held as a string, used as an entry of
 * searchTopList.
 */
package com.bellador.tv.model;

public class SearchTopInfo {
	private ListCommonInfo listCommonInfo;
	private String userCount;
	
	public ListCommonInfo getListCommonInfo() {
		return listCommonInfo;
	}
	public void setListCommonInfo(ListCommonInfo listCommonInfo) {
		this.listCommonInfo = listCommonInfo;
	}
	public String getUserCount() {
		return userCount;
	}
	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}
	
	
}
