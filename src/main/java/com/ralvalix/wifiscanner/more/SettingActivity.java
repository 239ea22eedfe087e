/*
 * Settings screen built from an XML preference file, under a custom title bar with a back button.
 * The two checkbox preferences feed their new values into the StateFormatter instance: one turns
 * the notification on or off and shows or cancels it at once, the other sets whether the hotword
 * is hidden. Both also report to StatsAgent.
 */
package com.ralvalix.wifiscanner.more;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.analytics.agent.StatsAgent;
import com.ralvalix.wifiscanner.R;
import com.ralvalix.wifiscanner.wifi.StateFormatter;

public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, View.OnClickListener {

	private CheckBoxPreference enableNotificationPref;
	private CheckBoxPreference showHotwordPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view exists, and PreferenceActivity
		// creates it in super.onCreate, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.application_settings);
		// The custom title layout is set before the lookups below, which need its title and back
		// button views.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_with_back);

		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText(R.string.more_nofitication_title);

		Button back = (Button) findViewById(R.id.titlebar_back_btn);
		back.setOnClickListener(this);

		// The keys must match those in the XML file, because findPreference returns null for an
		// unknown key and the next call would then throw.
		enableNotificationPref = (CheckBoxPreference) findPreference("enable_notification");
		enableNotificationPref.setOnPreferenceChangeListener(this);

		showHotwordPref = (CheckBoxPreference) findPreference("show_hotword");
		showHotwordPref.setOnPreferenceChangeListener(this);
		getListView().setBackgroundColor(
				getResources().getColor(R.color.mainview_backgroud_color));
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		if (newValue != null) {
			// Checkbox preferences pass a Boolean, so the cast holds for both keys handled here.
			boolean isCheck = (Boolean) newValue;
			if (TextUtils.equals(key, "enable_notification")) {
				StateFormatter stateFormatter = StateFormatter
						.getInstance(this);
				stateFormatter.setNotificationEnabled(isCheck);
				if (isCheck) {
					StatsAgent.onEvent(getApplicationContext(), "open_notification");
					// The notification is shown or cancelled right away, not on the next state
					// update.
					stateFormatter.showNotification();
				} else {
					StatsAgent.onEvent(getApplicationContext(), "close_notification");
					stateFormatter.cancelNotification();
				}
			} else if (TextUtils.equals(key, "show_hotword")) {
				StateFormatter stateFormatter = StateFormatter
						.getInstance(this);
				// The flag is inverted: a checked box gives setHotwordHidden(false).
				stateFormatter.setHotwordHidden(!isCheck);
			}
		}
		// Returning true lets the checkbox save its new value, and it does so for any key, even
		// when newValue is null.
		return true;
	}

	@Override
	protected void onPause() {
		StatsAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsAgent.onResume(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.titlebar_back_btn) {
			// The title bar's back button acts just like the system back key.
			onBackPressed();
		}
	}
}
