/*
 * Property keys for AnalyticsTracker: each PROP_n fills measurement field propn, while NONE fills
 * none.
 */
package com.priratec.healthtoday.utils;

public enum AnalyticsProperty {
	NONE,
	PROP_1,
	PROP_7,
	PROP_8,
	PROP_9,
	PROP_10,
	PROP_12,
	PROP_13,
	PROP_14,
	PROP_15,
	PROP_16,
	PROP_17,
	PROP_18,
	PROP_19,
	PROP_20,
	PROP_21,
	PROP_22
}
