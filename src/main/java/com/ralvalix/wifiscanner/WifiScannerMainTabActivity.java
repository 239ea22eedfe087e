/*
 * Builds three tabs and starts WiFiScanService once on creation. The first tab is an inline Wi-Fi
 * view; the other two are child activities. loadAccessPoints rebuilds the access point list from
 * the latest scan results on resume, on every scan-results broadcast and whenever the filter
 * dialog reports a change. The receiver and the switch layout's listening are attached in onResume
 * and detached in onPause, so the list only updates while the screen is in front.
 */
package com.ralvalix.wifiscanner;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;

import com.ralvalix.wifiscanner.more.MoreActivity;
import com.ralvalix.wifiscanner.personcentre.PersonCentreActivity;
import com.ralvalix.wifiscanner.util.WifiUtils;
import com.ralvalix.wifiscanner.wifi.AccessPoint;
import com.ralvalix.wifiscanner.wifi.FilterListener;
import com.ralvalix.wifiscanner.wifi.StateFormatter;
import com.ralvalix.wifiscanner.wifi.WiFiScanService;
import com.ralvalix.wifiscanner.wifi.WifiFilterDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen: a Wi-Fi tab with the switch and the access points in range, the person centre
 * and the more menu. It starts the scan service.
 */
public class WifiScannerMainTabActivity extends TabActivity implements FilterListener,
		View.OnClickListener {

	private WifiManager wifiManager;
	private WifiSwitchLinearLayout switchLayout;
	private ListView accessPointList;

	/**
	 * Registered only between onResume and onPause; each broadcast rebuilds the whole adapter from
	 * the newest scan.
	 */
	private final BroadcastReceiver scanResultsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadAccessPoints();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("wifi").setIndicator(getString(R.string.tab_wifi))
				.setContent(R.id.wifi_tab));
		tabHost.addTab(tabHost.newTabSpec("person").setIndicator(getString(R.string.tab_person_centre))
				.setContent(new Intent(this, PersonCentreActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("more").setIndicator(getString(R.string.tab_more))
				.setContent(new Intent(this, MoreActivity.class)));

		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		switchLayout = (WifiSwitchLinearLayout) findViewById(R.id.wifi_switch_layout);
		accessPointList = (ListView) findViewById(R.id.wifi_ap_list);
		findViewById(R.id.wifi_filter_btn).setOnClickListener(this);

		// If the service is already running, starting it again does not create a second instance,
		// so recreating this activity only delivers another start.
		startService(new Intent(this, WiFiScanService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		switchLayout.register();
		// Registering before the first load means a scan that finishes during that load still
		// triggers a refresh.
		registerReceiver(scanResultsReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		loadAccessPoints();
	}

	@Override
	protected void onPause() {
		switchLayout.unregister();
		// Must pair with the registration in onResume, because unregistering a receiver that is
		// not registered throws.
		unregisterReceiver(scanResultsReceiver);
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		// The activity is both the dialog's context and its FilterListener, so a new choice comes
		// back through onFilterChanged.
		new WifiFilterDialog(this, this).show();
	}

	@Override
	public void onFilterChanged() {
		loadAccessPoints();
	}

	/**
	 * One row per access point of the last scan that the filter mode lets through: 0 all
	 * networks, 1 open networks only.
	 */
	private void loadAccessPoints() {
		boolean openOnly = WifiUtils.getWifiFilterMode(this) == 1;
		NetworkInfo wifi = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		String[] security = getResources().getStringArray(R.array.wifi_security);
		String[] signal = getResources().getStringArray(R.array.wifi_signal);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (ScanResult result : wifiManager.getScanResults()) {
			AccessPoint ap = new AccessPoint(result);
			// Filtering happens before update, so skipped networks cost nothing further; security
			// 0 is the no-security index of AccessPoint.
			if (openOnly && ap.security != 0) {
				continue;
			}
			// Only the scan entry whose BSSID matches the current connection gets a detailed
			// state; when wifi is null, no state is passed.
			ap.update(wifiManager.getConnectionInfo(), wifi == null ? null : wifi.getDetailedState());
			// Both arrays are indexed directly, so each must hold at least four entries: security
			// is 0 to 3 and the signal level is 0 to 3.
			String summary = security[ap.security] + ", " + signal[ap.getSignalLevel()];
			if (ap.getDetailedState() != null) {
				summary += ", " + StateFormatter.formatState(this, null, ap.getDetailedState());
			}
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", ap.title);
			row.put("summary", summary);
			rows.add(row);
		}
		// Each load replaces the adapter; the keys "title" and "summary" map to the two text views
		// of the built-in two-line item.
		accessPointList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "summary" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
