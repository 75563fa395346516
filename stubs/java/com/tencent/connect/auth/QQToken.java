// Stand-in for the Tencent QQ SDK's QQToken (com.tencent.connect.auth): the signed-in user's openid and
// access token.
package com.tencent.connect.auth;

/**
 * The session of one signed-in user: openid, access token and when the token runs out.
 */
public class QQToken {
	private String openId;
	private String accessToken;
	private long expiresAt;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * @param expiresIn seconds from now until the token runs out
	 */
	public void setAccessToken(String accessToken, long expiresIn) {
		this.accessToken = accessToken;
		this.expiresAt = System.currentTimeMillis() + expiresIn * 1000;
	}

	/** A token and openid are set and the token has not run out. */
	public boolean isSessionValid() {
		return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
	}
}
