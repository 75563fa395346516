/*
 * Reads and writes the access and refresh tokens as strings in the application's default
 * SharedPreferences. Private typed helpers wrap each read and write and swallow every exception: a
 * failed read returns the default, and a failed write is silently lost.
 */
package com.bellador.tv.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bellador.tv.app.BelladorApplication;

public class PreferencesUtils {
	
	private static String getPreferencesByName(String name) {
		return getPreferencesByName(name, null);
	}

	private static String getPreferencesByName(String name,
			String defaultvalue) {
		// The default is returned unchanged if the preference lookup throws.
		String value = defaultvalue;

		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(BelladorApplication.getInstance());
			value = pref.getString(name, defaultvalue);
		} catch (Exception e) {

		}

		return value;
	}

	private static void setPreferencesByName(String name, String value) {
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(BelladorApplication.getInstance());
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(name, value);
			// commit writes synchronously, and its boolean result is ignored.
			editor.commit();
		} catch (Exception e) {

		}
	}

	private static int getPreferencesByName(String name, int defaultvalue) {
		int value = defaultvalue;

		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(BelladorApplication.getInstance());
			value = pref.getInt(name, defaultvalue);
		} catch (Exception e) {

		}

		return value;
	}

	private static void setPreferencesByName(String name, int value) {
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(BelladorApplication.getInstance());
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(name, value);
			editor.commit();
		} catch (Exception e) {

		}
	}
	
	/*
	 * Membership정보
	 */
	private static final String ACCESS_TOKEN = "access_token";
	private static final String REFRESH_TOKEN = "refresh_token";

	public static String getAccessToken() {
		// Returns null when no token has been stored.
		return getPreferencesByName(ACCESS_TOKEN);
	}
	
	public static void setAccessToken(String value){		
		setPreferencesByName(ACCESS_TOKEN, value);
	}
	
	public static String getRefreshToken() {
		return getPreferencesByName(REFRESH_TOKEN);
	}
	
	public static void setRefreshToken(String value){	
		setPreferencesByName(REFRESH_TOKEN, value);
	}
}
