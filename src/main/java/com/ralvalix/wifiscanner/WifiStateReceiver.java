/*
 * Turns three Wi-Fi broadcasts into static update calls on the one layout it was built for; which
 * intents arrive depends on the filter used when registering it.
 */
package com.ralvalix.wifiscanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Turns the wifi state, supplicant state and network state broadcasts into updates of a
 * WifiSwitchLinearLayout.
 */
final class WifiStateReceiver extends BroadcastReceiver {

	private WifiSwitchLinearLayout layout;

	WifiStateReceiver(WifiSwitchLinearLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			// A missing state extra falls back to WIFI_STATE_UNKNOWN.
			WifiSwitchLinearLayout.updateWifiState(layout, intent.getIntExtra(
					WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
		} else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
			SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
			// The supplicant state is mapped onto the same DetailedState scale that network
			// broadcasts carry, so the layout handles a single kind of value.
			WifiSwitchLinearLayout.updateConnectionState(layout, WifiInfo.getDetailedStateOf(state));
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// A network broadcast without info is ignored; with info, the internet button is
			// visible only while connected.
			if (info != null) {
				WifiSwitchLinearLayout.updateConnectionState(layout, info.getDetailedState());
				WifiSwitchLinearLayout.setInternetButtonVisible(layout, info.isConnected());
			}
		}
	}
}
