package com.ralvalix.wifiscanner.wifi;

import android.database.Cursor;
import android.os.AsyncTask;

final class CursorCleanupTask extends AsyncTask<Void, Void, Void> {

    private WiFiScanService service;

    CursorCleanupTask(WiFiScanService service) {
        this.service = service;
    }

    @Override
    protected final Void doInBackground(Void[] params) {
        Cursor cursor = service.queryUnUploadedData();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (WiFiScanService.needsUpload(service, cursor)) {
                    WiFiScanService.uploadWifiRecord(service, cursor);
                }
            }
            cursor.close();
        }
        return null;
    }

}
