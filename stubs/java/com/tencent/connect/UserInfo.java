// Stand-in for the Tencent QQ SDK's UserInfo (com.tencent.connect): answers the signed-in local test
// identity's profile.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.LocalTestIdentity;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile of the user a token belongs to.
 */
public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/**
	 * Answers on the main thread: onComplete with a JSONObject holding "ret" 0 and "nickname" when
	 * the token's session is valid, else onError.
	 */
	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || !token.isSessionValid()) {
					listener.onError(new UiError(100030, "not signed in", "the token is missing or has run out"));
					return;
				}
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("nickname", LocalTestIdentity.NICKNAME);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, "cannot build the answer", e.toString()));
					return;
				}
				listener.onComplete(response);
			}
		});
	}
}
