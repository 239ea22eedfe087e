/*
 * Shows a fixed title over a static layout; it adds no behavior of its own beyond what its
 * superclass does.
 */
package com.ralvalix.wifiscanner.more;

import android.os.Bundle;

import com.ralvalix.wifiscanner.R;
import com.ralvalix.wifiscanner.TitleBarActivity;

public class ProductCenterActivity extends TitleBarActivity {

	@Override
	protected final int getTitleRes() {
		return R.string.more_product_center_title;
	}

	@Override
	protected final int getLayoutRes() {
		return R.layout.partership_view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only delegates, so setup comes entirely from the superclass.
		super.onCreate(savedInstanceState);
	}
}
