/*
 * Keeps link navigation inside the ad WebView: each requested URL is loaded into the same view and
 * reported as handled.
 */
package com.ralvalix.wifiscanner.wifi;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {
	AdWebViewClient(AdDialog adDialog) {
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
