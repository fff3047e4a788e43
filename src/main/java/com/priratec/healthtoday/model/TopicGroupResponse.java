/*
 * Keeps a topic group response both as the raw JSON topic list in topics and as parsed
 * TopicGroupItem entries in topicList. normalize returns its input map unchanged.
 */
package com.priratec.healthtoday.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * This class is used to parse referenced JSON object from another actual JSON
 * object. This class parses JSON object which has data regarding the topic
 * group response from the topic group response tag in a JSON object
 * 
 */
public final class TopicGroupResponse extends BaseModel {

	@SuppressWarnings("rawtypes")
	public static HashMap normalize(HashMap data) {
		return data;
	}

	// json key
	public static String idKey = "Id";
	public static String specialReportTopicMappingsKey = "SpecialReportTopicMappings";
	
	// json data
	@SuppressWarnings("rawtypes")
	public ArrayList topics = null;
	
	// normal data
	public ArrayList<TopicGroupItem> topicList;

	/**
	 * topicList starts empty rather than null, so callers can add to it at once. topics stays null
	 * until it is set.
	 */
	public TopicGroupResponse() {
		this.topicList = new ArrayList<TopicGroupItem>();
	}

}
