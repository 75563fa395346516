// Stand-in for the Sina Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth): the token an
// authorisation answers.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * A Weibo access token: uid, token and when it runs out.
 */
public class Oauth2AccessToken {
	private String uid;
	private String token;
	private long expiresAt;

	private Oauth2AccessToken() {
	}

	/**
	 * Reads "uid", "access_token" and "expires_in" (seconds from now, as a string) from an
	 * authorisation's answer. A missing or unreadable value leaves the token invalid.
	 */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		if (values != null) {
			accessToken.uid = values.getString("uid");
			accessToken.token = values.getString("access_token");
			try {
				String expiresIn = values.getString("expires_in");
				if (expiresIn != null) {
					accessToken.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
				}
			} catch (NumberFormatException e) {
				accessToken.expiresAt = 0;
			}
		}
		return accessToken;
	}

	/** A uid and token are set and the token has not run out. */
	public boolean isSessionValid() {
		return uid != null && uid.length() > 0 && token != null && token.length() > 0
				&& System.currentTimeMillis() < expiresAt;
	}
}
