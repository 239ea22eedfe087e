/*
 * Detects the portal state on a background thread and acts on the result on the main thread.
 * doInBackground calls WifiUtils.detectPortalState at most twice and returns the last value.
 * onPostExecute stores that value in the service's lastStatus and then either saves the login
 * status or starts SecondCheckTask or ConnectTask. Those tasks use the thread pool executor from
 * Honeycomb on and plain execute before it.
 */
package com.ralvalix.wifiscanner.wifi;

import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.analytics.agent.StatsAgent;
import com.ralvalix.wifiscanner.R;
import com.ralvalix.wifiscanner.util.WifiUtils;

final class FirstCheckTask extends AsyncTask {

	private WiFiScanService service;

	FirstCheckTask(WiFiScanService service) {
		super();
		this.service = service;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The loop always runs detectPortalState at least once, so the initial 0 is never
		// returned. Example: -1 then 3 returns 3 after one 1000 ms sleep. Two -1 results return -1
		// after two sleeps, about 2 seconds in all.
		int status = 0;
		int i = 0;
		// Retries once after a second while the state is unknown (-1)
		while (true) {
			if (i >= 2) {
				break;
			}
			status = WifiUtils.detectPortalState(this.service.context);
			if (status != -1) {
				break;
			}
			SystemClock.sleep(1000L);
			i++;
		}
		return status;
	}

	@Override
	public final void onPostExecute(Object o) {
		Integer status = (Integer) o;
		// lastStatus is written before branching, so the service keeps the newest result even for
		// statuses that no branch handles.
		this.service.lastStatus = status;
		// Status -1 and 2 only save the status. Status 9 starts SecondCheckTask and the hot word
		// update. Status 1 starts ConnectTask only when a user name is saved. Any other status, or
		// 1 without a user name, leaves login status and service updates unchanged.
		if (this.service.lastStatus == -1 || this.service.lastStatus == 2) {
			WifiUtils.setLoginStatus(this.service.context, this.service.lastStatus);
			WifiUtils.setServiceUpdateEnabled(this.service.context, true);
		} else if (this.service.lastStatus == 9) {
			StatsAgent.onEvent(service.context, "network_success");
			this.service.queryApInfo();
			SecondCheckTask task2 = new SecondCheckTask(this.service, this.service.context);
			// executeOnExecutor with THREAD_POOL_EXECUTOR lets SecondCheckTask run alongside other
			// AsyncTasks instead of queuing behind them.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				task2.execute(new Void[0]);
			}
			this.service.updateHotwordIfShown();
		} else {
			if (this.service.lastStatus == 1) {
				StatsAgent.onEvent(service.context, "connect_to_591server");
				if (!TextUtils.isEmpty(WifiUtils.getUserName(this.service.context))) {
					ConnectTask connectTask = new ConnectTask(this.service, this.service.context);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						connectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
					} else {
						connectTask.execute(new Void[0]);
					}
					// The notification shows the SSID exactly as getConnectionInfo returns it.
					String ssid = this.service.wifiManager.getConnectionInfo().getSSID();
					String text = this.service.getString(R.string.wifi_service_notification_login_wifi, ssid);
					this.service.notificationHelper.show(text, true);
					WifiUtils.setLoginStatus(this.service.context, this.service.lastStatus);
					WifiUtils.setServiceUpdateEnabled(this.service.context, true);
				}
			}
		}

	}

}
