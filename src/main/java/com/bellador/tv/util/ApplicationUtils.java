/*
 * Reads app and device facts from an Android Context: version name, kernel version, a channel
 * meta-data value, screen size in pixels and a device token. The methods are independent static
 * calls with no shared state. The ones that query the package manager or secure settings catch any
 * exception and log its message through Loger. They then fall back to a default: an empty string
 * for the version, DEFAULT_PLACE for the channel, and a random UUID for the token.
 */
package com.bellador.tv.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 设备与应用信息
 */
public class ApplicationUtils {
	/** 渠道在 AndroidManifest 中的 meta-data 名 */
	private static final String CHANNEL_META_DATA = "UMENG_CHANNEL";
	private static final String DEFAULT_PLACE = "bellador";

	/**
	 * 应用版本名(AndroidManifest 的 versionName)，读取失败时返回空串
	 */
	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) {
				return info.versionName;
			}
		} catch (Exception e) {
			Loger.e(e.getMessage());
		}
		return "";
	}

	/**
	 * 内核版本
	 */
	public static String getKernelVersion() {
		// May be null when the JVM has no such property.
		return System.getProperty("os.version");
	}

	/**
	 * 渠道(meta-data UMENG_CHANNEL)，没有时为 "bellador"
	 */
	public static String getPlace(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// Bundle.get rather than getString, so a value the manifest stores as a number is
				// still found and turned into text below.
				Object value = info.metaData.get(CHANNEL_META_DATA);
				// A value whose text is empty counts as absent, so DEFAULT_PLACE is returned.
				if (value != null && StringUtils.isNotEmpty(value.toString())) {
					return value.toString();
				}
			}
		} catch (Exception e) {
			Loger.e(e.getMessage());
		}
		return DEFAULT_PLACE;
	}

	/**
	 * 屏幕宽度(像素)
	 */
	public static int getDisplayWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 屏幕高度(像素)
	 */
	public static int getDisplayHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 设备标识：ANDROID_ID，取不到时为随机 UUID
	 */
	public static String getToken(Context context) {
		String token = null;
		try {
			token = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			Loger.e(e.getMessage());
		}
		if (StringUtils.isEmpty(token)) {
			// A fresh UUID is made on each call, so without an ANDROID_ID two calls return
			// different tokens unless the caller stores one.
			token = UUID.randomUUID().toString();
		}
		return token;
	}
}
