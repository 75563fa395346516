/*
 * Keeps one shared instance holding app runtime values (screen size, app version, token, channel,
 * network type, kernel version) and mirrors some of them into the default shared preferences.
 * getPreferences(Context) must run first: it binds the preferences object and loads stored values,
 * and every persisting setter writes through editorCommit, which dereferences that object. Token,
 * version name, place, width and height are saved with commit(); net type and kernel version are
 * held in memory only.
 */
package com.bellador.tv.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * APP 运行时以及一些版本更新的信息，统一入口
 */
public class BelladorAppHelper {
	private final String PREFERENCES_TOKEN = "preferences_token";//授权码
	private final String COMMON_APP_VERSION = "common_app_version";//应用版本号
	private final String COMMON_PLACE = "common_place";//渠道
	private final String COMMON_HEIGHT = "common_height";//屏幕高度
	private final String COMMON_WIDTH = "common_width";//屏幕宽度
	private final String platform = "android";
	private String kernelVersion;
	private int width;
	private int height;
	private String netType;
	private String token;
	private String appVersionName;
	private String place;
	private String isRegSuccess;
	
	private SharedPreferences preferences;
	
	public static BelladorAppHelper getInstance() {
		return instance;
	}
	
	private static BelladorAppHelper instance = new BelladorAppHelper();
	private BelladorAppHelper() {
	}
	
	public void getPreferences(Context context) {
		try {
			preferences =  PreferenceManager.getDefaultSharedPreferences(context);
			width = preferences.getInt(COMMON_WIDTH, 480);
			height = preferences.getInt(COMMON_HEIGHT, 800);
			appVersionName = preferences.getString(COMMON_APP_VERSION, "1.0.0.0");
			token = preferences.getString(PREFERENCES_TOKEN, "");
			place = preferences.getString(COMMON_PLACE, "bellador");
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	public String getPlatform() {
		return platform;
	}
	
	public String getIsRegSuccess() {
		return isRegSuccess;
	}

	/**
	 * Each overload writes one key and commits synchronously; preferences must already be bound by
	 * getPreferences, or this throws NullPointerException.
	 */
	private void editorCommit(String info, String infoValue) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(info, infoValue);
		editor.commit();
	}

	private void editorCommit(String info, int infoValue) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(info, infoValue);
		editor.commit();
	}

	private void editorCommit(String info, boolean infoValue) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(info, infoValue);
		editor.commit();

	}

	private void editorCommit(String info, long infoValue) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(info, infoValue);
		editor.commit();

	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
		editorCommit(COMMON_APP_VERSION, appVersionName);
	}

	/**
	 * A null value, meaning never set, is reported as "1".
	 */
	public String getNetType() {
		return netType == null ? "1" : netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
		editorCommit(PREFERENCES_TOKEN, token);
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
		editorCommit(COMMON_PLACE, place);
	}

	/**
	 * Zero, as before getPreferences or after setWidth(0), reports as 480 while the stored value
	 * stays 0; getHeight does the same with 800.
	 */
	public int getWidth() {
		return width == 0 ? 480 : width;
	}

	public void setWidth(int width) {
		this.width = width;
		editorCommit(COMMON_WIDTH, width);
	}

	public int getHeight() {
		return height == 0 ? 800 : height;
	}

	public void setHeight(int height) {
		this.height = height;
		editorCommit(COMMON_HEIGHT, height);
	}

	public String getKernelVersion() {
		return kernelVersion;
	}

	public void setKernelVersion(String kernelVersion) {
		this.kernelVersion = kernelVersion;
	}
}
