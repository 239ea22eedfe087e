/*
 * Builds both table URIs by appending the helper's table names to the provider's content URI. It
 * also lists the hotspot table's columns in the order that queries project them.
 */
package com.ralvalix.wifiscanner.util;

import android.net.Uri;
import android.provider.BaseColumns;

import com.ralvalix.wifiscanner.provider.DatabaseHelper;
import com.ralvalix.wifiscanner.provider.WifiScannerProvider;

/**
 * The provider's table URIs and the columns of the shared hotspot list.
 */
public final class DbContract {

	public static final Uri WIFI_COLLECT_URI = Uri.withAppendedPath(
			WifiScannerProvider.CONTENT_URI, DatabaseHelper.WIFI_SCANNER_TABLE_NAME);
	public static final Uri WIFI_FILTER_URI = Uri.withAppendedPath(
			WifiScannerProvider.CONTENT_URI, DatabaseHelper.WIFI_FILTER_TABLE_NAME);

	private static final String[] WIFI_COLLECT_COLUMNS = { BaseColumns._ID, "sBSSID", "sSSID",
			"sCityCode", "sCityName", "sDistrict", "sStreet", "sProvince", "fLongitude",
			"fLatitude", "sWiFiPassword", "iEncrpy", "sFirstShareName", "sLastShareName",
			"dFirstShareDate", "dLastShareDate", "dServerUpdateTime", "haveUpload" };

	private DbContract() {
	}

	public static String[] getWifiCollectColumns() {
		// Returns the array itself, not a copy, so writing into it changes the projection for
		// every caller.
		return WIFI_COLLECT_COLUMNS;
	}
}
