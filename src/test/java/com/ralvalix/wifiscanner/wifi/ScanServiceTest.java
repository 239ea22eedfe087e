/*
 * Tests WiFiScanService end to end. The proxy settings from AppTestBase send the app's requests
 * for portal login, gateway, hot word, sharing and the hotspot list to the StandInServer, and the
 * tests call the same URLs through HttpRequester to set up or read server state. Each test creates
 * the service, then drives it with network state and scan result broadcasts, and waits through
 * waitFor for what worker threads write to preferences, the content provider or the notification.
 * The static autoScanSuspended flag is reset before each test, and freshAppData clears stored data
 * and singletons so that one test can play a second phone.
 */
package com.ralvalix.wifiscanner.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralvalix.wifiscanner.AppTestBase;
import com.ralvalix.wifiscanner.R;
import com.ralvalix.wifiscanner.location.LocationTracker;
import com.ralvalix.wifiscanner.util.DbContract;
import com.ralvalix.wifiscanner.util.HttpRequester;
import com.ralvalix.wifiscanner.util.WifiUtils;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The scan service with the stand-in server as the portal, gateway and servers, reached through
 * the JVM's proxy settings.
 */
public class ScanServiceTest extends AppTestBase {

	/**
	 * The account's phone; registerAccount signs it up and stores it with the password the server
	 * generated.
	 */
	static final String PHONE = "13800000000";
	/**
	 * BSSID of the network shared in the sharing test, used to find it in the collect table.
	 */
	static final String HOME = "00:11:22:33:44:aa";
	/**
	 * The hotspot list endpoint; the sharing test posts to it directly to read what the server
	 * holds.
	 */
	static final String LIST_URL = "https://www.hotspot-share.example/portal/getallwifilist?isKey=111";

	@Before
	public void noSyncRunning() {
		// The flag is static, so its value survives between tests. The sync tests wait for it to
		// return to false, which needs it to start false.
		WiFiScanService.autoScanSuspended = false;
	}

	/** Registers the phone at the register server and stores the account, as the app does. */
	void registerAccount() throws Exception {
		// The register endpoint makes the server create and remember a password for the phone.
		HttpRequester.postJson("https://www.register-portal.example/portal/accountquickapp?smobile=" + PHONE);
		WifiUtils.setUserName(app, PHONE);
		WifiUtils.setPassword(app, server.password(PHONE));
	}

	void connectTo(ScanResult... scan) {
		// The scan list is set first so that the connected network appears in it; the connection
		// info then names the first result before the CONNECTED broadcast.
		shadowOf(wifiManager).setScanResults(Arrays.asList(scan));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(scan[0].SSID);
		shadowOf(info).setBSSID(scan[0].BSSID);
		shadowOf(wifiManager).setConnectionInfo(info);
		sendNetworkState(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
	}

	void sendNetworkState(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
		// Sent without idling; callers idle the looper or use waitFor.
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
	}

	Notification latestNotification() {
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		// Returns the newest notification posted, or null when none has been posted.
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	String notificationLine(String extra) {
		Notification notification = latestNotification();
		// String.valueOf turns a missing extra into the text "null", while no notification at all
		// gives a real null.
		return notification == null ? null : String.valueOf(notification.extras.getCharSequence(extra));
	}


	void scan(ScanResult... scan) {
		shadowOf(wifiManager).setScanResults(Arrays.asList(scan));
		// Sends only the broadcast; the service reacts when the main looper runs, which waitFor
		// does.
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	int count(Uri uri, String where, String... args) {
		Cursor cursor = app.getContentResolver().query(uri, null, where, args, null);
		// Counts the rows matching the selection; a null where counts them all.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	ShareApDialog shownShareDialog() {
		// Every shown dialog is searched, not just the latest, because another dialog may have
		// been shown after the share dialog.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ShareApDialog && dialog.isShowing()) {
				return (ShareApDialog) dialog;
			}
		}
		return null;
	}

	void freshAppData() {
		// commit writes at once, so the service created next reads empty preferences.
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		app.getContentResolver().delete(DbContract.WIFI_COLLECT_URI, null, null);
		app.getContentResolver().delete(DbContract.WIFI_FILTER_URI, null, null);
		// Clearing these static singletons makes the next getInstance build new ones for the
		// second phone.
		ReflectionHelpers.setStaticField(StateFormatter.class, "instance", null);
		ReflectionHelpers.setStaticField(LocationTracker.class, "instance", null);
	}

	@Test
	public void portalLoginShowsStatusHotWordAndAd() throws Exception {
		registerAccount();
		// The wait below looks for this shared SSID, CoffeeShop, in the notification text.
		HttpRequester.postJson("https://www.hotspot-share.example/portal/sharewifi?sBSSID=aa:aa:aa:aa:aa:01&sSSID=CoffeeShop");
		Robolectric.buildService(WiFiScanService.class).create();

		// An open network at -40 dBm; the connection starts the portal login.
		connectTo(scanResult("PortalNet", "00:11:22:33:44:55", "[ESS]", -40));
		// Waits for status 0 together with the hot word line, because the notification text can
		// change after the status does.
		waitFor(() -> WifiUtils.getLoginStatus(app) == 0 && "CoffeeShop".equals(notificationLine(Notification.EXTRA_TEXT)));

		// The recorded gateway is the proxy server's address, since every request went through it.
		assertEquals("127.0.0.1:" + server.port(), WifiUtils.getGatewayAddress(app));
		assertEquals("Login successful", notificationLine(Notification.EXTRA_TITLE));
		// After this login the newest dialog is the ad dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof AdDialog);

		// Logged in now: a new connection goes through the second check.
		sendNetworkState(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
		shadowOf(Looper.getMainLooper()).idle();
		// The disconnect resets the stored status to -1 as soon as the looper runs.
		assertEquals(-1, WifiUtils.getLoginStatus(app));
		connectTo(scanResult("PortalNet2", "00:11:22:33:44:66", "[ESS]", -40));
		waitFor(() -> WifiUtils.getLoginStatus(app) == 0);
	}

	@Test
	public void refusedLoginShowsTheServersReason() throws Exception {
		registerAccount();
		// A wrong stored password makes the server refuse the login.
		WifiUtils.setPassword(app, "wrong");
		Robolectric.buildService(WiFiScanService.class).create();

		connectTo(scanResult("PortalNet", "00:11:22:33:44:55", "[ESS]", -40));
		// The refusal ends with status 5, and the notification title carries the server's reason.
		waitFor(() -> WifiUtils.getLoginStatus(app) == 5);
		assertEquals("Login failed: wrong user name or password", notificationLine(Notification.EXTRA_TITLE));
	}

	@Test
	public void scansEveryMinuteAndGivesNoConnectionWithoutServer() throws Exception {
		Robolectric.buildService(WiFiScanService.class).create();
		// Idling runs the service's first tasks and leaves the next scan queued.
		shadowOf(Looper.getMainLooper()).idle();
		// The next queued main-looper task is due exactly 60000 ms from now.
		assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 60000),
				shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		// With the server stopped, nothing the service requests after connecting can get an
		// answer.
		server.stop();
		// Status 4 is preset so the wait can see the service overwrite it with -1.
		WifiUtils.setLoginStatus(app, 4);
		connectTo(scanResult("PortalNet", "00:11:22:33:44:55", "[ESS]", -40));
		waitFor(() -> WifiUtils.getLoginStatus(app) == -1);
	}

	@Test
	public void sharedHotspotIsUploadedThenJoinedByAnotherPhone() throws Exception {
		// The first phone, in Beijing, logs in at HomeNet's portal and shares it.
		registerAccount();
		// The collect row is later looked up by the city name Beijing for these coordinates.
		WifiUtils.setLastLatitude(app, 39.91);
		WifiUtils.setLastLongitude(app, 116.39);
		ServiceController<WiFiScanService> first = Robolectric.buildService(WiFiScanService.class).create();
		connectTo(scanResult("HomeNet", HOME, "[WPA2-PSK-CCMP][ESS]", -40));
		// Connecting to this encrypted network opens the share dialog.
		waitFor(() -> shownShareDialog() != null);
		ShareApDialog dialog = shownShareDialog();
		EditText password = (EditText) dialog.findViewById(R.id.account_password);
		password.setText("secret1");
		// The seven-character password leaves Save disabled; the nine-character one below is
		// saved.
		assertFalse(dialog.findViewById(R.id.account_dialog_save).isEnabled());
		password.setText("secret123");
		dialog.findViewById(R.id.account_dialog_save).performClick();
		// Saving writes the network to the collect table with the city name for the stored
		// coordinates.
		waitFor(() -> count(DbContract.WIFI_COLLECT_URI, "sBSSID=? AND sCityName=?", HOME, "Beijing") == 1);

		// Later, disconnected and near no listed hotspot: the list sync uploads the share.
		sendNetworkState(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
		// A scan with no listed hotspot while disconnected starts the list sync that uploads
		// unsent shares.
		scan(scanResult("Elsewhere", "00:00:00:00:00:09", "[WPA2-PSK-CCMP][ESS]", -60));
		// haveUpload=1 marks the uploaded row, and autoScanSuspended back at false shows the sync
		// has ended.
		waitFor(() -> count(DbContract.WIFI_COLLECT_URI, "haveUpload=1") == 1 && !WiFiScanService.autoScanSuspended);
		// Reads the server's list directly to see what the upload sent.
		JSONObject shared = HttpRequester.postJson(LIST_URL).getJSONArray("WiFiCollectList").getJSONObject(0);
		assertEquals("HomeNet", shared.getString("sSSID"));
		assertEquals("secret123", shared.getString("sWiFiPassword"));
		assertEquals("131", shared.getString("sCityCode"));
		// Destroying the first service keeps it from reacting to the second phone's broadcasts.
		first.destroy();

		// The second phone, disconnected, scans HomeNet and an open network when its service starts.
		freshAppData();
		ScanResult home = scanResult("HomeNet", HOME, "[WPA2-PSK-CCMP][ESS]", -50);
		// The scan results are in place before the service starts, so its first scan sees them.
		shadowOf(wifiManager).setScanResults(Arrays.asList(home, scanResult("FreeNet", "00:00:00:00:00:0f", "[ESS]", -70)));
		Robolectric.buildService(WiFiScanService.class).create();
		// The sync brings HomeNet into the collect table, and the notification title reports
		// FreeNet, the open network in range.
		waitFor(() -> count(DbContract.WIFI_COLLECT_URI, "sBSSID=?", HOME) == 1 && !WiFiScanService.autoScanSuspended
				&& "Open network FreeNet is in range".equals(notificationLine(Notification.EXTRA_TITLE)));
		// Scanning HomeNet again, now that it is a known hotspot, makes the service add it to the
		// configured networks.
		scan(home);
		waitFor(() -> !wifiManager.getConfiguredNetworks().isEmpty());
		WifiConfiguration joined = wifiManager.getConfiguredNetworks().get(0);
		// WifiConfiguration keeps the SSID and the pre-shared key wrapped in double quotes.
		assertEquals("\"HomeNet\"", joined.SSID);
		assertEquals("\"secret123\"", joined.preSharedKey);
	}

	@Test
	public void syncFetchesEveryPageOncePerDay() throws Exception {
		// Thirty shares on the server give the sync several to fetch; their BSSIDs end in 10 to
		// 39.
		for (int i = 0; i < 30; i++) {
			HttpRequester.postJson("https://www.hotspot-share.example/portal/sharewifi?sSSID=Net" + i
					+ "&sBSSID=00:00:00:00:01:" + (10 + i) + "&sWiFiPassword=pass" + i + "&iEncrpy=2");
		}
		// A local row for Net0 with an outdated password, which the sync must replace rather than
		// duplicate.
		ContentValues old = new ContentValues();
		old.put("sBSSID", "00:00:00:00:01:10");
		old.put("sSSID", "Net0");
		old.put("sWiFiPassword", "old");
		app.getContentResolver().insert(DbContract.WIFI_COLLECT_URI, old);
		Robolectric.buildService(WiFiScanService.class).create();

		scan(scanResult("Elsewhere", "00:00:00:00:00:09", "[ESS]", -60));
		// Thirty rows means every shared network arrived once, and the next check shows Net0 now
		// carries the server's password.
		waitFor(() -> count(DbContract.WIFI_COLLECT_URI, null) == 30 && !WiFiScanService.autoScanSuspended);
		assertEquals(1, count(DbContract.WIFI_COLLECT_URI, "sBSSID=? AND sWiFiPassword=?", "00:00:00:00:01:10", "pass0"));

		// A second scan on the same day fetches nothing.
		HttpRequester.postJson("https://www.hotspot-share.example/portal/sharewifi?sSSID=Late&sBSSID=00:00:00:00:02:00");
		scan(scanResult("Elsewhere", "00:00:00:00:00:09", "[ESS]", -60));
		// Gives a worker thread time to run in case a sync started; the count must stay at 30.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30, count(DbContract.WIFI_COLLECT_URI, null));
	}

	@Test
	public void dontShareFiltersTheNetwork() throws Exception {
		registerAccount();
		Robolectric.buildService(WiFiScanService.class).create();
		ScanResult office = scanResult("OfficeNet", "00:11:22:33:44:bb", "[WPA2-PSK-CCMP][ESS]", -40);
		connectTo(office);
		waitFor(() -> shownShareDialog() != null);
		ShareApDialog dialog = shownShareDialog();
		((CheckBox) dialog.findViewById(R.id.account_dont_share)).setChecked(true);
		dialog.findViewById(R.id.account_dialog_cancel).performClick();
		// Cancel with the box checked adds the network to the filter table instead of sharing it.
		waitFor(() -> count(DbContract.WIFI_FILTER_URI, "sBSSID=?", office.BSSID) == 1);

		sendNetworkState(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
		// Status 4 is preset so the wait below sees the new login's result.
		WifiUtils.setLoginStatus(app, 4);
		connectTo(office);
		waitFor(() -> WifiUtils.getLoginStatus(app) == 0);
		// A filtered network gets no share dialog when it is connected again.
		assertEquals(null, shownShareDialog());
	}

	@Test
	public void providerRejectsDuplicateBssidAndUnknownTable() {
		ContentValues values = new ContentValues();
		values.put("sBSSID", HOME);
		values.put("sSSID", "HomeNet");
		// The first insert returns a row URI, and a second one with the same BSSID returns null.
		assertNotNull(app.getContentResolver().insert(DbContract.WIFI_FILTER_URI, values));
		assertNull(app.getContentResolver().insert(DbContract.WIFI_FILTER_URI, values));
		// A table name the provider does not know throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> app.getContentResolver()
				.query(Uri.parse("content://com.ralvalix.wifiscanner.provider/tbl_Unknown"), null, null, null, null));
	}
}
