/*
 * Logs each URL the page navigates to and returns false, so the WebView itself loads the link
 * instead of handing it to the app.
 */
package com.priratec.healthtoday.utils;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HTML5WebViewClient extends WebViewClient {

	private HTML5WebViewClient(HTML5WebView html5WebView) {}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("HTML5WebView", "shouldOverrideUrlLoading: " + url);
		return false;
	}
}
