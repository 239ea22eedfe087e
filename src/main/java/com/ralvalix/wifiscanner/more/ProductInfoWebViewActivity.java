/*
 * Shows the app introduction page, packaged under the app's assets folder, through
 * BaseWebViewActivity.
 */
package com.ralvalix.wifiscanner.more;

import com.ralvalix.wifiscanner.R;

public class ProductInfoWebViewActivity extends BaseWebViewActivity {

	@Override
	protected final int getTitleRes() {
		return R.string.wifi_about_product_introduce;
	}

	@Override
	protected final String getUrl() {
		return "file:///android_asset/html/appintro.html";
	}
}
