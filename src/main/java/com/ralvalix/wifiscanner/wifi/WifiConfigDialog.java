package com.ralvalix.wifiscanner.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvalix.wifiscanner.R;

public final class WifiConfigDialog extends AlertDialog implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    private AccessPoint mAccessPoint;

    private boolean mEdit;

    private DialogInterface.OnClickListener saveListener;

    private TextView mSsidView;
    private int mSecurity;
    private TextView mPasswordView;

    private View mView;

    public static boolean isDialogEnabled() {
        return false;
    }

    protected WifiConfigDialog() {
        super(null);
    }

    /**
     * Add a key value pair row to the dialog view
     */
    private void addInfoRow(ViewGroup group, int key, String value) {
        View row = getLayoutInflater().inflate(R.layout.wifi_dialog_row, group, false);
        ((TextView) row.findViewById(R.id.name)).setText(key);
        ((TextView) row.findViewById(R.id.value)).setText(value);
        group.addView(row);
    }

    private void updateSaveButton() {
        boolean enabled;
        if (mSsidView != null && mSsidView.length() == 0) {
            enabled = false;
        } else if (mAccessPoint == null || mAccessPoint.networkId == -1) {
            if (mSecurity == 1 && mPasswordView.length() == 0) {
                enabled = false;
            } else if (mSecurity == 2 && mPasswordView.length() < 8) {
                enabled = false;
            } else {
                enabled = true;
            }
        } else {
            enabled = true;
        }
        getButton(BUTTON_POSITIVE).setEnabled(enabled);
    }

    private void updateFieldsVisibility() {
        if (mSecurity == 0) {
            mView.findViewById(R.id.fields).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.fields).setVisibility(View.VISIBLE);
            if (mPasswordView == null) {
                // First time we've shown the password view
                mPasswordView = (TextView) mView.findViewById(R.id.password);
                mPasswordView.addTextChangedListener(this);
                ((CheckBox) mView.findViewById(R.id.show_password)).setOnClickListener(this);
                if (mAccessPoint != null && mAccessPoint.networkId != -1) {
                    mPasswordView.setHint(R.string.wifi_unchanged);                
                }
            }
            if (mSecurity == 3) {
                mView.findViewById(R.id.eap).setVisibility(View.VISIBLE);
            } else {
                mView.findViewById(R.id.eap).setVisibility(View.GONE);
            }
        }
    }

    public void afterTextChanged(Editable editable) {
        updateSaveButton();
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_password:
                mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT |
                        (((CheckBox) view).isChecked() ?
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                        InputType.TYPE_TEXT_VARIATION_PASSWORD));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mView = getLayoutInflater().inflate(R.layout.wifi_dialog, null);
        setView(mView);
        setInverseBackgroundForced(true);

        Context context = getContext();
        Resources resources = context.getResources();
        if (mAccessPoint == null) {
            // Add a new network
            setTitle(R.string.wifi_add_network);
            mView.findViewById(R.id.type).setVisibility(View.VISIBLE);
            mSsidView = (TextView) mView.findViewById(R.id.ssid);
            mSsidView.addTextChangedListener(this);
            ((Spinner) mView.findViewById(R.id.security)).setOnItemSelectedListener(this);
            setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.wifi_save), saveListener);
        } else {
            setTitle(mAccessPoint.title);
            ViewGroup group = (ViewGroup) mView.findViewById(R.id.info);
            NetworkInfo.DetailedState state = mAccessPoint.getDetailedState();
            if (state != null) {
                addInfoRow(group, R.string.wifi_status, StateFormatter.formatState(getContext(), null, state));
            }

            addInfoRow(group, R.string.wifi_security,
                    resources.getStringArray(R.array.wifi_security)[mAccessPoint.security]);

            int level = mAccessPoint.getSignalLevel();
            if (level != -1) {
                addInfoRow(group, R.string.wifi_signal,
                        resources.getStringArray(R.array.wifi_signal)[level]);
            }

            WifiInfo info = mAccessPoint.getWifiInfo();
            if (info != null) {
                addInfoRow(group, R.string.wifi_speed, info.getLinkSpeed() + "Mbps");
                int address = info.getIpAddress();
                if (address != 0) {
                    addInfoRow(group, R.string.wifi_ip_address, Formatter.formatIpAddress(address));
                }
            }

            if (mAccessPoint.networkId == -1 || mSecurity == 0 || mEdit) {
                updateFieldsVisibility();
            }

            if (mEdit) {
                setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.wifi_save), saveListener);
            } else {
                boolean configured = mAccessPoint.networkId != -1;
                if (state == null && level != -1) {
                    setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.wifi_connect), saveListener);
                }
                if (configured) {
                    setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.wifi_forget), saveListener);
                }
            }
        }

        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.wifi_cancel), saveListener);

        super.onCreate(savedInstanceState);

        if (getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            updateSaveButton();
        }

    }

    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        mSecurity = position;
        updateFieldsVisibility();
        updateSaveButton();
    }

    public void onNothingSelected(AdapterView parent) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
