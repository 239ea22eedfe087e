/*
 * Forwards every broadcast it receives to the service's handleBroadcast and ignores the Context
 * argument.
 */
package com.ralvalix.wifiscanner.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScanReceiver extends BroadcastReceiver {

	private WiFiScanService service;

	ScanReceiver(WiFiScanService service) {
		super();
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		this.service.handleBroadcast(intent);
	}

}
