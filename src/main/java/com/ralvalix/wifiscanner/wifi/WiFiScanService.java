/*
 * A background service started by the main screen. Scan results and network changes both reach
 * handleBroadcast through the receiver registered in onCreate. A new connection starts
 * FirstCheckTask once per BSSID, and scan results while disconnected lead to checkScanResults. The
 * query callbacks and tasks are given this service, and its package-private methods are the
 * actions they can take: joining, notifying, fetching the list and uploading shares. The static
 * autoScanSuspended flag gates both scan handling and uploads while a list sync runs.
 */
package com.ralvalix.wifiscanner.wifi;

import android.app.Dialog;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.WindowManager;

import com.ralvalix.wifiscanner.R;
import com.ralvalix.wifiscanner.ValueCallback;
import com.ralvalix.wifiscanner.provider.QueryBuilder;
import com.ralvalix.wifiscanner.provider.QueryCallback;
import com.ralvalix.wifiscanner.provider.QuerySource;
import com.ralvalix.wifiscanner.util.DbContract;
import com.ralvalix.wifiscanner.util.HttpRequester;
import com.ralvalix.wifiscanner.util.WifiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

/**
 * Scans every 60 s, logs in at portal hotspots when Wi-Fi connects, offers to share secured
 * networks, and joins the shared hotspots in range while Wi-Fi is not connected.
 */
public class WiFiScanService extends Service implements ValueCallback {

	private static final String SHARE_URL = "https://www.hotspot-share.example/portal/sharewifi?";
	/** The columns of a hotspot list row that are uploaded under their own names. */
	private static final String[] UPLOAD_COLUMNS = { "sBSSID", "sSSID", "sWiFiPassword", "iEncrpy",
			"fLongitude", "fLatitude", "sCityCode", "sCityName" };

	/** True while a ServerSyncTask runs. */
	static boolean autoScanSuspended = false;

	Context context;
	WifiManager wifiManager;
	ContentResolver contentResolver;
	StateFormatter notificationHelper;
	int lastStatus;
	boolean pendingNotify;

	private ScanHandler scanHandler;
	private ScanReceiver scanReceiver;
	/** The BSSID that the login checks ran for, null while disconnected. */
	private String connectedBssid;
	/** The access point that the share dialog offers. */
	private AccessPoint sharedAp;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		contentResolver = getContentResolver();
		notificationHelper = StateFormatter.getInstance(this);
		scanHandler = new ScanHandler(this);
		scanHandler.requestScan();
		scanReceiver = new ScanReceiver(this);
		IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		// Network state changes share the receiver with scan results, and handleBroadcast tells
		// them apart by action.
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(scanReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(scanReceiver);
		scanHandler.removeMessages(0);
		super.onDestroy();
	}

	final void handleBroadcast(Intent intent) {
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (info == null) {
				return;
			}
			String bssid = wifiManager.getConnectionInfo().getBSSID();
			// Comparing with connectedBssid makes the checks run once per access point: repeated
			// connected broadcasts for the same BSSID do nothing, while roaming to another BSSID
			// runs them again.
			if (info.isConnected() && bssid != null && !bssid.equals(connectedBssid)) {
				connectedBssid = bssid;
				WifiUtils.setServiceUpdateEnabled(this, false);
				// The thread pool executor lets this task run alongside other AsyncTasks instead
				// of waiting in the serial queue that execute() uses.
				new FirstCheckTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
				// Clearing the BSSID lets a reconnection to the same access point run the checks
				// again; the login status is reset to -1.
				connectedBssid = null;
				WifiUtils.setLoginStatus(this, -1);
			}
		} else if (!autoScanSuspended && !WifiUtils.isWifiConnected(this)) {
			checkScanResults();
		}
	}

	/**
	 * Tries to join the strongest secured access point, tells of the strongest open one, and
	 * fetches the hotspot list when none of the scan is in it.
	 */
	private void checkScanResults() {
		ScanResult secured = null;
		ScanResult open = null;
		StringBuilder bssids = new StringBuilder();
		for (ScanResult result : wifiManager.getScanResults()) {
			// Builds a comma list with no leading comma, for example "x,y" for two results, which
			// is the format COLLECT splits.
			bssids.append(bssids.length() == 0 ? "" : ",").append(result.BSSID);
			if (AccessPoint.getSecurity(result) == 0) {
				// Strictly greater keeps the first of equally strong results; level is in dBm, so
				// -50 beats -70.
				if (open == null || result.level > open.level) {
					open = result;
				}
			} else if (secured == null || result.level > secured.level) {
				secured = result;
			}
		}
		// Each candidate's BSSID is looked up in the filter table, and the named callback receives
		// that result together with the access point.
		if (secured != null) {
			AccessPoint ap = new AccessPoint(secured);
			query(QuerySource.FILTER, ap.getBssid(), new CursorCloseCallback(this, ap));
		}
		if (open != null) {
			AccessPoint ap = new AccessPoint(open);
			query(QuerySource.FILTER, ap.getBssid(), new FilterCheckCallback(this, ap));
		}
		// An empty scan starts no COLLECT query.
		if (bssids.length() > 0) {
			query(QuerySource.COLLECT, bssids.toString(), new CursorEmptyCheck(this));
		}
	}

	private void query(QuerySource source, String keyword, QueryCallback callback) {
		new QueryBuilder(this).setSource(source).setKeyword(keyword).execute(callback);
	}

	private Cursor queryByBssid(Uri uri, String column, String bssid) {
		// Unlike query, this runs on the calling thread, and the caller must close the returned
		// cursor.
		return contentResolver.query(uri, new String[] { column }, "sBSSID=?", new String[] { bssid }, null);
	}

	private boolean isListed(Uri uri, String bssid) {
		Cursor cursor = queryByBssid(uri, "sBSSID", bssid);
		// A null cursor counts as not listed.
		boolean listed = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		return listed;
	}

	/**
	 * Joins the access point with the password that the hotspot list holds for it, if any.
	 */
	final void tryConnectToAp(AccessPoint ap) {
		Cursor cursor = queryByBssid(DbContract.WIFI_COLLECT_URI, "sWiFiPassword", ap.getBssid());
		if (cursor == null) {
			return;
		}
		// A missing or empty password leaves the access point alone.
		if (cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
			// Quoted because WifiConfiguration treats a quoted value as an ASCII passphrase or
			// key; the same applies to the SSID below.
			String password = "\"" + cursor.getString(0) + "\"";
			WifiConfiguration config = new WifiConfiguration();
			config.SSID = "\"" + ap.ssid + "\"";
			// Security 1 is WEP, which uses key slot 0 with no key management; every other secured
			// type is given the password as a pre-shared key.
			if (ap.security == 1) {
				config.wepKeys[0] = password;
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			} else {
				config.preSharedKey = password;
			}
			int networkId = wifiManager.addNetwork(config);
			// addNetwork returns -1 on failure; passing true to enableNetwork disables the other
			// saved networks so that the system tries this one.
			if (networkId != -1) {
				wifiManager.enableNetwork(networkId, true);
			}
		}
		cursor.close();
	}

	final void showNotificationIfNotConnected(AccessPoint ap) {
		// Checked again at call time, because a connection may have come up since the scan.
		if (!WifiUtils.isWifiConnected(this)) {
			notificationHelper.show(getString(R.string.wifi_notification_open_network, ap.title), true);
		}
	}

	/**
	 * No hotspot of the list is in range: fetches the list, at most once a day.
	 */
	final void fetchHotspotListIfDue() {
		long now = System.currentTimeMillis();
		// For example, a sync at time T allows the next one no earlier than T plus 24 hours. The
		// date is stored before the task starts, so a failed sync still waits a full day.
		if (now - WifiUtils.getLastApSyncDate(this) >= DateUtils.DAY_IN_MILLIS) {
			WifiUtils.setLastApSyncDate(this, now);
			new ServerSyncTask(this).execute();
		}
	}

	final void updateHotwordIfShown() {
		if (WifiUtils.isHotwordShown(this)) {
			new RssiListTask(this).execute();
		}
	}

	/**
	 * Uploads the pending shares, unless a running ServerSyncTask does.
	 */
	final void uploadSharesIfNotSyncing() {
		// Skipped while a sync runs; the pending rows keep haveUpload 0 for a later pass.
		if (!autoScanSuspended) {
			new CursorCleanupTask(this).execute();
		}
	}

	/**
	 * The login succeeded: says so in the notification and opens the ad.
	 */
	final void showNotification() {
		notificationHelper.show(getString(R.string.wifi_notification_login_successful), true);
		// Shown as an overlay because a service has no activity window to attach a dialog to.
		showOverOtherApps(new AdDialog(this));
	}

	/**
	 * Offers to share the connected network when it is secured and neither in the hotspot list
	 * nor filtered.
	 */
	final void queryApInfo() {
		// Only the scan entry with the connected BSSID is considered, and the loop returns after
		// it whether or not the dialog is shown.
		WifiInfo info = wifiManager.getConnectionInfo();
		for (ScanResult result : wifiManager.getScanResults()) {
			if (result.BSSID != null && result.BSSID.equals(info.getBSSID())) {
				AccessPoint ap = new AccessPoint(result);
				ap.update(info, NetworkInfo.DetailedState.CONNECTED);
				// Two direct provider lookups on the calling thread: the network must be new to
				// the hotspot list and not filtered by the user.
				if (ap.security != 0 && !isListed(DbContract.WIFI_COLLECT_URI, ap.getBssid())
						&& !isListed(DbContract.WIFI_FILTER_URI, ap.getBssid())) {
					// Stored so that accept knows which network the dialog was about, since the
					// callback receives only an int.
					sharedAp = ap;
					showOverOtherApps(new ShareApDialog(this, ap, this));
				}
				return;
			}
		}
	}

	private void showOverOtherApps(Dialog dialog) {
		// TYPE_APPLICATION_OVERLAY lets a dialog without an activity appear above other apps, and
		// it needs the draw-over-other-apps permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
		dialog.show();
	}

	/**
	 * 0 comes from the share dialog's save: the shared network goes into the hotspot list.
	 */
	@Override
	public void accept(int value) {
		if (value == 0 && sharedAp != null) {
			// SHARE reads the SSID and password that the dialog stored, so it must run after the
			// dialog's save.
			query(QuerySource.SHARE, sharedAp.getBssid(), new NoopQueryCallback(this));
		}
	}

	/**
	 * The hotspot list's rows that are not uploaded yet.
	 */
	final Cursor queryUnUploadedData() {
		// All columns are projected so that uploadWifiRecord can read each field it sends by name;
		// the argument "0" selects the rows still pending.
		return contentResolver.query(DbContract.WIFI_COLLECT_URI, DbContract.getWifiCollectColumns(),
				"haveUpload=?", new String[] { "0" }, null);
	}

	static boolean needsUpload(WiFiScanService service, Cursor cursor) {
		return !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("sWiFiPassword")));
	}

	/**
	 * Posts the row to the share server and marks it uploaded when the server took it.
	 */
	static void uploadWifiRecord(WiFiScanService service, Cursor cursor) {
		try {
			StringBuilder url = new StringBuilder(SHARE_URL);
			// Each column is appended as name=value&, and sShareName comes last with no trailing
			// ampersand, taking its value from sLastShareName.
			for (String column : UPLOAD_COLUMNS) {
				url.append(column).append('=').append(encode(cursor, column)).append('&');
			}
			url.append("sShareName=").append(encode(cursor, "sLastShareName"));
			// errno is read as an int here, so a non-numeric errno throws JSONException and the
			// row stays pending.
			if (HttpRequester.postJson(url.toString()).getInt("errno") == 0) {
				ContentValues values = new ContentValues();
				values.put("haveUpload", 1);
				String id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
				// Marks only this row, by _ID, so later calls to queryUnUploadedData no longer
				// return it.
				service.contentResolver.update(DbContract.WIFI_COLLECT_URI, values,
						BaseColumns._ID + "=?", new String[] { id });
			}
		} catch (JSONException e) {
			// Failures are only logged; the row keeps haveUpload 0, so queryUnUploadedData still
			// returns it.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private static String encode(Cursor cursor, String column) throws UnsupportedEncodingException {
		String value = cursor.getString(cursor.getColumnIndex(column));
		// Null column values are sent as empty strings; for example, a row without sCityCode sends
		// sCityCode=&.
		return URLEncoder.encode(value == null ? "" : value, "utf-8");
	}
}
