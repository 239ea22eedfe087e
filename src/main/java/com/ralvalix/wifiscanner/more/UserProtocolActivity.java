/*
 * Shows the user protocol screen: a fixed title over a static layout.
 */
package com.ralvalix.wifiscanner.more;

import com.ralvalix.wifiscanner.R;
import com.ralvalix.wifiscanner.TitleBarActivity;

public class UserProtocolActivity extends TitleBarActivity {

	@Override
	protected final int getTitleRes() {
		return R.string.wifi_about_user_protocol;
	}

	@Override
	protected final int getLayoutRes() {
		return R.layout.user_protocol_layout;
	}
}
