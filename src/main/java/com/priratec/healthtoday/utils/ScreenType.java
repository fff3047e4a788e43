/*
 * Int screen-type constants 1 to 6, with current (4) between THIRD and FOURTH; VALUES lists them
 * in that order.
 */
package com.priratec.healthtoday.utils;

public final class ScreenType {

	public static final int FIRST;
	public static final int SECOND;
	public static final int THIRD;
	public static final int FOURTH;
	public static final int FIFTH;
	private static final int[] VALUES;
	/**
	 * Not final; VALUES copies its value 4 at class load, so later changes never reach VALUES.
	 */
	private static int current;

	static {
		FIRST = 1;
		SECOND = 2;
		THIRD = 3;
		current = 4;
		FOURTH = 5;
		FIFTH = 6;
		int[] temp = new int[6];
		VALUES = temp;
		temp[0] = FIRST;
		temp[1] = SECOND;
		temp[2] = THIRD;
		temp[3] = current;
		temp[4] = FOURTH;
		temp[5] = FIFTH;
	}

	protected ScreenType() {
	}
}
