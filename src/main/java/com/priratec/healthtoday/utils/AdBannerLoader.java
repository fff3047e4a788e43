package com.priratec.healthtoday.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import my.healthtoday.mims.com.R;

/**
 * This loader class will be used to load an ad banner in a page
 */
public final class AdBannerLoader {
	private PublisherAdView adView;
	private Activity        activity;


	/**
	 * This class constructor will set initial context/activity which later
	 * will be used to load ad banner into the activity. You may create several
	 * instances in different activity
	 *
	 * @param activity
	 * 		the context/activity where the ad-banner will be load into
	 */
	public AdBannerLoader(Activity activity) {
		this.activity = activity;
	}


	/**
	 * Use this method to load an advertisement banner into the activity's
	 * ads layout (R.id.ads_layout). The ads layout is reset and hidden, and the
	 * given view gets a bottom margin matching the banner height.
	 *
	 * @param adBannerLayoutView
	 * 		the view whose bottom margin is set to make room for the banner
	 * @param adBannerListener
	 * 		the listener notified of ad events
	 */
	@SuppressWarnings("deprecation")
	public final void loadBanner(View adBannerLayoutView,
	                             AdListener adBannerListener,
	                             String adKeywords,
	                             int adType) {

		// Create a DFP-Banner instance

		Display display = activity.getWindowManager()
		                          .getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float adDensity = activity.getResources()
		                          .getDisplayMetrics().density;
		float adWidthPixels = outMetrics.widthPixels;
		// Width in dp, for example 1080 px at density 3.0 gives 360 dp, which selects the phone
		// banner.
		float adDpWidth = adWidthPixels / adDensity;
		com.google.a.d adBannerSize;
		if (adDpWidth < 728) {
			// standard ad for smartphones
			adBannerSize = com.google.a.d.a;
		}
		else {
			// leaderboard ad for tablets
			adBannerSize = com.google.a.d.b;
		}

		//
		// Now loading the ads
		//

		adView = new PublisherAdView(activity);
		// 728 dp is the leaderboard width; narrower screens get the standard BANNER size.
		if (adDpWidth < 728) {
			// standard ad for smartphones
			adView.setAdSizes(AdSize.BANNER);
		}
		else {
			// leaderboard ad for tablets
			adView.setAdSizes(AdSize.LEADERBOARD);
		}

		Bundle extras = new Bundle();
		// TARGETED uses the targeted unit, any other value the standard unit, whatever the keywords.
		adView.setAdUnitId(adType == AdTarget.TARGETED ? "/NETWORK_CODE/HT_Mobile_Ads_Targeted" : "/NETWORK_CODE/HT_Mobile_Ads");
		// Keywords are set only when non-empty.
		if (adKeywords != null && !adKeywords.equals("")) {
			extras.putString(
				"apps_ctry",
				"Malaysia"
			);
			// TARGETED puts the keywords under "adskey", any other value under "ht_mobile".
			if (adType == AdTarget.TARGETED) {
				extras.putString(
					"adskey",
					adKeywords
				);
			}
			else {
				extras.putString(
					"ht_mobile", // key for the HT_Mobile_Ads ad unit
					adKeywords
				);
			}
		}
		adView.setAdListener(adBannerListener);

		// find & reset the ads layout
		RelativeLayout adLayout = (RelativeLayout) activity.findViewById(R.id.ads_layout);
		// The layout is emptied and hidden each time, so repeated calls leave only the newest
		// banner; showing it is left to the listener.
		adLayout.setVisibility(View.GONE);
		adLayout.removeAllViews();

		// append implement the banner ads
		adLayout.addView(adView);
		// The country extra is always added, including when keywords are empty.
		extras.putString(
			"apps_ctry",
			"Malaysia"
		);
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addNetworkExtras(new AdMobExtras(extras))
		                                                               .build();

		adView.loadAd(adRequest);

		//
		// Now spacing the layout by adding some margin
		//

		float density = activity.getResources()
		                        .getDisplayMetrics().density;
		// The margin matches banner height, 50 dp or 90 dp, rounded to pixels: at density 2.0, 50
		// dp gives 100 px. Any params other than RelativeLayout's are cast to LinearLayout's.
		if (adBannerLayoutView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adBannerLayoutView.getLayoutParams();
			params.setMargins(
				0,
				0,
				0,
				adDpWidth < 728 ? (int) (50 * density + 0.5f) : (int) (90 * density + 0.5f)// leaderboard ad for tablets
			);
			adBannerLayoutView.setLayoutParams(params);
		}
		else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adBannerLayoutView.getLayoutParams();
			params.setMargins(
				0,
				0,
				0,
				adDpWidth < 728 ? (int) (50 * density + 0.5f) : (int) (90 * density + 0.5f)// leaderboard ad for tablets
			);
			adBannerLayoutView.setLayoutParams(params);
		}
	}
}
