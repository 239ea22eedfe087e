/*
 * Runs the gateway login in the background and hands the outcome to onConnectStatus on the UI
 * thread. A null outcome means success; any string is an error text.
 */
package com.ralvalix.wifiscanner.wifi;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralvalix.wifiscanner.util.HttpRequester;
import com.ralvalix.wifiscanner.util.WifiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with the stored account at the gateway that portal detection stored. The result is null
 * when the login succeeded, else the reason it failed.
 */
class ConnectStatusTask extends AsyncTask {

	private Context context;

	ConnectStatusTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		try {
			// Both credentials are URL-encoded as UTF-8, so characters such as & or = cannot break
			// the query string.
			String url = "http://" + WifiUtils.getGatewayAddress(context) + "/login?username="
					+ URLEncoder.encode(WifiUtils.getUserName(context), "utf-8") + "&password="
					+ URLEncoder.encode(WifiUtils.getPassword(context), "utf-8");
			JSONObject reply = HttpRequester.postJson(url);
			if (TextUtils.equals(reply.getString("errno"), "0")) {
				return null;
			}
			// A non-zero errno returns the server's errormsg, or an empty string if the reply has
			// none; an empty string still counts as failure.
			return reply.optString("errormsg");
		} catch (JSONException e) {
			// Network failures arrive here as JSONException from HttpRequester, so their message
			// becomes the stored error.
			return e.getMessage();
		} catch (UnsupportedEncodingException e) {
			return e.getMessage();
		}
	}

	@Override
	protected void onPostExecute(Object status) {
		onConnectStatus((String) status);
	}

	/**
	 * A null status saves the login time. A reason is saved as the login error, with login status
	 * 5, and shown in the notification.
	 */
	public void onConnectStatus(String status) {
		if (status == null) {
			WifiUtils.setLastLoginTime(context, System.currentTimeMillis());
		} else {
			WifiUtils.setLoginError(context, status);
			WifiUtils.setLoginStatus(context, 5);
			StateFormatter.getInstance(context).show(WifiUtils.getLoginErrorMessage(context), true);
		}
	}
}
