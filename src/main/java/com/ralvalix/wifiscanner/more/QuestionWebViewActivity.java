/*
 * Shows the questions page, packaged under the app's assets folder, through BaseWebViewActivity.
 */
package com.ralvalix.wifiscanner.more;

import com.ralvalix.wifiscanner.R;

public class QuestionWebViewActivity extends BaseWebViewActivity {

	@Override
	protected final int getTitleRes() {
		return R.string.wifi_about_questions;
	}

	@Override
	protected final String getUrl() {
		return "file:///android_asset/html/qa.html";
	}
}
