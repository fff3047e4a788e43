// Stand-in for the outside measurement library, written for this project.
package com.omniture;

import android.app.Application;
import android.util.Log;

/**
 * Unlike the library, which sends these values to the tracking server, track here only writes them
 * to the log.
 */
public class AppMeasurement {
	private static final String TAG = "AppMeasurement";

	public String account;
	public String pageName;
	public String channel;
	public String pageURL;
	public String prop1;
	public String prop2;
	public String prop3;
	public String prop7;
	public String prop8;
	public String prop9;
	public String prop10;
	public String prop12;
	public String prop13;
	public String prop14;
	public String prop15;
	public String prop16;
	public String prop17;
	public String prop18;
	public String prop19;
	public String prop20;
	public String prop21;
	public String prop22;
	public String trackingServer;
	public String currencyCode;
	public boolean debugTracking;

	public AppMeasurement(Application application) {
	}

	/** Writes one log line with the page, channel and the set props. */
	public void track() {
		String[] names = {"prop1", "prop2", "prop3", "prop7", "prop8", "prop9", "prop10",
				"prop12", "prop13", "prop14", "prop15", "prop16", "prop17", "prop18",
				"prop19", "prop20", "prop21", "prop22"};
		String[] values = {prop1, prop2, prop3, prop7, prop8, prop9, prop10,
				prop12, prop13, prop14, prop15, prop16, prop17, prop18,
				prop19, prop20, prop21, prop22};
		StringBuilder line = new StringBuilder();
		line.append("pageName=").append(pageName).append(" channel=").append(channel);
		for (int i = 0; i < names.length; i++) {
			if (values[i] != null) {
				line.append(' ').append(names[i]).append('=').append(values[i]);
			}
		}
		Log.i(TAG, line.toString());
	}
}
