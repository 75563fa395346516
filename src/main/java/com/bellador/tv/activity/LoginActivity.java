/*
 * Signs the user in through QQ or Weibo from two buttons. The QQ path logs in when no valid
 * session exists and then fetches the profile; the nickname and openid go into a token request
 * that a background task exchanges through BelladorProcess, saving the returned access and refresh
 * tokens in preferences. The Weibo path runs single sign-on and only logs the outcome. Both SDKs
 * receive their results through onActivityResult, which forwards them.
 */
package com.bellador.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.bellador.tv.R;
import com.bellador.tv.base.AsyncTaskErrorHandling;
import com.bellador.tv.base.BaseActivity;
import com.bellador.tv.core.BelladorProcess;
import com.bellador.tv.model.TokenRequestInfo;
import com.bellador.tv.model.BelladorModel;
import com.bellador.tv.util.PreferencesUtils;
import com.bellador.tv.util.ViewUtils;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled from the QQ profile callback and sent in the token request.
	 */
	private String mUserName, mUserId;
	
	/** QQ所需参数 **/
	private Tencent mTencent;

	/** 微博所需参数 **/
	private WeiboAuth mWeiboAuth;
	
	/**
	 * Kept so that onActivityResult can hand it the authorization result.
	 */
	private SsoHandler mWBSsoHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setModuleTitle("登录");
		showTopLeftButton();

		findViewById(R.id.btnQQLogin).setOnClickListener(this);
		findViewById(R.id.btnWBLogin).setOnClickListener(this);
	}

	/**
	 * Builds the authorization from app key, redirect URL and permission scopes, then starts
	 * single sign-on. The result reaches AuthListener through onActivityResult.
	 */
	private void loginToWB() {
		// 创建授权认证信息
		mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mWBSsoHandler = new SsoHandler(this, mWeiboAuth);
		mWBSsoHandler.authorize(new AuthListener());
	}

	/**
	 * A new instance is made on each tap. With a valid session, login is skipped and the profile
	 * is fetched at once.
	 */
	private void loginToQQ() {

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

		if (!mTencent.isSessionValid()) {// 如果用户信息不可用(空或者过期)，那么就发起一个请求。
			mTencent.login(this, "all", loginQQListen);
		} else {
			// 用token、openid创建UserInfo实例
			UserInfo qqInfo = new UserInfo(this, mTencent.getQQToken());
			qqInfo.getUserInfo(userInfoQQListen);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnWBLogin:
			loginToWB();// 新浪微博登录
			break;
		case R.id.btnQQLogin:
			loginToQQ();
			break;
		}
	}

	/**
	 * After login completes, fetches the user profile using the new session token.
	 */
	IUiListener loginQQListen = new IUiListener() {
		@Override
		public void onError(UiError error) {
			Log.e("loginQQListen", error.errorDetail);
		}

		@Override
		public void onComplete(Object response) {
			UserInfo qqInfo = new UserInfo(LoginActivity.this,
					mTencent.getQQToken());
			qqInfo.getUserInfo(userInfoQQListen);
		}

		@Override
		public void onCancel() {

		}
	};

	/**
	 * Profile callback. The response is cast to JSONObject, and optString gives an empty name when
	 * nickname is missing.
	 */
	IUiListener userInfoQQListen = new IUiListener() {
		@Override
		public void onError(UiError error) {
			Log.e("userInfoQQListen", error.errorDetail);
		}

		@Override
		public void onComplete(Object response) {
			JSONObject obj = (JSONObject) response;

			mUserName = obj.optString("nickname");
			mUserId = mTencent.getOpenId();// openid
			
			// 用昵称和openid获取 token
			TokenRequestInfo info = new TokenRequestInfo();
			// A client-credentials grant with provider qq, using the QQ identity as uid and name.
			info.setGrantType("client_credentials");
			info.setProvider("qq");
			info.setUid(mUserId);
			info.setUname(mUserName);
			
			GetTokenTask task = new GetTokenTask();
			task.execute(info);

			System.out.println("mUserName==>" + mUserName + "   mUserId===>" + mUserId);
		}

		@Override
		public void onCancel() {

		}
	};

	/**
	 * The SDKs finish their login flows from the activity result, so both are given it. Each is
	 * null until its button has been tapped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 将返回结果转交给各 SDK 处理 **/
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		
		if (mWBSsoHandler != null) {
			mWBSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	class AuthListener implements WeiboAuthListener{

		@Override
		public void onComplete(Bundle values) {
			System.out.println("AuthListener==>" + values.keySet());
			
			// Parses the bundle into a token. When that token is not valid, only whether an
			// authorization code came back is logged.
			Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (!mAccessToken.isSessionValid()) {
				String code = values.getString("code");
				System.out.println("code==>" + (code != null ? "received" : "null"));
            }
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.e("AuthListener WeiboException==>", e.getLocalizedMessage());
		}

	}
	
	/**
	 * Trades the QQ identity for app tokens off the UI thread.
	 */
	private class GetTokenTask extends AsyncTaskErrorHandling<TokenRequestInfo, Void, BelladorModel>{

		@Override
		protected BelladorModel doInBackground(TokenRequestInfo... params) {
			return BelladorProcess.getToken(params[0]);
		}

		@Override
		protected void onResult(BelladorModel result) {
			// Success needs both the success flag and a token; anything else shows the failure
			// toast.
			if (result.isResponseSuccess() && result.getToken() != null) {
				PreferencesUtils.setAccessToken(result.getToken().getAccessToken());
				PreferencesUtils.setRefreshToken(result.getToken().getRefreshToken());
				
				ViewUtils.makeToast("登录成功");
			}else{
				ViewUtils.makeToast("登录失败");
			}
		}

		@Override
		protected void onException(BelladorModel result) {
			ViewUtils.makeToast("登录失败");
		}
		
	}
}
