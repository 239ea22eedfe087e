package com.ralvalix.wifiscanner.wifi;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ralvalix.wifiscanner.R;
import com.ralvalix.wifiscanner.util.WifiUtils;

/**
 * Runs portal detection again after ConnectTask reports a null status.
 */
final class DoubleCheckTask extends AsyncTask {

	private WiFiScanService service;

	DoubleCheckTask(WiFiScanService service) {
		super();
		this.service = service;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return WifiUtils.detectPortalState(this.service.context);
	}

	@Override
	public final void onPostExecute(Object o) {
		Integer status = (Integer) o;
		// Status 9 is saved as login status 0 and triggers the AP query, share upload,
		// notification and a short toast. Any other status is saved unchanged. Service updates are
		// re-enabled in both cases.
		if (status.intValue() == 9) {
			status = 0;
			this.service.queryApInfo();
			this.service.uploadSharesIfNotSyncing();
			this.service.showNotification();
			Toast.makeText(this.service, R.string.wifi_notification_login_successful, Toast.LENGTH_SHORT).show();
		}
		WifiUtils.setLoginStatus(this.service.context, status.intValue());
		WifiUtils.setServiceUpdateEnabled(this.service.context, true);
	}

}
