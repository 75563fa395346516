/*
 * Holds the parsed JSON response shared across screens by extending BaseResponseModel. It gathers
 * the list payloads, paging values, detail data and token info, each behind a plain getter and
 * setter. Fields a response leaves unset stay null, or 0 for the int field.
 */
package com.bellador.tv.model;

import com.bellador.tv.base.BaseResponseModel;

import java.util.ArrayList;

/**
 * 공통 json모델을 만들기위한 모델
 * */
public class BelladorModel extends BaseResponseModel {
	private ArrayList<ListCommonInfo> recommendUpdateList; /* 업데이트 추천 */
	private ArrayList<SlidingMenuInfo> slidingMenuList; /* 좌측 슬라이딩 메뉴리스트 */
	private ArrayList<SearchTopInfo> searchTopList;
	private ArrayList<RecommendTimeInfo> recommendTimeList; /* 추천 시간대별 */
	
	/**
	 * The paging values are kept as strings, so callers must parse them before doing any
	 * arithmetic; CommonUtils.getOffset computes an offset assuming a limit of 20.
	 */
	private String total;
	private String limit;
	private String offset;
	
	private DetailInfo detailInfo; /* 상세보기 모델 */
	
	/**
	 * A primitive int, so a response without this value reads as 0 rather than null.
	 */
	private int maxDetailTvNumber;
	
	private TokenInfo token; /* 토큰정보 */

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public ArrayList<ListCommonInfo> getRecommendUpdateList() {
		return recommendUpdateList;
	}

	public void setRecommendUpdateList(ArrayList<ListCommonInfo> recommendUpdateList) {
		this.recommendUpdateList = recommendUpdateList;
	}

	public ArrayList<SlidingMenuInfo> getSlidingMenuList() {
		return slidingMenuList;
	}

	public void setSlidingMenuList(ArrayList<SlidingMenuInfo> slidingMenuList) {
		this.slidingMenuList = slidingMenuList;
	}

	public ArrayList<SearchTopInfo> getSearchTopList() {
		return searchTopList;
	}

	public void setSearchTopList(ArrayList<SearchTopInfo> searchTopList) {
		this.searchTopList = searchTopList;
	}

	public ArrayList<RecommendTimeInfo> getRecommendTimeList() {
		return recommendTimeList;
	}

	public void setRecommendTimeList(ArrayList<RecommendTimeInfo> recommendTimeList) {
		this.recommendTimeList = recommendTimeList;
	}

	public DetailInfo getDetailInfo() {
		return detailInfo;
	}

	public void setDetailInfo(DetailInfo detailInfo) {
		this.detailInfo = detailInfo;
	}

	public int getMaxDetailTvNumber() {
		return maxDetailTvNumber;
	}

	public void setMaxDetailTvNumber(int maxDetailTvNumber) {
		this.maxDetailTvNumber = maxDetailTvNumber;
	}

	public TokenInfo getToken() {
		return token;
	}

	public void setToken(TokenInfo token) {
		this.token = token;
	}


}
