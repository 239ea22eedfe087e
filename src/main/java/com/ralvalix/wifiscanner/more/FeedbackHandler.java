package com.ralvalix.wifiscanner.more;

import android.os.Handler;
import android.os.Message;

import com.analytics.agent.StatsAgent;

/**
 * Turns feedback result messages into stats events: what 1 is success, 2 is failure, and any other
 * value is ignored.
 */
final class FeedbackHandler extends Handler {

	/**
	 * Used as the Context for the StatsAgent events.
	 */
	private FeedbackActivity feedbackActivity;

	/**
	 * Constructs a new FeedbackHandler with the given <code>feedbackActivity</code>.
	 * 
	 * @param feedbackActivity
	 *            who has the feedback UI
	 */
	FeedbackHandler(FeedbackActivity feedbackActivity) {
		this.feedbackActivity = feedbackActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 1) {
			StatsAgent.onEvent(feedbackActivity, "feedback_successful");
		} else if (message.what == 2) {
			StatsAgent.onEvent(feedbackActivity, "feedback_failed");
		}
	}
}
