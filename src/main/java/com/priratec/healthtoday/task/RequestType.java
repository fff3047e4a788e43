package com.priratec.healthtoday.task;

public final class RequestType {

	public static final int LOGIN = 1;
	public static final int VERSION = 2;
	/**
	 * Each task's tag equals the tag of the listener branch written for its answer.
	 */
	public static final int TOKEN = 3;
	public static final int TOPIC_GROUPER = TOKEN;
	public static final int TOPIC_FETCH = 4;
	public static final int TOPIC_DETAIL = TOPIC_FETCH;
	public static final int TOPIC_LOAD = 5;
	public static final int TOPIC_GROUPER_LIST = TOPIC_LOAD;
	public static final int ARTICLE_LOAD = 6;
	public static final int TOPIC_LIST = ARTICLE_LOAD;
	private static final int[] VALUES = new int[]{
		LOGIN,
		VERSION,
		TOKEN,
		TOPIC_FETCH,
		TOPIC_LOAD,
		ARTICLE_LOAD
	};

	protected RequestType() {
	}
}
