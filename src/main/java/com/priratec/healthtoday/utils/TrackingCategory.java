package com.priratec.healthtoday.utils;

public final class TrackingCategory {

	public static final int NONE = 0;
	public static final int EVENT = 1;
	public static final int PAGEVIEW = 2;
	/**
	 * The screens pass these; each is a screen view, sent as a PAGEVIEW.
	 */
	public static final int SCREEN = PAGEVIEW;
	public static final int SCREEN_VIEW = PAGEVIEW;
	public static final int COVER_PAGE = PAGEVIEW;
	private static final int[] VALUES = new int[]{
		NONE,
		EVENT,
		PAGEVIEW
	};

	protected TrackingCategory() {
	}
}
