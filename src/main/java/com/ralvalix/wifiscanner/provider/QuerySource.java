/*
 * Each constant implements query against the app's content provider. FILTER and COLLECT select by
 * BSSID through the shared select helper, and SHARE inserts one hotspot row. The request carries
 * the resolver, projection, sort order and keyword. The result's count is the number of rows found
 * or inserted.
 */
package com.ralvalix.wifiscanner.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.ralvalix.wifiscanner.util.DbContract;
import com.ralvalix.wifiscanner.util.WifiUtils;
import com.ralvalix.wifiscanner.wifi.AccessPoint;

/**
 * The queries that QueryTask runs off the UI thread, each filling a QueryResult.
 */
public enum QuerySource {

	/** The filter table's rows for the BSSID in the keyword. */
	FILTER {
		@Override
		QueryResult query(QueryRequest request) {
			// An exact BSSID match; the count is 0 when the BSSID is not filtered.
			return select(request, DbContract.WIFI_FILTER_URI, "sBSSID=?", new String[] { request.keyword });
		}
	},

	/** The hotspot list's rows for the comma-separated BSSIDs in the keyword. */
	COLLECT {
		@Override
		QueryResult query(QueryRequest request) {
			// For the keyword "a,b,c" this gives three arguments and the clause sBSSID IN (?,?,?),
			// with one placeholder per argument.
			String[] bssids = request.keyword.split(",");
			// The first placeholder is written here, so the loop starts at 1. split always returns
			// at least one element, so the list is never empty.
			StringBuilder where = new StringBuilder("sBSSID IN (?");
			for (int i = 1; i < bssids.length; i++) {
				where.append(",?");
			}
			return select(request, DbContract.WIFI_COLLECT_URI, where.append(")").toString(), bssids);
		}
	},

	/**
	 * Adds to the hotspot list the network that the user shares: the BSSID in the keyword, with
	 * the SSID and password that the share dialog stored, and the location. It is uploaded later.
	 */
	SHARE {
		@Override
		QueryResult query(QueryRequest request) {
			Context context = request.context;
			ContentValues values = new ContentValues();
			values.put("sBSSID", request.keyword);
			values.put("sSSID", WifiUtils.getLastSsid(context));
			values.put("sWiFiPassword", WifiUtils.getLastApPassword(context));
			// Read from the current scan results, so a network that is no longer in range is
			// stored as security 0.
			values.put("iEncrpy", getSecurity(context, request.keyword));
			values.put("fLatitude", request.getLatitude());
			values.put("fLongitude", request.getLongitude());
			QueryRequest.putAddressInfo(values, request.fetchLocationInfo());
			String userName = WifiUtils.getUserName(context);
			values.put("sFirstShareName", userName);
			values.put("sLastShareName", userName);
			long now = request.getCurrentTime();
			values.put("dFirstShareDate", now);
			values.put("dLastShareDate", now);
			// 0 marks the row as pending for the upload pass that selects rows with haveUpload=0.
			values.put("haveUpload", 0);
			QueryResult result = new QueryResult();
			result.uri = request.resolver.insert(DbContract.WIFI_COLLECT_URI, values);
			// An insert that returns no URI counts as 0 rows.
			result.count = result.uri == null ? 0 : 1;
			return result;
		}
	};

	abstract QueryResult query(QueryRequest request);

	private static QueryResult select(QueryRequest request, Uri uri, String where, String[] args) {
		QueryResult result = new QueryResult();
		result.cursor = request.resolver.query(uri, request.projection, where, args, request.sortOrder);
		// A null cursor from the resolver is reported as count 0 rather than as an error.
		result.count = result.cursor == null ? 0 : result.cursor.getCount();
		return result;
	}

	/**
	 * The security of the scanned access point with this BSSID, 0 when it is not in the scan.
	 */
	private static int getSecurity(Context context, String bssid) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		for (ScanResult result : wifiManager.getScanResults()) {
			if (bssid.equals(result.BSSID)) {
				return AccessPoint.getSecurity(result);
			}
		}
		return 0;
	}
}
