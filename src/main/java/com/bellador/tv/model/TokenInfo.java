/*
 * Bean holding the access token and refresh token pair. Both are null until their setters are
 * called.
 */
package com.bellador.tv.model;

/**
 * 授权码
 */
public class TokenInfo {
	private String accessToken;
	private String refreshToken;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
}
