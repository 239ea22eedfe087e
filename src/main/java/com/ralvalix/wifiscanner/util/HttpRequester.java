/*
 * Sends a POST with no body and parses the reply as one JSON object. Every I/O failure is folded
 * into JSONException, so callers handle a single exception type.
 */
package com.ralvalix.wifiscanner.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts requests whose parameters are in the URL and reads JSON replies. Call it off the UI
 * thread.
 */
public final class HttpRequester {

	private HttpRequester() {
	}

	/**
	 * A request that fails, or a reply that is not a JSON object, throws JSONException.
	 */
	public static JSONObject postJson(String url) throws JSONException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds for connecting and ten for reading bound how long a worker thread can
			// wait.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Closing the empty output stream completes the request before the reply is read.
			conn.getOutputStream().close();
			return new JSONObject(WifiUtils.readStream(conn.getInputStream()));
		} catch (IOException e) {
			throw new JSONException(url + ": " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
