package com.bellador.tv.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bellador.tv.R;
import com.bellador.tv.base.BaseActivity;
import com.bellador.tv.util.ApplicationUtils;

/**
 * 关于我们: the app's name and version, with a back button in the title bar.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setModuleTitle("关于我们");
		showTopLeftButton();

		((TextView) findViewById(R.id.tvAboutAppName)).setText(R.string.app_name);
		((TextView) findViewById(R.id.tvAboutVersion)).setText("版本 " + ApplicationUtils.getAppVersionName(this));
	}
}
