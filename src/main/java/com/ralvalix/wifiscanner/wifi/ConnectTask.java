package com.ralvalix.wifiscanner.wifi;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.ralvalix.wifiscanner.util.WifiUtils;

final class ConnectTask extends ConnectStatusTask {

	private WiFiScanService service;

	ConnectTask(WiFiScanService service, Context context) {
		super(context);
		this.service = service;
	}

	/**
	 * A non-null status only re-enables service updates. A null status updates the hot word and
	 * starts DoubleCheckTask to detect the portal state again.
	 */
	@Override
	public final void onConnectStatus(String status) {
		super.onConnectStatus(status);
		if (status != null) {
			WifiUtils.setServiceUpdateEnabled(this.service, true);
		} else {
			this.service.updateHotwordIfShown();
			DoubleCheckTask task = new DoubleCheckTask(this.service);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				task.execute(new Void[0]);
			}
		}
	}

	@Override
	public final void onPostExecute(Object o) {
		// The background result is expected to be a String or null.
		onConnectStatus((String) o);
	}

}
