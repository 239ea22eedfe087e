/*
 * Handles a query result for one access point. A zero result count passes the access point to the
 * service's showNotificationIfNotConnected, and any returned cursor is closed afterwards either
 * way.
 */
package com.ralvalix.wifiscanner.wifi;

import com.ralvalix.wifiscanner.provider.QueryCallback;
import com.ralvalix.wifiscanner.provider.QueryResult;

final class FilterCheckCallback implements QueryCallback {

	private WiFiScanService service;
	private AccessPoint accessPoint;

	FilterCheckCallback(WiFiScanService service, AccessPoint accessPoint) {
		this.service = service;
		this.accessPoint = accessPoint;
	}

	@Override
	public final void onResult(QueryResult result) {
		if (result.getCount() == 0) {
			this.service.showNotificationIfNotConnected(this.accessPoint);
		}
		if (result.getCursor() != null) {
			result.getCursor().close();
		}
	}

}
