// Stand-in for the Umeng update SDK's UmengUpdateAgent (com.umeng.update): every check answers that
// there is no new version.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Checks for a new version of the app: there never is one.
 */
public final class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	/** The status of an answer without a new version. */
	private static final int STATUS_NO_UPDATE = 1;

	private static volatile UmengUpdateListener updateListener;

	private UmengUpdateAgent() {
	}

	/**
	 * Checks for a new version. The listener, if one is set, hears on the main thread that there
	 * is none (status 1, no response).
	 */
	public static void update(Context context) {
		Log.i(TAG, "update check: no new version");
		final UmengUpdateListener listener = updateListener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onUpdateReturned(STATUS_NO_UPDATE, null);
				}
			});
		}
	}

	/** Whether a found version is offered by a dialog of its own; no version is ever found. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** Offers the new version; there is none to offer, so this only logs. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		Log.i(TAG, "showUpdateDialog: no new version to offer");
	}
}
