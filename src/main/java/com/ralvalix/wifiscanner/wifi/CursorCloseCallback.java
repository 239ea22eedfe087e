/*
 * Handles the query result for one access point. When the returned cursor exists but has no rows,
 * the service tries to connect to that access point, and the cursor is then closed.
 */
package com.ralvalix.wifiscanner.wifi;

import android.database.Cursor;

import com.ralvalix.wifiscanner.provider.QueryCallback;
import com.ralvalix.wifiscanner.provider.QueryResult;

final class CursorCloseCallback implements QueryCallback {

	private WiFiScanService service;
	private AccessPoint accessPoint;

	CursorCloseCallback(WiFiScanService service, AccessPoint accessPoint) {
		this.service = service;
		this.accessPoint = accessPoint;
	}

	@Override
	public final void onResult(QueryResult result) {
		Cursor cursor = result.getCursor();
		// A null cursor skips both the connect attempt and the close. A closed or non-empty cursor
		// never triggers a connect.
		if (cursor != null && cursor.getCount() <= 0) {
			this.service.tryConnectToAp(this.accessPoint);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
