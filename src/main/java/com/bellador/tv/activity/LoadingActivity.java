/*
 * Shows a splash image with an animation. When the animation ends, it records device details on
 * the shared app helper, opens the main screen and finishes, so the splash is not left on the back
 * stack.
 */
package com.bellador.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bellador.tv.R;
import com.bellador.tv.base.BaseActivity;
import com.bellador.tv.util.ApplicationUtils;
import com.bellador.tv.util.StringUtils;

/**
 * 开启页
 * 
 */
public class LoadingActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		ImageView loadpage = (ImageView) findViewById(R.id.splash_image);
		Animation myAnimation = AnimationUtils
				.loadAnimation(this, R.anim.loadalpha_anim);// 加载动画效果
		myAnimation.setFillEnabled(true);// 动画播完后停留在最后的画面上
		myAnimation.setFillAfter(true);

		myAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				initDevice();
				Intent it = new Intent(LoadingActivity.this, MainActivity.class);
				startActivity(it);
				
				finish();
			}
		});
		loadpage.startAnimation(myAnimation);// 通过开始播放动画

	}

	/**
	 * Stores version name, kernel version, place and screen size on every launch. The token is
	 * only generated when none is stored, so an existing one is kept.
	 */
	private void initDevice() {
		mAppHelper.setAppVersionName(ApplicationUtils.getAppVersionName(this));
		mAppHelper.setKernelVersion(ApplicationUtils.getKernelVersion());
		mAppHelper.setPlace(ApplicationUtils.getPlace(this));
		Log.e("XjbBaseActivity", "place======" + mAppHelper.getPlace());
		mAppHelper.setWidth(ApplicationUtils.getDisplayWidth(this));
		mAppHelper.setHeight(ApplicationUtils.getDisplayHeight(this));

		String token = mAppHelper.getToken();
		if (StringUtils.isEmpty(token)) {
			token = ApplicationUtils.getToken(this);
			mAppHelper.setToken(token);
		}
	}
}
