/*
 * Fetches a JSON list from a remote endpoint in the background. When the list differs from the
 * stored hot word, it is saved as the new hot word and the service notification is refreshed.
 */
package com.ralvalix.wifiscanner.wifi;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralvalix.wifiscanner.util.HttpRequester;
import com.ralvalix.wifiscanner.util.WifiUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class RssiListTask extends AsyncTask {

	private WiFiScanService service;

	RssiListTask(WiFiScanService service) {
		super();
		this.service = service;
	}

	/**
	 * Returns the whole response as a string only when its errno field is 0. A nonzero errno, or a
	 * JSONException such as a missing errno, yields null.
	 */
	private String fetchRssiList() {
		String rssiList = null;
		try {
			JSONObject result = HttpRequester.postJson("http://portal-service.example/portal/getrssinfolist");
			if (result.getInt("errno") == 0) {
				rssiList = result.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rssiList;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchRssiList();
	}

	@Override
	protected final void onPostExecute(Object output) {
		String result = (String) output;
		// A null or empty result leaves the stored hot word untouched. An identical one skips both
		// the save and the refresh.
		if (!TextUtils.isEmpty(result) && !TextUtils.equals(WifiUtils.getHotWord(this.service.context), result)) {
			WifiUtils.setHotWord(this.service.context, result);
			this.service.notificationHelper.refresh();
		}
	}
}
