/*
 * Int constants that choose the ad unit and keyword key in AdBannerLoader.loadBanner.
 */
package com.priratec.healthtoday.utils;

public final class AdTarget {

	public static final int STANDARD = 1;
	public static final int TARGETED = 2;
	private static final int[] VALUES = new int[]{
		STANDARD,
		TARGETED
	};

	protected AdTarget() {
	}
}
