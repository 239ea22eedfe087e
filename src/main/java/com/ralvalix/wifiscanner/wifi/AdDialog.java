/*
 * Shows a titled dialog that loads a web page in a WebView and offers an enter button and a cancel
 * button. onCreate inflates the layout, makes this dialog the listener for both buttons and the
 * WebView, and starts loading the page. onClick and onTouch then start an activity or a browser
 * view through the stored context and close the dialog.
 */
package com.ralvalix.wifiscanner.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.ralvalix.wifiscanner.LoadingActivity;
import com.ralvalix.wifiscanner.CustomTitleDialog;
import com.ralvalix.wifiscanner.R;

public final class AdDialog extends CustomTitleDialog implements
		View.OnClickListener, View.OnTouchListener {

	private Context context;

	protected AdDialog(Context context) {
		super(context);
		this.context = context;
	}

	private View rootView;
	private WebView webView;

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id == R.id.wifi_addialog_enter_application) {
			Intent intent = new Intent();
			intent.setClass(context, LoadingActivity.class);
			// An activity started from a context that is not an Activity needs this flag to get a
			// task of its own.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if(id==R.id.ad_view){
			Intent it=new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse("http://www.adsite.example/portal/app.jsp"));
			context.startActivity(it);
		}
		// Every click closes the dialog, so the cancel button, which matches neither branch, only
		// dismisses it.
		dismiss();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		rootView = getLayoutInflater().inflate(R.layout.ad_dialog, null);
		webView = (WebView) rootView.findViewById(R.id.ad_view);
		setView(rootView);

		Button enterButton = (Button) rootView
				.findViewById(R.id.wifi_addialog_enter_application);
		Button cancelButton = (Button) rootView
				.findViewById(R.id.wifi_addialog_cancel);
		enterButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		webView.loadUrl("http://m.adsite.example");
		super.onCreate(savedInstanceState);

		webView.setOnClickListener(this);
		webView.setOnTouchListener(this);
		webView.setWebViewClient(new AdWebViewClient(this));
	}

	@Override
	protected final int getTitleRes() {
		return R.string.wifi_notification_login_successful;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Touching the ad opens it in the browser and closes the dialog
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("http://m.adsite.example"));
			context.startActivity(intent);
			dismiss();
		}
		// Returning false leaves the touch unconsumed, so the WebView still runs its own touch
		// handling.
		return false;
	}

}
