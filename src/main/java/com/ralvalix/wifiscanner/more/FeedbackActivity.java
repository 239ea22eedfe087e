/*
 * Captures the text on the send click and posts it on a new thread built from this Runnable. It
 * reports the outcome twice: a 1 or 2 message to FeedbackHandler, and a toast on the UI thread
 * that also closes the screen on success.
 */
package com.ralvalix.wifiscanner.more;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvalix.wifiscanner.R;
import com.ralvalix.wifiscanner.TitleBarActivity;
import com.ralvalix.wifiscanner.util.HttpRequester;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

/**
 * Sends the user's feedback text to the feedback server on a worker thread. FeedbackHandler gets
 * 1 on success and 2 on failure; success also closes the screen.
 */
public class FeedbackActivity extends TitleBarActivity implements Runnable {

	private static final String FEEDBACK_URL = "http://portal-service.example/portal/feedback?content=";

	private EditText contentEdit;
	private Handler handler;
	private String content;

	@Override
	protected final int getTitleRes() {
		return R.string.more_feedback_title;
	}

	@Override
	protected final int getLayoutRes() {
		return R.layout.feedback_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentEdit = (EditText) findViewById(R.id.feedback_content);
		findViewById(R.id.feedback_send_btn).setOnClickListener(this);
		handler = new FeedbackHandler(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.feedback_send_btn) {
			// Copied into the field on the UI thread before the thread starts, so run() never
			// touches the view.
			content = contentEdit.getText().toString();
			new Thread(this).start();
		}
		// The click is also passed on to TitleBarActivity's handler, for every view.
		super.onClick(view);
	}

	/**
	 * Runs on the worker thread.
	 */
	@Override
	public void run() {
		boolean sent;
		try {
			// Success means the reply's errno field equals the string "0". A failed request and a
			// missing errno both surface as JSONException.
			sent = TextUtils.equals(HttpRequester.postJson(FEEDBACK_URL
					+ URLEncoder.encode(content, "utf-8")).getString("errno"), "0");
		} catch (JSONException e) {
			sent = false;
		} catch (UnsupportedEncodingException e) {
			sent = false;
		}
		// A final copy is needed so the anonymous Runnable can read the outcome.
		final boolean success = sent;
		handler.sendEmptyMessage(success ? 1 : 2);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(FeedbackActivity.this,
						success ? R.string.feedback_success : R.string.feedback_failed,
						Toast.LENGTH_SHORT).show();
				if (success) {
					finish();
				}
			}
		});
	}
}
