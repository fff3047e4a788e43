// Stand-in for the outside analytics service, written for this project.
package com.google.analytics.tracking.android;

import android.content.Context;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private boolean debug;

	private GoogleAnalytics() {
	}

	/** Returns the single instance. */
	public static synchronized GoogleAnalytics a(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/** Sets the debug flag. */
	public void a(boolean debug) {
		this.debug = debug;
	}

	/** Returns a tracker for the given tracking id. */
	public Tracker a(String trackingId) {
		return new Tracker(trackingId, debug);
	}
}
