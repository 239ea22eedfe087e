/*
 * Tests the main screen's Wi-Fi tab through the broadcasts the app receives. Wi-Fi state changes
 * drive the switch check box, network state changes drive the status text, and scan results fill
 * the access point list. The broadcast helper sends an intent and idles the main looper so that
 * receivers have run before the asserts. formatState is also called directly for every
 * DetailedState.
 */
package com.ralvalix.wifiscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvalix.wifiscanner.wifi.StateFormatter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The Wi-Fi tab as a new user meets it after the splash: the switch, the access point list and
 * its filter.
 */
public class WifiTabTest extends AppTestBase {

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void switchTurnsWifiOnAndShowsTheConnection() {
		// Starting with Wi-Fi off makes the switch start unchecked and the status show no Wi-Fi.
		wifiManager.setWifiEnabled(false);
		// A device hands the sticky Wi-Fi state to every new receiver.
		app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		WifiScannerMainTabActivity main = startApp();
		CheckBox box = (CheckBox) main.findViewById(R.id.wifi_switch_checkbox);
		TextView status = (TextView) main.findViewById(R.id.wifi_info_textview);
		assertFalse(box.isChecked());
		assertEquals(app.getString(R.string.wifi_no_wifi_status), status.getText().toString());

		// The click turns Wi-Fi on at once but disables the box until the state broadcast arrives.
		box.performClick();
		assertTrue(wifiManager.isWifiEnabled());
		assertFalse(box.isEnabled());
		broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		assertTrue(box.isChecked());
		assertTrue(box.isEnabled());

		// The status text takes the network name from the connection info, so the info is set
		// before the network broadcast.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Home");
		shadowOf(wifiManager).setConnectionInfo(info);
		NetworkInfo network = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
		String text = status.getText().toString();
		// The text is passed as the message, so a failure shows what the status actually read.
		assertTrue(text, text.startsWith("Connected to ") && text.contains("Home"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.wifi_info_internet).getVisibility());
	}

	private static String row(ListView list, int position) {
		return list.getAdapter().getItem(position).toString();
	}

	@Test
	public void listShowsTheScanAndTheFilterKeepsOpenNetworks() {
		WifiScannerMainTabActivity main = startApp();
		ListView list = (ListView) main.findViewById(R.id.wifi_ap_list);
		// The empty scan list set in the base class gives no rows.
		assertEquals(0, list.getAdapter().getCount());

		// Two open networks and one WPA2 network, all at -50 dBm.
		shadowOf(wifiManager).setScanResults(Arrays.asList(scanResult("Cafe", "00:00:00:00:00:01", "[ESS]", -50),
				scanResult("Home", "00:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -50),
				scanResult("Park", "00:00:00:00:00:03", "[ESS]", -50)));
		broadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		assertEquals(3, list.getAdapter().getCount());
		// Robolectric's WifiManager gives every RSSI the top signal level.
		assertTrue(row(list, 0), row(list, 0).contains("Cafe") && row(list, 0).contains("None, Excellent"));
		assertTrue(row(list, 1), row(list, 1).contains("Home") && row(list, 1).contains("WPA/WPA2 PSK, Excellent"));

		View filter = main.findViewById(R.id.wifi_filter_btn);
		filter.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel closes the dialog and leaves all three rows.
		dialog.findViewById(R.id.wifi_filter_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(3, list.getAdapter().getCount());

		filter.performClick();
		dialog = ShadowDialog.getLatestDialog();
		// Idling lets the dialog's list lay out its rows; getChildAt returns null before that.
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) dialog.findViewById(R.id.filter_list)).getChildAt(1).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(row(list, 1).contains("Park"));
	}

	@Test
	public void formatStateNamesTheNetworkWhenGiven() {
		// With a name the connected text includes it; with null it is the plain state text.
		assertEquals("Connected to Home", StateFormatter.formatState(app, "Home", DetailedState.CONNECTED));
		assertEquals("Connected", StateFormatter.formatState(app, null, DetailedState.CONNECTED));
		// Every state a device reports has its text.
		for (DetailedState state : DetailedState.values()) {
			assertNotNull(StateFormatter.formatState(app, "Home", state));
			assertNotNull(StateFormatter.formatState(app, null, state));
		}
	}
}
