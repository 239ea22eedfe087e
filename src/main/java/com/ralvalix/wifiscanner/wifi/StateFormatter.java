/*
 * A lazily created singleton holds the application context, the notification channel and two flags
 * read from preferences once, at creation. show builds the single ongoing notification under a
 * fixed id, so each call replaces the previous one. It also remembers the text, so refresh can
 * rebuild the notification after the hot word setting changes. formatState is static and needs no
 * instance.
 */
package com.ralvalix.wifiscanner.wifi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.NetworkInfo;

import com.ralvalix.wifiscanner.R;
import com.ralvalix.wifiscanner.util.WifiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the login status notification, with the hot word as its second line, and formats
 * connection states for display. One instance per process.
 */
public final class StateFormatter {

	/**
	 * With a single id there is only ever one status notification, and cancelNotification removes
	 * it by the same id.
	 */
	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "login_status";

	private static StateFormatter instance;

	private Context context;
	private NotificationManager notificationManager;
	private boolean notificationEnabled;
	private boolean hotwordHidden;
	/** The text shown last, which refresh() shows again. */
	private String text;

	private StateFormatter(Context context) {
		// Keeping the application context stops the process-wide instance from holding on to an
		// activity.
		this.context = context.getApplicationContext();
		notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel that already exists does not create a duplicate.
		notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				this.context.getString(R.string.wifi_notification_channel),
				NotificationManager.IMPORTANCE_LOW));
		notificationEnabled = WifiUtils.isNotificationEnabled(this.context);
		hotwordHidden = !WifiUtils.isHotwordShown(this.context);
	}

	public static synchronized StateFormatter getInstance(Context context) {
		if (instance == null) {
			instance = new StateFormatter(context);
		}
		return instance;
	}

	/**
	 * @param ssid
	 *            named in the text when not null
	 * @return the state's text, from the string arrays that hold one entry per DetailedState
	 */
	public static String formatState(Context context, String ssid, NetworkInfo.DetailedState state) {
		if (ssid == null) {
			// The array position is the enum ordinal, so the arrays must list their entries in
			// DetailedState order; for example, CONNECTED reads the entry at CONNECTED.ordinal().
			return context.getResources().getStringArray(R.array.wifi_status)[state.ordinal()];
		}
		String format = context.getResources().getStringArray(R.array.wifi_status_with_ssid)[state.ordinal()];
		return String.format(format, ssid);
	}

	public final void setNotificationEnabled(boolean enabled) {
		// Affects only later calls to show; a notification that is already posted stays until it
		// is replaced or cancelled.
		notificationEnabled = enabled;
	}

	public final void setHotwordHidden(boolean hidden) {
		hotwordHidden = hidden;
		refresh();
	}

	/**
	 * Shows the stored login status.
	 */
	public final void showNotification() {
		show(context.getString(WifiUtils.getStatusMessageResId(WifiUtils.getLoginStatus(context))), false);
	}

	/**
	 * Shows the text, also as the ticker when asked, and remembers it for refresh().
	 */
	public final void show(String text, boolean ticker) {
		// The text is stored even while notifications are off, so a later refresh can show it.
		this.text = text;
		if (!notificationEnabled) {
			return;
		}
		Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(text)
				.setOngoing(true);
		if (ticker) {
			builder.setTicker(text);
		}
		String hotword = getHotword();
		// The second line appears only when the hot word is not hidden and the stored reply has a
		// hotword field.
		if (!hotwordHidden && hotword != null) {
			builder.setContentText(hotword);
		}
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	public final void refresh() {
		if (text != null) {
			show(text, false);
		}
	}

	public final void cancelNotification() {
		notificationManager.cancel(NOTIFICATION_ID);
	}

	/**
	 * The stored hot word is the whole reply of the hot word list; its "hotword" field is shown.
	 */
	private String getHotword() {
		String reply = WifiUtils.getHotWord(context);
		if (reply == null) {
			return null;
		}
		try {
			// With null as the fallback, a missing field yields null, and stored text that does
			// not parse also gives null.
			return new JSONObject(reply).optString("hotword", null);
		} catch (JSONException e) {
			return null;
		}
	}
}
