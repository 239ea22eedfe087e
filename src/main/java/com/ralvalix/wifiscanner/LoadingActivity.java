/*
 * Shows a loading screen without a title bar, then runs LaunchMainRunnable on the main thread
 * after a 3000 ms delay, and reports pause and resume to StatsAgent.
 */
package com.ralvalix.wifiscanner;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class LoadingActivity extends Activity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		setContentView(R.layout.loading);
		Handler handler = new Handler();
        handler.postDelayed(new LaunchMainRunnable (this), 3000);
    }    

	@Override
	protected void onPause(){
		com.analytics.agent.StatsAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
        com.analytics.agent.StatsAgent.onResume(this);
	}
}
