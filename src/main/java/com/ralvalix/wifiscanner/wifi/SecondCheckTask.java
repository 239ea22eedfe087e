/*
 * Checks server reachability in the background. On the main thread it stores the result in the
 * service's pendingNotify. When reachable, it saves login status 0 and shows the notification;
 * otherwise it saves 3. Service updates are re-enabled either way.
 */
package com.ralvalix.wifiscanner.wifi;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvalix.wifiscanner.util.WifiUtils;

final class SecondCheckTask extends AsyncTask {

	private Context context;
	private WiFiScanService service;

	SecondCheckTask(WiFiScanService service, Context context) {
		super();
		this.service = service;
		this.context = context;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return WifiUtils.isServerReachable(this.context);
	}

	@Override
	public final void onPostExecute(Object o) {
		Boolean result = (Boolean) o;
		this.service.pendingNotify = result;
		int loginStatus;
		if (this.service.pendingNotify) {
			loginStatus = 0;
			this.service.showNotification();
		} else {
			loginStatus = 3;
		}
		WifiUtils.setLoginStatus(this.service.context, loginStatus);
		WifiUtils.setServiceUpdateEnabled(this.service.context, true);
	}

}
