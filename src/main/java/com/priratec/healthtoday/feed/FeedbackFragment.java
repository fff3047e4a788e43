/*
 * Shows the web page named by the url argument in an HTML5WebView placed inside page_template's
 * relative_layout. It hides the action bar and shows a progress bar while pages load. onCreateView
 * stores the inflated view, and onActivityCreated then uses it, relying on Android calling the two
 * in that order.
 */
package com.priratec.healthtoday.feed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.priratec.healthtoday.utils.ActionBar;
import com.priratec.healthtoday.utils.HTML5WebView;
import com.priratec.healthtoday.utils.TopicExtras;

import my.healthtoday.mims.com.R;

/**
 * Class used to display the web page given by the url argument into the
 * fragment.
 * 
 */

public final class FeedbackFragment extends BaseFragment {
	private View view;

	public FeedbackFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActionBar actionbar = (ActionBar) view.findViewById(R.id.actionbar);
		actionbar.setVisibility(View.GONE);

		// Arguments must be set and must hold TopicExtras.url, or getArguments() throws here.
		// Errors from loadUrl below are caught and only printed.
		String url = this.getArguments().getString(TopicExtras.url);

		HTML5WebView webview = new HTML5WebView(this.getActivity());
		if (generatedViewId == 0) {
			generatedViewId = HTML5WebView.generateViewId();
		}
		webview.setId(generatedViewId);

		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

		try {
			webview.loadUrl(url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The client toggles the progress bar: visible when each page starts loading, gone when it
		// finishes.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}
		});

		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.relative_layout);

		((ViewGroup) webview.getParent()).removeView(webview);
		layout.addView(webview);

		layout.setVisibility(View.VISIBLE);
	}

	private int generatedViewId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.page_template, container, false);

		return view;
	}
}
