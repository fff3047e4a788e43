/*
 * Names the JSON keys of one topic group entry and holds its parsed article in topic. topic is
 * null until a caller assigns it.
 */
package com.priratec.healthtoday.model;

import java.util.HashMap;

/**
 * 
 * This class is used to parse a small portion of the JSON object. This class
 * parses JSON object which has data regarding near specific topic group item
 * 
 */
public final class TopicGroupItem extends BaseModel {

	@SuppressWarnings("rawtypes")
	public static HashMap normalize(HashMap data) {
		return data;
	}

	// json key
	public static String idKey = "Id";
	public static String specialReportIdKey = "SpecialReportId";
	public static String topicKey = "Topic";
	
	public ArticleParser topic = null;

}
