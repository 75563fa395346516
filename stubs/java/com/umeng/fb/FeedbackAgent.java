// Stand-in for the Umeng feedback SDK's FeedbackAgent (com.umeng.fb): there is no feedback service, so
// asking for it is only logged.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	private static final String TAG = "FeedbackAgent";

	public FeedbackAgent(Context context) {
	}

	/** Logs that feedback was asked for. */
	public void startFeedbackActivity() {
		Log.i(TAG, "feedback asked for");
	}
}
