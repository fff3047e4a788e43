package com.priratec.healthtoday.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.healthtoday.mims.com.R;

/**
 * The bar at the top of a page: a home action icon and the page title.
 */
public class ActionBar extends LinearLayout {

	private ImageView homeView;
	private TextView titleView;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.rgb(0, 84, 120));
		// 8dp in pixels, truncated; at density 2.0 that is 16 px. It pads the bar on all sides and
		// sets the gap left of the title.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		homeView = new ImageView(context);
		homeView.setId(R.id.actionbar_home);
		addView(homeView);

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(18);
		titleView.setSingleLine(true);
		titleView.setPadding(padding, 0, 0, 0);
		addView(titleView);
	}

	/**
	 * Shows the item's icon; a tap on it runs the item.
	 */
	public void setHomeAction(final MenuItem action) {
		// Until this runs, the icon shows nothing and ignores taps. Calling it again replaces both
		// the image and the click listener.
		homeView.setImageResource(action.getIconRes());
		homeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action.execute();
			}
		});
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
}
