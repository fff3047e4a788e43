/*
 * Int display-mode constants: DEFAULT is 1, and VALUES holds 1 plus the value 2 that current has
 * at class load.
 */
package com.priratec.healthtoday.utils;

public final class DisplayMode {

	public static final int DEFAULT = 1;
	private static final int[] VALUES;
	private static int current = 2;

	static {
		int i[] = new int[2];
		i[0] = DEFAULT;
		i[1] = current;
		VALUES = i;
	}

	protected DisplayMode() {
	}
}
