/*
 * Base for screens that show one web page: the layout is fixed and final, each subclass supplies
 * its title and address, and onCreate loads getUrl() into the web view.
 */
package com.ralvalix.wifiscanner.more;

import android.os.Bundle;
import android.webkit.WebView;

import com.ralvalix.wifiscanner.R;
import com.ralvalix.wifiscanner.TitleBarActivity;

public abstract class BaseWebViewActivity extends TitleBarActivity {

	@Override
	protected final int getLayoutRes() {
		return R.layout.webview_layout;
	}

	/**
	 * Called once, from onCreate, after the layout is in place.
	 */
	protected abstract String getUrl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final WebView webView = (WebView) findViewById(R.id.wifi_information_webview);
		webView.loadUrl(getUrl());
	}
}
