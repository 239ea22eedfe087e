/*
 * Each constant holds an icon, a title and the activity it opens, and declaration order is the
 * menu order. ExitApplication has no screen, and performAction takes that null as the signal to
 * ask before exiting.
 */
package com.ralvalix.wifiscanner.more;

import android.app.Activity;
import android.content.Intent;

import com.ralvalix.wifiscanner.BaseActivity;
import com.ralvalix.wifiscanner.R;

/**
 * The rows of the more menu, in their order. Each opens its screen; the last asks to exit.
 */
public enum MoreItem {
	Settings(R.drawable.more_settings, R.string.more_nofitication_title, SettingActivity.class),
	Feedback(R.drawable.more_feedback, R.string.more_feedback_title, FeedbackActivity.class),
	AboutProduct(R.drawable.more_about_product, R.string.wifi_about_product_title, AboutProductActivity.class),
	AboutUs(R.drawable.more_about_us, R.string.more_about_us_title, AboutUSActivity.class),
	ProductCenter(R.drawable.more_product_center, R.string.more_product_center_title, ProductCenterActivity.class),
	/**
	 * This null screen is what selects the exit dialog in performAction.
	 */
	ExitApplication(R.drawable.more_exit, R.string.more_exit_title, null);

	private final int iconRes;
	private final int titleRes;
	private final Class<? extends Activity> screen;

	private MoreItem(int iconRes, int titleRes, Class<? extends Activity> screen) {
		this.iconRes = iconRes;
		this.titleRes = titleRes;
		this.screen = screen;
	}

	public static MoreItem[] getItems() {
		return values();
	}

	public final int getIconRes() {
		return iconRes;
	}

	public final int getTitleRes() {
		return titleRes;
	}

	/**
	 * The activity is the more menu, a BaseActivity.
	 */
	public final void performAction(Activity activity) {
		// The cast requires the caller to be a BaseActivity; any other activity throws
		// ClassCastException here.
		if (screen == null) {
			((BaseActivity) activity).showExitConfirmDialog();
		} else {
			activity.startActivity(new Intent(activity, screen));
		}
	}
}
