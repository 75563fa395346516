// Stand-in for the Sina Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso): authorisation completes at
// once, on the main thread, for the local test identity (LocalTestIdentity); no Weibo app or network is involved.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.LocalTestIdentity;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Authorises the app's Weibo access.
 */
public class SsoHandler {

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	/**
	 * The listener's onComplete gets, on the main thread, a Bundle with "uid", "access_token" and
	 * "expires_in" (seconds) of the local test identity.
	 */
	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				values.putString("uid", LocalTestIdentity.UID);
				values.putString("access_token", LocalTestIdentity.ACCESS_TOKEN);
				values.putString("expires_in", String.valueOf(LocalTestIdentity.EXPIRES_IN));
				listener.onComplete(values);
			}
		});
	}

	/** Authorisation here opens no other screen, so there is no result to take. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
