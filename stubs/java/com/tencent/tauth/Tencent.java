// Stand-in for the Tencent QQ SDK's Tencent (com.tencent.tauth): sign-in completes at once, on the main
// thread, for the local test identity (LocalTestIdentity); no QQ app or network is involved.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The QQ sign-in of one app id. The session lasts for the process: createInstance gives the same
 * instance for the same app id.
 */
public class Tencent {
	private static final Map<String, Tencent> INSTANCES = new HashMap<String, Tencent>();

	private final QQToken token = new QQToken();

	private Tencent() {
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent tencent = INSTANCES.get(appId);
		if (tencent == null) {
			tencent = new Tencent();
			INSTANCES.put(appId, tencent);
		}
		return tencent;
	}

	/** Signed in, with a token that has not run out. */
	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	/**
	 * Signs in as the local test identity. The listener's onComplete gets, on the main thread, a
	 * JSONObject with "openid", "access_token" and "expires_in"; after it the session is valid.
	 */
	public void login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("openid", LocalTestIdentity.OPEN_ID);
					response.put("access_token", LocalTestIdentity.ACCESS_TOKEN);
					response.put("expires_in", LocalTestIdentity.EXPIRES_IN);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, "cannot build the answer", e.toString()));
					return;
				}
				token.setOpenId(LocalTestIdentity.OPEN_ID);
				token.setAccessToken(LocalTestIdentity.ACCESS_TOKEN, LocalTestIdentity.EXPIRES_IN);
				listener.onComplete(response);
			}
		});
	}

	public QQToken getQQToken() {
		return token;
	}

	public String getOpenId() {
		return token.getOpenId();
	}

	/** Sign-in here opens no other screen, so there is no result to take. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
