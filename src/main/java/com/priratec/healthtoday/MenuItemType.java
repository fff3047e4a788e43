package com.priratec.healthtoday;

public final class MenuItemType {

	public static final int HOME = 1;
	/**
	 * The menu builds its Subscribe row with SUBSCRIBE and the adapter tests SUBSCRIPTION: one kind.
	 */
	public static final int SUBSCRIBE = 2;
	public static final int SUBSCRIPTION = SUBSCRIBE;
	public static final int TOPIC = 3;
	public static final int DISCLAIMER = 4;
	public static final int HEADER = 5;
	private static final int[] VALUES = new int[]{
		HOME,
		SUBSCRIBE,
		TOPIC,
		DISCLAIMER,
		HEADER
	};

	protected MenuItemType() {
	}
}
