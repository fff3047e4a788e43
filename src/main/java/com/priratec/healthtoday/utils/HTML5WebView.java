package com.priratec.healthtoday.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ZoomButtonsController;

import java.lang.reflect.InvocationTargetException;

import my.healthtoday.mims.com.R;

/**
 * WebView that wraps itself in a root container and shows page-requested custom views (such as
 * fullscreen video) in a separate container, switching screen orientation as it does so.
 */
public class HTML5WebView extends WebView {
	private static FrameLayout.LayoutParams FILL_PARAMS = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT
	);

	public View customView;
	public WebChromeClient.CustomViewCallback customViewCallback;
	Context           context;
	FrameLayout fullscreenContainer;

	private HTML5WebChromeClient chromeClient;

	private FrameLayout rootContainer;    // Parent Container
	private FrameLayout customScreen;    // Main-Content + Full-Screen Container
	private FrameLayout mainContent;    // Holding Single WebView Instance


	public HTML5WebView(Context context) {
		super(context);
		init(context);
	}

	public HTML5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HTML5WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}


	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context) {
		this.context = context;
		// The context must be an Activity: the cast fails for any other context, and the Activity
		// is later needed for orientation changes.
		final Activity activity = (Activity) this.context;

		// First, create a root container. Also, inflate a custom_screen which holds the
		// main content (this WebView) as well as the full-screen custom-view container.
		rootContainer = new FrameLayout(context);
		customScreen = (FrameLayout) LayoutInflater.from(activity)
		                                           .inflate(
			                                           R.layout.custom_screen,
			                                           null
		                                           );
		mainContent = (FrameLayout) customScreen.findViewById(R.id.main_content);
		fullscreenContainer = (FrameLayout) customScreen.findViewById(R.id.fullscreen_custom_content);

		// Add the custom-screen to the rootContainer.
		rootContainer.addView(customScreen, FILL_PARAMS);

		// The chrome client is kept in a field so its custom-view handling stays bound to this
		// instance's containers.
		chromeClient = new HTML5WebChromeClient();
		// Set web view client
		setWebChromeClient(chromeClient);
		setWebViewClient(new HTML5WebViewClient());
		// Modify web view settings
		final WebSettings settings = getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);

		// hide the on-screen zoom buttons while keeping built-in zoom
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The Runnable is run at once on the current thread, so this is a direct call placed
			// inside an anonymous class.
			new Runnable() {
				@Override
				public void run() {
					settings.setDisplayZoomControls(false);
				}
			}.run();
		}
		else {
			// Older API levels have no setDisplayZoomControls, so the zoom buttons controller is
			// reached by reflection; if lookup or invocation fails, the stack trace is printed and
			// the buttons stay visible.
			try {
				((ZoomButtonsController) getClass().getMethod("getZoomButtonsController").invoke(this, (Object[]) null))
						.getContainer().setVisibility(View.GONE);
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}

		// enable navigator.geolocation
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(context.getFilesDir().getPath());

		// enable Web Storage: localStorage, sessionStorage
		settings.setDomStorageEnabled(true);

		// The WebView adds itself to mainContent, so it must not already have a parent when this
		// runs.
		mainContent.addView(this);
	}

	private class HTML5WebChromeClient extends com.priratec.healthtoday.utils.HTML5WebChromeClient {

		HTML5WebChromeClient() {
			super(HTML5WebView.this);
		}

		/**
		 * Only one custom view is shown at a time; a second request is ended at once through its
		 * own callback.
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

			// if a view already exists then immediately terminate the new one
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}

			// 1. Stash the current state
			customView = view;

			// 2. Stash the custom view callback
			customViewCallback = callback;

			// 3. Add the custom view to the custom_screen_container, which shows over the activity
			// when the page has taken this view out of the custom screen
			if (customScreen.getWindowToken() == null) {
				rootContainer.removeView(customScreen);
				((Activity) context).addContentView(customScreen, FILL_PARAMS);
			}
			fullscreenContainer.addView(customView, FILL_PARAMS);

			// 4. Change the state of the window.
			mainContent.setVisibility(View.GONE);
			fullscreenContainer.setVisibility(View.VISIBLE);
			// The fullscreen container is raised above the hidden main content so the custom view
			// is drawn on top.
			fullscreenContainer.bringToFront();

			// 5. change to landscape mode
			Activity activity = (Activity) context;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		}

		public void onHideCustomView() {

			// Ignores a hide request when no custom view is showing, so the stored callback is
			// never called twice.
			if (customView == null)
				return;

			// Hide the custom view.
			customView.setVisibility(View.GONE);

			// Remove the custom view from its container.
			fullscreenContainer.removeView(customView);
			customView = null;
			fullscreenContainer.setVisibility(View.GONE);
			// The view is removed and the field cleared before the callback runs, so
			// onShowCustomView can accept a new view afterwards.
			customViewCallback.onCustomViewHidden();

			// Show the content view.
			mainContent.setVisibility(View.VISIBLE);

			// change to portrait mode
			Activity activity = (Activity) context;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private class HTML5WebViewClient extends WebViewClient {

		// Load clicked links in this view
		// so we don't open them in the native browser

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the URL in this view and returns true, so the WebView does not load it again.
			view.loadUrl(url);
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			// Runs after each page load and turns off pointer events on every anchor, so links
			// cannot be tapped.
			HTML5WebView.this.loadUrl("javascript:function disableAll(){var aTags = document.getElementsByTagName('a');" + "for (var i = 0; i < aTags.length; i++){aTags[i].style.pointerEvents = \"none\";" + "aTags[i].style.cursor = 'pointer';}}disableAll()");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back navigates the page history only while no custom view is shown and history exists;
		// otherwise the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && customView == null && canGoBack()) {
			goBack();
			result = true;
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
