package com.ralvalix.wifiscanner.wifi;

import android.database.Cursor;

import com.ralvalix.wifiscanner.provider.QueryCallback;
import com.ralvalix.wifiscanner.provider.QueryResult;

/**
 * Calls fetchHotspotListIfDue only when the count is zero and the cursor is null or has no rows.
 */
final class CursorEmptyCheck implements QueryCallback {

	private WiFiScanService service;

	CursorEmptyCheck(WiFiScanService service) {
		this.service = service;
	}

	@Override
	public final void onResult(QueryResult result) {
		if (result.getCount() == 0) {
			Cursor cursor = result.getCursor();
			if (cursor == null || cursor.getCount() <= 0) {
				this.service.fetchHotspotListIfDue();
			}
		}
		if (result.getCursor() != null) {
			result.getCursor().close();
		}
	}

}
