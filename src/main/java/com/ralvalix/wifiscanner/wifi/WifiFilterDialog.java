package com.ralvalix.wifiscanner.wifi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralvalix.wifiscanner.CustomTitleDialog;
import com.ralvalix.wifiscanner.R;
import com.ralvalix.wifiscanner.util.WifiUtils;

public final class WifiFilterDialog extends CustomTitleDialog
        implements View.OnClickListener {

    private Context context;
    private FilterListener listener;

    private int currentMode;

    private ListView filterList;
    private FilterModeAdapter adapter;

    public WifiFilterDialog(Context context, FilterListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        currentMode = WifiUtils.getWifiFilterMode(context);
    }

    @Override
    protected final int getTitleRes() {
        return R.string.settings_wifi_filter_mode_title;
    }

    public final void onClick(View view) {
        if (view.getId() != R.id.wifi_filter_cancel) {
            int id = (Integer) view.getTag();
            if (currentMode != id) {
                WifiUtils.setWifiFilterMode(context, id);
                listener.onFilterChanged();
            }
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        contentView = getLayoutInflater().inflate(R.layout.access_point_filter_dialog, null);
        setInverseBackgroundForced(true);
        setView(contentView);
        filterList = (ListView) contentView.findViewById(R.id.filter_list);
        adapter = new FilterModeAdapter(this, context);
        filterList.setAdapter(adapter);
        Button cancel = (Button) contentView.findViewById(R.id.wifi_filter_cancel);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(this);
        super.onCreate(savedInstanceState);
    }
}
