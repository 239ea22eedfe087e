/*
 * Base for screens with a custom title bar: subclasses supply the layout and title resources, and
 * this class installs the bar and routes its back button to onBackPressed.
 */
package com.ralvalix.wifiscanner;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public abstract class TitleBarActivity extends Activity implements View.OnClickListener {
	protected abstract int getTitleRes();

	protected abstract int getLayoutRes();

	@Override
	public void onClick(View source) {
		int id = source.getId();
		if (id == R.id.titlebar_back_btn) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom-title feature has to be requested before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(getLayoutRes());

		// The title layout is applied after the content view is set, so its title text and back
		// button can be looked up next.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_with_back);
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText(getTitleRes());

		Button back = (Button) findViewById(R.id.titlebar_back_btn);
		back.setOnClickListener(this);
	}


}
