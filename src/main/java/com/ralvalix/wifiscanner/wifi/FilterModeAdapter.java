package com.ralvalix.wifiscanner.wifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvalix.wifiscanner.R;
import com.ralvalix.wifiscanner.util.WifiUtils;

final class FilterModeAdapter extends BaseAdapter {
    private Context context;
    private WifiFilterDialog dialog;

    private String[] modeNames;
    private int[] modeValues;

    FilterModeAdapter(WifiFilterDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
        modeNames = context.getResources().getStringArray(R.array.wifi_filter_mode_entries);
        modeValues = context.getResources().getIntArray(R.array.wifi_filter_mode_int_values);
    }

    @Override
    public final int getCount() {
        return modeNames.length;
    }

    @Override
    public final Object getItem(int position) {
        return modeValues[position];
    }

    @Override
    public final long getItemId(int position) {
        return modeValues[position];
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_radio_button, null);
        TextView title = (TextView) view.findViewById(R.id.radio_button_title);
        RadioButton rb = (RadioButton) view.findViewById(R.id.radio_button);
        title.setText(modeNames[position]);
        if (WifiUtils.getWifiFilterMode(context) == modeValues[position]) {
            rb.setChecked(true);
        } else {
            rb.setChecked(false);
        }
        view.setTag(position);
        view.setOnClickListener(dialog);
        return view;
    }
}
