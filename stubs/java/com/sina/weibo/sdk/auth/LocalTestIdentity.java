// Part of the stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth): not in the SDK. The one local
// test identity the stand-in authorises.
package com.sina.weibo.sdk.auth;

/**
 * The Weibo user every authorisation through the stand-in SsoHandler completes as.
 */
public final class LocalTestIdentity {
	/** The user's Weibo uid. */
	public static final String UID = "1000000001";
	/** The access token the authorisation hands out. */
	public static final String ACCESS_TOKEN = "LOCALTESTWEIBOACCESSTOKEN0000001";
	/** Seconds the access token lasts (30 days). */
	public static final long EXPIRES_IN = 30L * 24 * 60 * 60;

	private LocalTestIdentity() {
	}
}
