/*
 * Lists every MoreItem as a row with its icon and title, and runs the item's own action when a row
 * is tapped. Each row stores its item in its tag so that one shared listener can serve all rows.
 */
package com.ralvalix.wifiscanner.more;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvalix.wifiscanner.R;
import com.ralvalix.wifiscanner.BaseActivity;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_layout);
		container = (LinearLayout) findViewById(R.id.more_containter);

		for (MoreItem item : MoreItem.getItems()) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent; container.addView then attaches the row with the
			// container's default layout params.
			View itemView = inflater.inflate(R.layout.more_item_layout, null);

			ImageView icon = (ImageView) itemView.findViewById(R.id.more_item_front_icon);
			icon.setImageResource(item.getIconRes());
			TextView title = (TextView) itemView.findViewById(R.id.more_item_title);
			title.setText(item.getTitleRes());

			itemView.setClickable(true);
			itemView.setTag(item);
			itemView.setOnClickListener(this);

			// 设置更多应用最后一个divider不可见
			if (item.equals(MoreItem.ExitApplication)) {
				itemView.findViewById(R.id.more_item_divider).setVisibility(View.GONE);
			}

			container.addView(itemView);
		}
	}

	@Override
	public void onClick(View view) {
		// Only rows register this listener, so the tag is taken to be non-null; a view without a
		// MoreItem tag would throw here.
		MoreItem item = (MoreItem) view.getTag();
		item.performAction(this);
	}
}
