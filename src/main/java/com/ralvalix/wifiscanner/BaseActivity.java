/*
 * Back never closes a tab screen directly; it always goes through showExitConfirmDialog.
 */
package com.ralvalix.wifiscanner;

import android.app.Activity;

/**
 * Base of the tab screens: back asks whether to exit the app.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * A tab screen lives inside the main tab activity, so the dialog is shown there and its OK
	 * finishes that activity.
	 */
	public final void showExitConfirmDialog() {
		// Without a tab host parent, the screen hosts the dialog itself.
		Activity host = getParent() != null ? getParent() : this;
		new ExitConfirmDialog(host).show();
	}

	@Override
	public void onBackPressed() {
		showExitConfirmDialog();
	}
}
