/*
 * Drives periodic Wi-Fi scans. Each message starts a scan and reschedules itself 60 seconds later.
 * requestScan enqueues only when no message with what 0 is pending, so repeated calls don't start
 * extra loops.
 */
package com.ralvalix.wifiscanner.wifi;

import android.os.Handler;
import android.os.Message;

final class ScanHandler extends Handler {

	private int scanRetryCount;
	private WiFiScanService service;

	ScanHandler(WiFiScanService service) {
		super();
		this.scanRetryCount = 0;
		this.service = service;
	}

	final void requestScan() {
		if (!hasMessages(0)) {
			sendEmptyMessage(0);
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		boolean scanSucceed = this.service.wifiManager.startScan();
		if (scanSucceed) {
			// A success resets the counter, so only consecutive failures count toward the limit of
			// three.
			this.scanRetryCount = 0;
		} else {
			// Stops rescheduling after three failed scans in a row
			this.scanRetryCount++;
			if (this.scanRetryCount >= 3) {
				this.scanRetryCount = 0;
				return;
			}
		}
		sendEmptyMessageDelayed(0, 60000L);
	}
}
