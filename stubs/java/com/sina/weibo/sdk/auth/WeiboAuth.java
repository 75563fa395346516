// Stand-in for the Sina Weibo SDK's WeiboAuth (com.sina.weibo.sdk.auth): the app's authorisation details,
// handed to SsoHandler.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Which app asks for authorisation, where Weibo answers, and what it asks for. The stand-in
 * authorises the local test identity without Weibo, so none of these is used.
 */
public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
