/*
 * Parameters for a token request: the grant type, the login provider, and that provider's user id
 * and nickname. They are plain strings with no validation and stay null until set.
 */
package com.bellador.tv.model;

/**
 * 获取授权码的请求参数
 */
public class TokenRequestInfo {
	private String grantType;
	private String provider; // 登录方式，如 qq
	private String uid; // 第三方用户id
	private String uname; // 第三方昵称

	public String getGrantType() {
		return grantType;
	}

	public void setGrantType(String grantType) {
		this.grantType = grantType;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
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
}
