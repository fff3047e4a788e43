/*
 * Subscription screen with two buttons, each opening CommonPageActivity on a fixed web page passed
 * as the TopicExtras.url extra and then recording a screen view. The screen itself is recorded as
 * a "Subscription" screen view each time its view is created, so recreating the view records it
 * again.
 */
package com.priratec.healthtoday.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.priratec.healthtoday.CommonPageActivity;
import com.priratec.healthtoday.utils.AnalyticsProperty;
import com.priratec.healthtoday.utils.AnalyticsTracker;
import com.priratec.healthtoday.utils.TopicExtras;
import com.priratec.healthtoday.utils.TrackingCategory;

import my.healthtoday.mims.com.R;

public final class SubscriptionFragment extends BaseFragment {
	private View rootView;

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.subscription_layout,
				container, false);
		Button emagBtn = (Button) rootView.findViewById(R.id.btn_e_mag_sub);
		emagBtn.setOnClickListener(new View.OnClickListener() {
			// Starts the e-magazine page, then records its own screen view with an empty first
			// label.
			@Override
			public final void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						CommonPageActivity.class);
				intent.putExtra(TopicExtras.url,
						"http://magazine.example/subscribe-android");
				startActivity(intent);
				AnalyticsTracker tracker = new AnalyticsTracker();
				tracker.trackProperty(getActivity().getApplication(), "",
						"E-Magazine Subscription", null,
						AnalyticsProperty.NONE, TrackingCategory.SCREEN_VIEW);
			}
		});
		Button printBtn = (Button) rootView.findViewById(R.id.btn_print_sub);
		printBtn.setOnClickListener(new View.OnClickListener() {
			// Follows the same steps as the e-magazine button, with the survey page and the "Print
			// Subscription" label.
			@Override
			public final void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						CommonPageActivity.class);
				intent.putExtra(TopicExtras.url,
						"http://survey.example/fs.aspx?surveyid=SURVEY_ID");
				startActivity(intent);
				AnalyticsTracker tracker = new AnalyticsTracker();
				tracker.trackProperty(getActivity().getApplication(), "",
						"Print Subscription", null, AnalyticsProperty.NONE,
						TrackingCategory.SCREEN_VIEW);
			}
		});
		AnalyticsTracker tracker = new AnalyticsTracker();
		tracker.trackProperty(getActivity().getApplication(), "",
				"Subscription", null, AnalyticsProperty.NONE,
				TrackingCategory.SCREEN_VIEW);
		return rootView;
	}
}
