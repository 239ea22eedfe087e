/*
 * Runs the dialog's saveBssidToFilter, so that ShareApDialog can do that insert on a separate
 * thread.
 */
package com.ralvalix.wifiscanner.wifi;

final class SaveFilterRunnable implements Runnable {

	private ShareApDialog dialog;

	SaveFilterRunnable(ShareApDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		this.dialog.saveBssidToFilter();
	}

}
