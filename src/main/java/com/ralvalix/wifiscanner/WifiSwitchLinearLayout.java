/*
 * Hosts a wifi on/off checkbox, a status line and an internet button, and keeps them in step with
 * the system wifi state. onFinishInflate finds the child views. register then subscribes
 * WifiStateReceiver to wifi state, supplicant and network broadcasts and attaches the checkbox
 * listener, while unregister undoes both, so each register needs one matching unregister. The
 * static helpers update the shared views from a given wifi state or connection state. Clicking the
 * checkbox asks WifiManager for the new state and disables the box until a later wifi state update
 * re-enables it.
 */
package com.ralvalix.wifiscanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvalix.wifiscanner.wifi.StateFormatter;

import java.util.concurrent.atomic.AtomicBoolean;

public class WifiSwitchLinearLayout extends LinearLayout implements
	View.OnClickListener{
	
	WifiManager wifiManager;
	AtomicBoolean pending = new AtomicBoolean(false);
	
	@Override
	public void onClick(View v) {
        	if (v.getId() == R.id.wifi_switch_checkbox) 
        	{
        		// The checkbox has already toggled when the click arrives, so isChecked gives the
        		// requested state.
        		boolean newState = switchCheckBox.isChecked();
        		int wifiState = wifiManager.getWifiState();
                // When switching on while wifi is already enabling or enabled, wifi is first
                // switched off before the enable request below.
                if (newState && (wifiState == WifiManager.WIFI_STATE_ENABLING ||
                		wifiState == WifiManager.WIFI_STATE_ENABLED)) 
                {
                	wifiManager.setWifiEnabled(false);
                }
        		if (wifiManager.setWifiEnabled(newState))
        	    {
        			// The box stays disabled until updateWifiState handles DISABLED, ENABLED or an
        			// unknown state.
        			switchCheckBox.setEnabled(false);
        	    }
        	    else 
        	    {
        	        statusText.setText(R.string.wifi_error);
        	    }
        				
            } 
        	else if (v.getId() == R.id.wifi_info_internet) 
            {
                // A failure to start a viewer for the link, for example when no browser is
                // installed, is shown as a toast.
                try 
                {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://m.hotspot-portal.example"));
                    context.startActivity(intent);
				} 
                catch (Exception e) 
                {
					Toast.makeText(context, R.string.wifi_browser_error,
							Toast.LENGTH_SHORT).show();
				}
            }
	}
	
	private final BroadcastReceiver wifiStateReceiver = new WifiStateReceiver(this);
	
	Context context;
	Button internetButton;
	CheckBox switchCheckBox;
	TextView statusText;
	private IntentFilter wifiIntentFilter;
	
	public WifiSwitchLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.context = context;
		wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		wifiIntentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifiIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		wifiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
	}
	
	// Updates the checkbox and status text for a WifiManager wifi state
	static void updateWifiState(WifiSwitchLinearLayout layout, int state)
	{
		// Transitional states lock the checkbox; settled states set its check mark to match and
		// unlock it; any other value shows an error and leaves the box unchecked and enabled.
		switch (state) {
			case WifiManager.WIFI_STATE_DISABLING:
				layout.statusText.setText(R.string.wifi_stopping);
				layout.switchCheckBox.setEnabled(false);
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				layout.switchCheckBox.setChecked(false);
				layout.statusText.setText(R.string.wifi_no_wifi_status);
				layout.switchCheckBox.setEnabled(true);
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				layout.statusText.setText(R.string.wifi_starting);
				layout.switchCheckBox.setEnabled(false);
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				layout.switchCheckBox.setChecked(true);
				layout.statusText.setText(null);
				layout.switchCheckBox.setEnabled(true);
				break;
			default:
				layout.switchCheckBox.setChecked(false);
				layout.statusText.setText(R.string.wifi_error);
				layout.switchCheckBox.setEnabled(true);
				break;
		}
	}
	
	// Shows the connection state of the current network while wifi is switched on
	static void updateConnectionState(WifiSwitchLinearLayout layout, NetworkInfo.DetailedState state)
	{
		// Does nothing while the box is unchecked or the state is null; otherwise the current SSID
		// and the state go through StateFormatter into the status line.
		if (state != null && layout.switchCheckBox.isChecked()) {
			WifiInfo connectionInfo = layout.wifiManager.getConnectionInfo();
			if (connectionInfo != null) {
				layout.statusText.setText(StateFormatter.formatState(layout.context, connectionInfo.getSSID(), state));
			}
		}
	}
	
	static void setInternetButtonVisible(WifiSwitchLinearLayout layout, boolean visible)
	{
		if (visible) {
			layout.internetButton.setVisibility(View.VISIBLE);
		} else {
			layout.internetButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	 protected void onFinishInflate() 
	{	
		// The child views exist only after inflation, so register must not be called before this
		// runs.
		switchCheckBox = (CheckBox) findViewById(R.id.wifi_switch_checkbox);
		statusText = (TextView) findViewById(R.id.wifi_info_textview);
		internetButton = (Button) findViewById(R.id.wifi_info_internet);
		internetButton.setOnClickListener(this);
	}
	
	/**
	 * Needs the checkbox found in onFinishInflate or the one passed to setCheckBox.
	 */
	public final void register() 
	{

        context.registerReceiver(wifiStateReceiver, wifiIntentFilter);
        switchCheckBox.setOnClickListener(this);
	}
	
	/**
	 * Replaces the checkbox the helpers update; call it before register so the click listener goes
	 * to the new box.
	 */
	public final void setCheckBox(CheckBox cb)
	{
		this.switchCheckBox = cb;
	}
	
	public final void unregister() {
		// unregisterReceiver throws if the receiver is not registered, so call this only after
		// register.
		context.unregisterReceiver(wifiStateReceiver);
		// Don't need any more wifi state changes
		switchCheckBox.setOnClickListener(null);
	}
}
