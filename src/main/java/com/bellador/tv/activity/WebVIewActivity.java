/*
 * Shows one URL from the intent in a WebView with JavaScript and plugins enabled, and handles the
 * page's full-screen video. Links load in the same view, and downloads go to an ACTION_VIEW
 * intent. The chrome client moves a full-screen view into mCustomViewContainer, hides mContentView
 * and switches to landscape; onHideCustomView reverses this, and back press and onStop call it
 * while mCustomView is set. onPause and onResume reach the WebView's own pause and resume by
 * reflection.
 */
package com.bellador.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bellador.tv.R;
import com.bellador.tv.base.BaseActivity;
import com.bellador.tv.util.Loger;

import java.lang.reflect.Method;

/**
 * 网页浏览界面
 */
public class WebVIewActivity extends BaseActivity {

	public static final String INTENT_WEBVIEW_URL = "intent_webview_url";
	public static final String INTENT_WEBVIEW_TOP_TITLE = "intent_webview_top_title";

	private WebView webview;

	/**
	 * Returns true after loading the URL itself, so each link opens in this view; the chrome
	 * client is set again on each navigation.
	 */
	private WebViewClient wClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			webview.setWebChromeClient(mWebChromeClient);
			webview.loadUrl(url);

			return true;
		}

	};
	private View mWebviewProgressbar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		showTopLeftButton();
		initComponent();
		String title = getIntent().getStringExtra(INTENT_WEBVIEW_TOP_TITLE);
		// A missing title extra falls back to "详情".
		if (title == null) {
			title = "详情";
		}
		setModuleTitle(title);
		String url = getIntent().getStringExtra(INTENT_WEBVIEW_URL);
		Loger.e(url);
		webview.loadUrl(url);
	}

	private void initComponent() {
		webview = (WebView) findViewById(R.id.webView);
		// Fills the fields declared further down; the chrome client built next reads them.
		mContentView = (LinearLayout) findViewById(R.id.linearlayout);
		mCustomViewContainer = (FrameLayout) findViewById(R.id.fullscreen_custom_content);
		mWebviewProgressbar = findViewById(R.id.layoutProgress);
		mWebviewProgressbar.setVisibility(View.GONE);
		// One custom view at a time: while mCustomView is set, a new request is refused at once
		// through its own callback.
		mWebChromeClient = new WebChromeClient() {
			@Override
			public void onShowCustomView(View view,
					WebChromeClient.CustomViewCallback callback) {
				Loger.e("onShowCustomView..........");
				if (mCustomView != null) {
					callback.onCustomViewHidden();
					return;
				}
				// Added with COVER_SCREEN_GRAVITY_CENTER, so the view fills the container and is
				// centred.
				mCustomViewContainer.addView(view, COVER_SCREEN_GRAVITY_CENTER);
				mCustomView = view;
				mCustomViewCallback = callback;
				mContentView.setVisibility(View.GONE);
				mCustomViewContainer.setVisibility(View.VISIBLE);
				mCustomViewContainer.bringToFront(); // 让全屏的视图在最上面显示
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 切换为横屏
			}

			@Override
			public void onHideCustomView() {
				Loger.e("onHideCustomView..........");
				if (mCustomView == null)// 不是全屏播放状态
					return;
				mCustomView.setVisibility(View.GONE);
				mCustomViewContainer.removeView(mCustomView);
				mCustomView = null;
				mCustomViewContainer.setVisibility(View.GONE);
				// The callback is told the view ended only after the view is removed and
				// mCustomView is cleared.
				mCustomViewCallback.onCustomViewHidden();
				mContentView.setVisibility(View.VISIBLE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		};

		// 监听下载功能，当用户点击下载链接的时候，直接调用系统的浏览器来下载
		webview.setDownloadListener(new MyWebViewDownLoadListener());
		// 设置是否启用js
		webview.getSettings().setJavaScriptEnabled(true);
		// 设置插件的状态.
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		// 设置是否支持js开窗
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置是否可以读取文件
		webview.getSettings().setAllowFileAccess(true);
		// 设置默认使用的字符编码.
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		// 传入加载策略。
		webview.getSettings().setLoadWithOverviewMode(true);
		// 将图片调整到适合webview的大小
		webview.getSettings().setUseWideViewPort(true);
		webview.setWebViewClient(wClient);
	}

	/**
	 * Fill-parent width and height, centred, used for each full-screen view placed in the
	 * container.
	 */
	FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
	private FrameLayout mCustomViewContainer;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private LinearLayout mContentView;
	private View mCustomView;
	private WebChromeClient mWebChromeClient;

	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) 
		{
			// The download URL is handed to whichever app handles ACTION_VIEW; the user agent,
			// type and length are not used.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaves the fullscreen view as the back key does: the page is told it ended, and the page
		// layout and portrait orientation are back when the screen returns.
		if (mCustomView != null) {
			mWebChromeClient.onHideCustomView();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// When finishing, the page is replaced with about:blank and the layout with an empty
			// FrameLayout before the pause call.
			if (isFinishing()) {
				webview.loadUrl("about:blank");
				setContentView(new FrameLayout(this));
			}
			// Calls WebView.onPause by reflection; any failure, including a missing method, is
			// printed and otherwise ignored.
			Method m = webview.getClass().getMethod("onPause");
			m.invoke(webview, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		try {
			// Resumes the WebView the same way before the activity's own onResume runs.
			Method m = webview.getClass().getMethod("onResume");
			m.invoke(webview, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back leaves full screen first; otherwise the activity closes, since onKeyDown has
		// already handled going back in the page history.
		if (mCustomView != null) {
			// 退出全屏模式
			mWebChromeClient.onHideCustomView();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the page has history, the back key goes back one page and is consumed here;
		// otherwise default handling goes on to onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
