/*
 * Shows the bundled disclaimer.html asset in an HTML5WebView added to the inflated
 * relative_layout.
 */
package com.priratec.healthtoday.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.priratec.healthtoday.utils.HTML5WebView;

import my.healthtoday.mims.com.R;

/**
 * Class used to display the disclaimer page into the fragment.
 * 
 */
public final class DisclaimerFragment extends BaseFragment {

	public DisclaimerFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.relative_layout, container, false);

		HTML5WebView webview = new HTML5WebView(rootView.getContext());
		// The generated id is kept in a field, so a view rebuilt by this same instance reuses the
		// same id.
		if (generatedViewId == 0) {
			generatedViewId = HTML5WebView.generateViewId();
		}
		webview.setId(generatedViewId);
		webview.loadUrl("file:///android_asset/" + "disclaimer.html");

		RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.relative_layout);

		((ViewGroup) webview.getParent()).removeView(webview);

		layout.addView(webview);

		return rootView;
	}

	private int generatedViewId = 0;
}
