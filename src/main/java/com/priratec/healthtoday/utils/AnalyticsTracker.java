/*
 * Sends one tracking hit to an AppMeasurement report and, depending on gaMode, to Google
 * Analytics. trackProperty wraps a single property and its label in a map and passes it to the
 * private track method. track fills a fresh AppMeasurement, sends it, and logs what was sent. The
 * same map is also flattened into a text label that is reused for the Google Analytics event. No
 * state is kept between calls, because each call builds its own measurement object.
 */
package com.priratec.healthtoday.utils;

import android.app.Application;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.omniture.AppMeasurement;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTracker {
	private static void track(Application application,
	                          String category,
	                          String action,
	                          HashMap<AnalyticsProperty, String> props,
	                          int gaMode) {
		// A new measurement object is built per call, so properties from an earlier hit never
		// carry over.
		final AppMeasurement measurement = new AppMeasurement(application);
		measurement.account = "REPORT_SUITE_ID";
		measurement.pageName = action;
		measurement.channel = category;

		measurement.pageURL = "";
		measurement.prop3 = "Android";
		measurement.prop2 = "Malaysia";
		// Built from every entry as a space, the key name, a colon and the quoted value; for
		// PROP_7 mapped to abc it becomes " PROP_7:'abc'", including the leading space.
		String propsMsg = "";
		for (Map.Entry<AnalyticsProperty, String> p : props.entrySet()) {
			propsMsg += " " + p.getKey() + ":'" + p.getValue() + "'";
			// Keys without a case, such as NONE, only reach propsMsg and set no field; a null key
			// makes this switch throw NullPointerException.
			switch (p.getKey()) {
				case PROP_1:
					measurement.prop1 = p.getValue();
					break;
				case PROP_7:
					measurement.prop7 = p.getValue();
					break;
				case PROP_8:
					measurement.prop8 = p.getValue();
					break;
				case PROP_9:
					measurement.prop9 = p.getValue();
					break;
				case PROP_10:
					measurement.prop10 = p.getValue();
					break;
				case PROP_12:
					measurement.prop12 = p.getValue();
					break;
				case PROP_13:
					measurement.prop13 = p.getValue();
					break;
				case PROP_14:
					measurement.prop14 = p.getValue();
					break;
				case PROP_15:
					measurement.prop15 = p.getValue();
					break;
				case PROP_16:
					measurement.prop16 = p.getValue();
					break;
				case PROP_17:
					measurement.prop17 = p.getValue();
					break;
				case PROP_18:
					measurement.prop18 = p.getValue();
					break;
				case PROP_19:
					measurement.prop19 = p.getValue();
					break;
				case PROP_20:
					measurement.prop20 = p.getValue();
					break;
				case PROP_21:
					measurement.prop21 = p.getValue();
					break;
				case PROP_22:
					measurement.prop22 = p.getValue();
					break;
			}
		}
		measurement.debugTracking = true;
		measurement.trackingServer = "metrics.example";
		measurement.currencyCode = "SGD";
		measurement.track();
		Logger.verbose(
			"Tracking Log - Omniture",
			String.format(
				"pageName:'%s', CHANNEL:'%s', %s, prop2:'%s', prop3:'%s'",
				action,
				category,
				propsMsg,
				"Malaysia",
				"Android"
			)
		);

		// Google Analytics
		if (gaMode != TrackingCategory.NONE) {
			// Reached only when gaMode is not TrackingCategory.NONE; EVENT passes category,
			// action, propsMsg as the label and 1, PAGEVIEW passes only action (logged as
			// appScreen), and any other value sends nothing further.
			GoogleAnalytics gaInstance = GoogleAnalytics.a(application.getApplicationContext());
			gaInstance.a(true);
			switch (gaMode) {
				case TrackingCategory.EVENT:
					gaInstance.a("UA-XXXXXXXX-X")
					          .a(
						          category,
						          action,
						          propsMsg,
						          1L
					          );
					Logger.verbose(
						String.format("Tracking Log - GA (%s)", "EVENT"),
						String.format("Category: '%s' , Action: '%s', label: '%s'", category, action, propsMsg)
					);
					break;
				case TrackingCategory.PAGEVIEW:
					gaInstance.a("UA-XXXXXXXX-X").a(action);
					Logger.verbose(String.format("Tracking Log - GA (%s)", "PAGEVIEW"), "appScreen:" + action);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Tracks one property: label becomes the value of prop, so the hit carries at most one prop
	 * field besides the fixed prop2 and prop3.
	 */
	public final void trackProperty(Application application,
	                                String category,
	                                String action,
	                                String label,
	                                AnalyticsProperty prop,
	                                int gaMode) {
		HashMap<AnalyticsProperty, String> props = new HashMap<AnalyticsProperty, String>();
		props.put(
			prop,
			label
		);
		track(
			application,
			category,
			action,
			props,
			gaMode
		);
	}
}
