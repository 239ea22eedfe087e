/*
 * Each constant pairs a title string with the activity it opens. Declaration order is the row
 * order, because getItems returns values().
 */
package com.ralvalix.wifiscanner.more;

import android.app.Activity;
import android.content.Intent;

import com.ralvalix.wifiscanner.R;

/**
 * The rows of the about product screen, in their order, each opening its page.
 */
public enum AboutItem {
	ProductIntroduction(R.string.wifi_about_product_introduce, ProductInfoWebViewActivity.class),
	Questions(R.string.wifi_about_questions, QuestionWebViewActivity.class),
	UserProtocol(R.string.wifi_about_user_protocol, UserProtocolActivity.class);

	private final int titleRes;
	private final Class<? extends Activity> screen;

	private AboutItem(int titleRes, Class<? extends Activity> screen) {
		this.titleRes = titleRes;
		this.screen = screen;
	}

	/**
	 * values() returns a fresh array on each call, so callers may reorder or change it without
	 * affecting the enum.
	 */
	public static AboutItem[] getItems() {
		return values();
	}

	public final int getTitleRes() {
		return titleRes;
	}

	public final void performAction(Activity activity) {
		activity.startActivity(new Intent(activity, screen));
	}
}
