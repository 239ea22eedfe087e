package com.ralvalix.wifiscanner.wifi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.analytics.agent.StatsAgent;
import com.ralvalix.wifiscanner.location.AddressInfo;
import com.ralvalix.wifiscanner.util.DbContract;
import com.ralvalix.wifiscanner.util.HttpRequester;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ServerSyncTask extends AsyncTask<Void, Void, Void> {

    private WiFiScanService service;
    private int syncCount = 0;

    ServerSyncTask(WiFiScanService service) {
        this.service = service;
    }

    private int saveWifiList(JSONObject jsonData) throws JSONException {
        int count = 0;
        if (jsonData.getInt("errno") == 0) {
            JSONArray jsonArray = jsonData.getJSONArray("WiFiCollectList");
            count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonAp = jsonArray.getJSONObject(i);
                try {
                    ContentValues cv = toContentValues(jsonAp);
                    if (isExisting(cv.getAsString("sBSSID"))) {
                        updateApInfo(cv);
                    } else {
                        service.contentResolver.insert(DbContract.WIFI_COLLECT_URI, cv);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        syncCount += count;
        return count;
    }

    private Void syncAll() {
        Cursor cursor = service.queryUnUploadedData();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (WiFiScanService.needsUpload(service, cursor)) {
                    WiFiScanService.uploadWifiRecord(service, cursor);
                }
            }
            cursor.close();

            syncCount = 0;
            try {
                long lastSyncTime = getLatestSyncTime();

                JSONObject jsonData = null;
                if (lastSyncTime == 0) {
                    jsonData = HttpRequester.postJson("https://www.hotspot-share.example/portal/getallwifilist?isKey=111");
                } else if (lastSyncTime > 0) {
                    jsonData = HttpRequester.postJson("https://www.hotspot-share.example/portal/getallwifilist?isKey=111" + "&currentTimeMillis=" + lastSyncTime);
                }
                if (jsonData != null) {
                    // A full page of 25 entries means more may follow
                    while (saveWifiList(jsonData) >= 25) {
                        jsonData = HttpRequester.postJson("https://www.hotspot-share.example/portal/getallwifilist?isKey=111" + "&currentTimeMillis=" + getLastUpdateTime(jsonData));
                    }
                    StatsAgent.onEvent(service.context, "sync_with_server", String.valueOf(syncCount));
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }

    private void updateApInfo(ContentValues cv) {
        String bssid = cv.getAsString("sBSSID");
        String[] args = {bssid};
        try {
            service.contentResolver.update(DbContract.WIFI_COLLECT_URI, cv, "sBSSID=?", args);
        } catch (SQLiteException e) {
            AddressInfo.logError("WiFiScanService", "updateAPInfoIntoDB error: " + e.toString());
            e.printStackTrace();
        }
    }

    private boolean isExisting(String bssid) {
        Cursor cursor = null;
        boolean existed = false;
        try {
            String[] args = {bssid};
            cursor = service.contentResolver.query(DbContract.WIFI_COLLECT_URI, DbContract.getWifiCollectColumns(), "sBSSID=?", args, null);
            existed = cursor != null && cursor.getCount() > 0;
        } catch (SQLiteException e) {
            AddressInfo.logError("WiFiScanService", "checkIsExisting error: " + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return existed;
    }

    private long getLatestSyncTime() {
        long lastSyncTime = -1;
        Cursor cursor = null;
        try {
            cursor = service.contentResolver.query(DbContract.WIFI_COLLECT_URI, DbContract.getWifiCollectColumns(), null, null, "dServerUpdateTime DESC");
            if (cursor != null && cursor.moveToFirst()) {
                lastSyncTime = cursor.getLong(cursor.getColumnIndex("dServerUpdateTime"));
            } else if (cursor != null && cursor.getCount() == 0) {
                lastSyncTime = 0;
            }
        } catch (SQLiteException e) {
            AddressInfo.logError("WiFiScanService", "getLatestSyncTimeInDB error: " + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastSyncTime;
    }

    private ContentValues toContentValues(JSONObject jsonObj) throws JSONException {
        ContentValues cv = new ContentValues();
        cv.put("sBSSID", jsonObj.getString("sBSSID").replace("-", ":"));
        cv.put("sSSID", jsonObj.getString("sSSID"));
        cv.put("sCityCode", jsonObj.getString("sCityCode"));
        cv.put("sFirstShareName", jsonObj.getString("sFirstShareName"));
        cv.put("sLastShareName", jsonObj.getString("sLastShareName"));
        String pw = jsonObj.getString("sWiFiPassword");
        if (pw != null && !TextUtils.equals(pw, "null")) {
            try {
                pw = URLDecoder.decode(pw, "utf-8");
            } catch (Exception e) {
                StatsAgent.onEvent(service.context, "pw_parse_error");
            }
            cv.put("sWiFiPassword", pw);
        }
        cv.put("iEncrpy", jsonObj.getInt("iEncrpy"));
        cv.put("fLongitude", jsonObj.getDouble("fLongitude"));
        cv.put("fLatitude", jsonObj.getDouble("fLatitude"));
        cv.put("dFirstShareDate", jsonObj.getString("dFirstShareDate"));
        String lastUpdateTime = jsonObj.getString("dLastShareDate");
        cv.put("dLastShareDate", lastUpdateTime);
        cv.put("dServerUpdateTime", lastUpdateTime);
        return cv;
    }

    private static long getLastUpdateTime(JSONObject jsonData) {
        long lastUpdateTime = 0;
        try {
            if (jsonData.getInt("errno") == 0) {
                JSONArray jsonArray = jsonData.getJSONArray("WiFiCollectList");
                JSONObject jsonAp = jsonArray.getJSONObject(jsonArray.length() - 1);
                try {
                    lastUpdateTime = Long.parseLong(jsonAp.getString("dLastShareDate"));
                } catch (NumberFormatException e2) {
                    // ignore
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lastUpdateTime;
    }

    @Override
    protected final Void doInBackground(Void[] params) {
        return syncAll();
    }

    @Override
    protected final void onPostExecute(Void result) {
        WiFiScanService.autoScanSuspended = false;

    }

    @Override
    protected final void onPreExecute() {
        WiFiScanService.autoScanSuspended = true;
    }
}
