/* Stand-in for the Umeng feedback SDK, which can't be had here: startFeedbackActivity opens FeedbackActivity, where
 * the user writes feedback and sends it; what is sent is kept on the device. There is no feedback service to sync with. */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
		// No feedback service here, so there are no replies to fetch.
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}
}
