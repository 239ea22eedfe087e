/*
 * Copies the name, BSSID, signal and security from a scan result at construction. Only update can
 * later attach connection details, and only to the entry whose BSSID the current connection
 * reports.
 */
package com.ralvalix.wifiscanner.wifi;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ralvalix.wifiscanner.util.WifiUtils;

/**
 * One access point of a scan. security indexes R.array.wifi_security: 0 none, 1 WEP, 2 WPA/WPA2
 * PSK, 3 802.1x EAP.
 */
public final class AccessPoint {

	public final String ssid;
	public final String title;
	public final int security;
	/**
	 * Stays -1 unless update matches this BSSID.
	 */
	public int networkId = -1;

	private final String bssid;
	private final int rssi;
	private WifiInfo wifiInfo;
	private NetworkInfo.DetailedState state;

	public AccessPoint(ScanResult result) {
		ssid = result.SSID;
		title = WifiUtils.localizeSsidName(ssid);
		bssid = result.BSSID;
		rssi = result.level;
		security = getSecurity(result);
	}

	public static int getSecurity(ScanResult result) {
		// A null capabilities string is treated as empty and so yields 0.
		String capabilities = result.capabilities == null ? "" : result.capabilities;
		// The checks run in this order, so a string holding both WEP and PSK counts as WEP, and
		// PSK wins over EAP.
		if (capabilities.contains("WEP")) {
			return 1;
		} else if (capabilities.contains("PSK")) {
			return 2;
		} else if (capabilities.contains("EAP")) {
			return 3;
		}
		return 0;
	}

	/**
	 * Marks this access point as the current connection when the info names its BSSID.
	 */
	public final void update(WifiInfo info, NetworkInfo.DetailedState detailedState) {
		if (info != null && bssid != null && bssid.equals(info.getBSSID())) {
			wifiInfo = info;
			networkId = info.getNetworkId();
			state = detailedState;
		}
	}

	public final String getBssid() {
		return bssid;
	}

	public final NetworkInfo.DetailedState getDetailedState() {
		return state;
	}

	/**
	 * @return 0 to 3, indexing R.array.wifi_signal
	 */
	public final int getSignalLevel() {
		// Buckets rssi into four levels; for example, a very strong signal gives 3 and a very weak
		// one gives 0.
		return WifiManager.calculateSignalLevel(rssi, 4);
	}

	public final WifiInfo getWifiInfo() {
		return wifiInfo;
	}
}
