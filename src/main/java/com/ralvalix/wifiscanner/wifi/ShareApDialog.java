/*
 * Dialog that asks for an access point's password in order to share it. onCreate reuses the
 * account_dialog layout, hiding the user field, title and register button and relabelling the
 * rest. Typing enables Save once the password reaches 8 characters. Save stores the password and
 * SSID through WifiUtils and passes 0 to the result callback. Cancel with the don't-share box
 * ticked adds the BSSID to the filter table on a background thread through SaveFilterRunnable.
 * Either button dismisses the dialog.
 */
package com.ralvalix.wifiscanner.wifi;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.analytics.agent.StatsAgent;
import com.ralvalix.wifiscanner.CustomTitleDialog;
import com.ralvalix.wifiscanner.R;
import com.ralvalix.wifiscanner.ValueCallback;
import com.ralvalix.wifiscanner.location.AddressInfo;
import com.ralvalix.wifiscanner.location.LocationTracker;
import com.ralvalix.wifiscanner.util.DbContract;
import com.ralvalix.wifiscanner.util.WifiUtils;

public final class ShareApDialog extends CustomTitleDialog
		implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Context context;
	private AccessPoint apInfo;
	private LocationTracker locationTracker;
	private WifiManager wifiManager;
	/**
	 * Receives 0 only when the user saves; cancel never calls it.
	 */
	private ValueCallback resultCallback;

	/**
	 * These view fields are assigned in onCreate and stay null until it runs.
	 */
	private EditText passwordInput;
	private Button saveButton;
	private Button cancelButton;

	private TextView accountInfo;
	private TextView nameLabel;
	private TextView pwdLabel;
	private CheckBox dontShareCheck;

	private CheckBox showPasswordCheck;

	/**
	 * Resolves the WifiManager and LocationTracker once, up front. The views are built later, in
	 * onCreate.
	 */
	protected ShareApDialog(Context context, AccessPoint apInfo, ValueCallback resultCallback) {
		super(context);
		this.context = context;
		this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		this.apInfo = apInfo;
		this.locationTracker = LocationTracker.getInstance(this.context);
		this.resultCallback = resultCallback;
	}

	private void updateSaveButton() {
		String password = passwordInput.getText().toString();
		// Example: "abc12345" has 8 characters and enables Save, while "abc1234" has 7 and
		// disables it.
		if (!TextUtils.isEmpty(password) && password.length() >= 8) {
			saveButton.setEnabled(true);
		} else {
			saveButton.setEnabled(false);
		}
	}

	@Override
	protected final int getTitleRes() {
		return R.string.wifi_connect_share;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		updateSaveButton();
	}

	/**
	 * Inserts a row of BSSID, SSID and the current time in milliseconds into WIFI_FILTER_URI, and
	 * is run from SaveFilterRunnable off the main thread. A BSSID still null after the fallback
	 * records an analytics event and inserts nothing. An SQLiteException is logged and reported
	 * rather than thrown.
	 */
	protected final void saveBssidToFilter() {
		ContentResolver resolver = this.context.getContentResolver();

		try {
			ContentValues values = new ContentValues();
			String bssid = this.apInfo.getBssid();
			// Falls back to the BSSID of the current connection
			if (bssid == null) {
				WifiInfo info = this.wifiManager.getConnectionInfo();
				bssid = info.getBSSID();
			}
			if (bssid == null) {
				StatsAgent.onEvent(context, "add_filter_failed", "null");
				return;
			}
			values.put("sBSSID", bssid);
			values.put("sSSID", this.apInfo.ssid);
			values.put("dUpdateTime", System.currentTimeMillis());
			resolver.insert(DbContract.WIFI_FILTER_URI, values);
		} catch (SQLiteException e) {
			AddressInfo.logError("ShareAPDialog", "saveBSSIDIntoFilterDB : " + e.toString());
			StatsAgent.onEvent(context, "add_filter_failed", e.toString());
			e.printStackTrace();
		}

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the show-password box is handled. Ticking it switches the field between the visible
		// and masked password variations, always keeping TYPE_CLASS_TEXT.
		switch (buttonView.getId()) {
		case R.id.account_show_password:
			int type = InputType.TYPE_CLASS_TEXT;
			if (isChecked) {
				type |= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
			} else {
				type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
			this.passwordInput.setInputType(type);
			break;
		}
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		// The password and SSID are saved before the callback runs, so both are stored by the time
		// it receives 0.
		case R.id.account_dialog_save: {
			WifiUtils.setLastApPassword(this.context, this.passwordInput.getText().toString());
			WifiUtils.setLastSsid(this.context, this.apInfo.ssid);
			this.resultCallback.accept(0);
		}
			break;
		case R.id.account_dialog_cancel: {
			// Declining to share adds the access point to the filter list
			if (this.dontShareCheck.isChecked()) {
				SaveFilterRunnable runnable = new SaveFilterRunnable(this);
				Thread thread = new Thread(runnable);
				thread.start();
			}
		}
			break;
		}
		// Both buttons reach this line, so the dialog closes after save as well as after cancel.
		dismiss();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		// Views are inflated and wired before super.onCreate. updateSaveButton runs last, so Save
		// starts disabled while the field is empty.
		this.contentView = this.getLayoutInflater().inflate(R.layout.account_dialog, null);
		setView(this.contentView);

		EditText user = (EditText) this.contentView.findViewById(R.id.account_user);
		user.setVisibility(View.GONE);

		TextView title = (TextView) this.contentView.findViewById(R.id.current_dialog_title);
		title.setVisibility(View.GONE);

		this.passwordInput = (EditText) this.contentView.findViewById(R.id.account_password);
		this.passwordInput.addTextChangedListener(this);

		this.showPasswordCheck = (CheckBox) this.contentView.findViewById(R.id.account_show_password);
		this.showPasswordCheck.setOnCheckedChangeListener(this);

		this.nameLabel = (TextView) this.contentView.findViewById(R.id.account_name_label);
		this.pwdLabel = (TextView) this.contentView.findViewById(R.id.account_pwd_label);
		this.accountInfo = (TextView) this.contentView.findViewById(R.id.current_account_info);
		this.dontShareCheck = (CheckBox) this.contentView.findViewById(R.id.account_dont_share);

		this.dontShareCheck.setVisibility(View.VISIBLE);
		String[] secItems = this.context.getResources().getStringArray(R.array.wifi_security);
		// apInfo.security indexes the wifi_security array and must be within its bounds. A value
		// of 2 also swaps the password label for the PSK text.
		this.nameLabel.setText(this.context.getString(R.string.wifo_connect_share_security, secItems[this.apInfo.security]));
		if (this.apInfo.security == 2) {
			this.pwdLabel.setText(R.string.wifo_connect_share_psk_password);
		}
		this.accountInfo.setText(this.apInfo.ssid);

		this.saveButton = (Button) this.contentView.findViewById(R.id.account_dialog_save);
		this.cancelButton = (Button) this.contentView.findViewById(R.id.account_dialog_cancel);
		Button registerBtn = (Button) this.contentView.findViewById(R.id.account_dialog_register);

		this.saveButton.setOnClickListener(this);
		this.saveButton.setText(R.string.wifi_connect_share_btn);

		this.cancelButton.setText(R.string.wifi_connect_don_backup_btn);
		this.cancelButton.setOnClickListener(this);
		registerBtn.setVisibility(View.GONE);

		super.onCreate(savedInstanceState);

		updateSaveButton();
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
