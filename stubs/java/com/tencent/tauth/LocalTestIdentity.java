// Part of the stand-in for the Tencent QQ sign-in SDK (com.tencent.tauth): not in the SDK. The one local
// test identity the stand-in signs in as.
package com.tencent.tauth;

/**
 * The QQ user every sign-in through the stand-in Tencent completes as.
 */
public final class LocalTestIdentity {
	/** The user's openid (32 hex digits, as QQ gives them). */
	public static final String OPEN_ID = "0123456789ABCDEF0123456789ABCDEF";
	/** The user's QQ nickname. */
	public static final String NICKNAME = "LocalTester";
	/** The access token the sign-in hands out. */
	public static final String ACCESS_TOKEN = "LOCALTESTQQACCESSTOKEN0000000001";
	/** Seconds the access token lasts (90 days). */
	public static final long EXPIRES_IN = 90L * 24 * 60 * 60;

	private LocalTestIdentity() {
	}
}
