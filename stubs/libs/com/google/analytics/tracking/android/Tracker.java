// Stand-in for the outside analytics service, written for this project.
package com.google.analytics.tracking.android;

import android.util.Log;

public final class Tracker {
	private static final String TAG = "GoogleAnalytics";

	private final String trackingId;
	private final boolean debug;

	Tracker(String trackingId, boolean debug) {
		this.trackingId = trackingId;
		this.debug = debug;
	}

	/** Sends an event hit. */
	public void a(String category, String action, String label, long value) {
		Log.i(TAG, "event id=" + trackingId + " category=" + category + " action=" + action
				+ " label=" + label + " value=" + value + " debug=" + debug);
	}

	/** Sends a screen view hit. */
	public void a(String screenName) {
		Log.i(TAG, "screen id=" + trackingId + " name=" + screenName + " debug=" + debug);
	}
}
