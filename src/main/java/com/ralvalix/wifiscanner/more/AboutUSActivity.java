/*
 * Shows a single button that places a phone call to a fixed number, and reports each resume and
 * pause of the screen to StatsAgent.
 */
package com.ralvalix.wifiscanner.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.analytics.agent.StatsAgent;
import com.ralvalix.wifiscanner.R;
import com.ralvalix.wifiscanner.TitleBarActivity;

public class AboutUSActivity extends TitleBarActivity {

	@Override
	protected final int getTitleRes() {
		return R.string.more_about_us_title;
	}

	@Override
	protected final int getLayoutRes() {
		return R.layout.about_us_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Button callButton = (Button) findViewById(R.id.call_button);
		callButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.call_button) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			// ACTION_CALL dials at once rather than opening the dialer, so it can fail, for
			// example with a SecurityException when the call permission is missing. Any exception
			// is printed and the screen stays open.
			intent.setData(Uri.parse("tel:" + "4000000000"));
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Runs for every click, the call button included.
		super.onClick(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 启动统计
		StatsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// 停止统计
		StatsAgent.onPause(this);
		super.onPause();
	}
}
