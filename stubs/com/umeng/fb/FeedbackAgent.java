/* Stand-in for the Umeng feedback SDK, which can't be had here: there is no feedback service to sync with or open. */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}
}
