// Stand-in for the Sina Weibo SDK's WeiboAuthListener (com.sina.weibo.sdk.auth): the answer of an
// authorisation.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

	/** @param values "uid", "access_token" and "expires_in" (seconds), all strings */
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
