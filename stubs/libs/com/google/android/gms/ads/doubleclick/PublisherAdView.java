// Stand-in for the outside ads service, written for this project.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import java.util.TreeSet;

/** Shows a plain placeholder banner instead of a real ad. */
public class PublisherAdView extends TextView {
	private static final String TAG = "Ads";

	private AdSize[] adSizes = new AdSize[0];
	private String adUnitId;
	private AdListener adListener;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdSizes(AdSize... adSizes) {
		this.adSizes = adSizes == null ? new AdSize[0] : adSizes;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(PublisherAdRequest request) {
		// An unset unit id hides the view and reports failure code 0 here; the ads library throws
		// IllegalStateException instead.
		if (adUnitId == null || adUnitId.length() == 0) {
			setVisibility(View.GONE);
			Log.i(TAG, "loadAd failed: no ad unit id");
			if (adListener != null) {
				adListener.onAdFailedToLoad(0);
			}
			return;
		}

		String extras = extrasText(request);
		setText("AD " + adUnitId + extras);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
		setGravity(Gravity.CENTER);
		if (adSizes.length > 0) {
			float density = getResources().getDisplayMetrics().density;
			int width = (int) (adSizes[0].getWidth() * density + 0.5f);
			int height = (int) (adSizes[0].getHeight() * density + 0.5f);
			ViewGroup.LayoutParams params = getLayoutParams();
			if (params == null) {
				setLayoutParams(new ViewGroup.LayoutParams(width, height));
			}
			else {
				params.width = width;
				params.height = height;
				setLayoutParams(params);
			}
		}
		setVisibility(View.VISIBLE);
		Log.i(TAG, "loadAd unit=" + adUnitId + " extras:" + extras);
		// The listener is called before loadAd returns, whereas the ads library reports results
		// later, after the network request.
		if (adListener != null) {
			adListener.onAdLoaded();
		}
	}

	/** Returns the extras as " key=value" pairs, sorted by key. */
	private static String extrasText(PublisherAdRequest request) {
		StringBuilder text = new StringBuilder();
		if (request == null || request.getNetworkExtras() == null) {
			return "";
		}
		Bundle bundle = request.getNetworkExtras().getExtras();
		if (bundle == null) {
			return "";
		}
		for (String key : new TreeSet<String>(bundle.keySet())) {
			text.append(' ').append(key).append('=').append(bundle.get(key));
		}
		return text.toString();
	}
}
