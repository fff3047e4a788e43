/*
 * Chrome client for an HTML5WebView that handles full-screen custom views such as video, the page
 * title, load progress and geolocation prompts. It reads and writes the web view's customView,
 * customViewCallback and fullscreenContainer fields directly. Show and hide therefore pair up:
 * onShowCustomView stores the view and callback, and onHideCustomView later removes that view and
 * notifies that callback.
 */
package com.priratec.healthtoday.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import my.healthtoday.mims.com.R;

class HTML5WebChromeClient extends WebChromeClient {

	private HTML5WebView webView;
	private View loadingProgressView;

	HTML5WebChromeClient(HTML5WebView webView) {
		this.webView = webView;
	}

	@Override
	public View getVideoLoadingProgressView() {
		// Inflated on the first request and reused for every later call.
		if (loadingProgressView == null) {
			LayoutInflater inflater = LayoutInflater.from(webView.context);
			loadingProgressView = inflater.inflate(R.layout.video_loading_progress, null);
		}
		return loadingProgressView;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
			callback.invoke(origin, true, false);
	}

	@Override
	public void onHideCustomView() {
		// Returning early when nothing is shown means a repeated hide neither touches the
		// container nor calls the callback a second time.
		if (webView.customView == null)
			return;
		
		webView.customView.setVisibility(View.GONE);
		webView.fullscreenContainer.removeView(webView.customView);
		webView.customView = null;
		webView.fullscreenContainer.setVisibility(View.GONE);
		webView.customViewCallback.onCustomViewHidden();

		webView.setVisibility(View.VISIBLE);
	}

	/**
	 * Multiplies the 0–100 page progress by 100 to fit the window progress range, so 50 becomes
	 * 5000 of 10000. The web view's context must be an Activity.
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		((Activity) webView.context).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		((Activity) webView.context).setTitle(title);
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		webView.setVisibility(View.GONE);

		// A second custom view is refused while one is shown: its callback is told it was hidden
		// and nothing is added.
		if (webView.customView != null) {
			callback.onCustomViewHidden();
			return;
		}

		webView.fullscreenContainer.addView(view);
		webView.customView = view;
		webView.customViewCallback = callback;
		webView.fullscreenContainer.setVisibility(View.VISIBLE);
	}

}
