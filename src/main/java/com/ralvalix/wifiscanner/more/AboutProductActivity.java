/*
 * Builds the "about product" screen: it shows the app's version, an underlined link that opens a
 * web page in an external browser, and one tappable row per AboutItem. All of these views share
 * onClick, which tells the link apart by view id and handles every other view by reading the
 * AboutItem stored in its tag. The views are looked up after super.onCreate, so the layout from
 * getLayoutRes must already be in place by then.
 */
package com.ralvalix.wifiscanner.more;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvalix.wifiscanner.R;
import com.ralvalix.wifiscanner.TitleBarActivity;
import com.ralvalix.wifiscanner.location.AddressInfo;

public class AboutProductActivity extends TitleBarActivity {

	private TextView linkView;

	@Override
	protected final int getTitleRes() {
		return R.string.wifi_about_product_title;
	}

	@Override
	protected final int getLayoutRes() {
		return R.layout.about_product_activity;
	}

	/**
	 * Reads versionName from the package manager for this app's own package. If that lookup fails,
	 * the stack trace is printed and the version view keeps whatever text the layout gave it.
	 */
	private void loadVersionText() {
		TextView version = (TextView) findViewById(R.id.wifi_about_version);
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version.setText(getString(R.string.wifi_current_version, pInfo.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one row per AboutItem, in the order getItems returns them, with the front icon hidden.
	 * Only the UserProtocol row loses its divider, so if that item stops being last in the list, a
	 * middle row goes without a divider and the last row keeps one.
	 */
	private void populateItems() {
		LinearLayout container = (LinearLayout) findViewById(R.id.wifi_about_items_containter);
		for (AboutItem item : AboutItem.getItems()) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.more_item_layout, null);

			ImageView icon = (ImageView) itemView.findViewById(R.id.more_item_front_icon);
			icon.setVisibility(View.GONE);
			TextView title = (TextView) itemView.findViewById(R.id.more_item_title);
			title.setText(item.getTitleRes());

			itemView.setClickable(true);
			// onClick casts this tag back to AboutItem to decide what the row does.
			itemView.setTag(item);
			itemView.setOnClickListener(this);

			// 最后一项不显示分割线
			if (item.equals(AboutItem.UserProtocol)) {
				itemView.findViewById(R.id.more_item_divider).setVisibility(View.GONE);
			}

			container.addView(itemView);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadVersionText();
		linkView = (TextView) findViewById(R.id.wifi_about_link);
		String content = linkView.getText().toString();
		SpannableString spannableString = new SpannableString(content);
		UnderlineSpan span = new UnderlineSpan();
		// The underline covers the whole text, from 0 to its length; empty text just gives a
		// zero-length span.
		spannableString.setSpan(span, 0, spannableString.length(), 0);
		linkView.setText(spannableString);
		linkView.setOnClickListener(this);
		populateItems();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.wifi_about_link) {
			// 系统自带浏览器访问指定Url
			Intent intent = new Intent(Intent.ACTION_VIEW);
			final Uri uri = Uri.parse("http://www.portal.example/portal/app.jsp");
			intent.setData(uri);
			// startActivity throws ActivityNotFoundException when no app can handle ACTION_VIEW
			// for the address; it is caught and logged so the screen stays open.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				final String errorType = "cannot find the activity" + e.toString();
				AddressInfo.logError("AboutProductActivity", errorType);
			}
		} else {
			// A view with a null tag skips performAction but still reaches super.onClick, while a
			// tag of another type would throw ClassCastException.
			AboutItem item = (AboutItem) view.getTag();
			if (item != null) {
				item.performAction(this);
			}
			super.onClick(view);
		}
	}
}
