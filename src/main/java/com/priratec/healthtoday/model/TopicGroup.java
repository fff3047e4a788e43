/*
 * Holds a topic group's JSON key names and parsed fields. parseFields hands back the very map it is
 * given, so a caller's edits to the result also change the input.
 */
package com.priratec.healthtoday.model;

import java.util.HashMap;

/**
 * 
 * This class is used to parse referenced JSON object from another actual JSON
 * object. This class parses JSON object which has data regarding the topic
 * group from the topic group tag in a JSON object
 * 
 */
public final class TopicGroup extends BaseModel {
	@SuppressWarnings("rawtypes")
	public static HashMap parseFields(HashMap data) {
		return data;
	}

	// json key
	public static String idKey = "Id";
	public static String titleKey = "Name";
	public static String displayNameKey = "DisplayName";
	public static String descriptionKey = "Introduction";
	public static String introKey = "ShortIntroduction";
	public static String channelInfoKey = "CoverImages";

	public String id;
	public String title;
	public ChannelMapper channelMapping;
	public String intro;
	public ChannelInfo channelInfo;

	@SuppressWarnings("rawtypes")
	// json data
	public HashMap rawData = null;

	/**
	 * channelInfo starts as an empty ChannelInfo, so it is never null after construction. channelMapping
	 * and rawData stay null until a caller assigns them.
	 */
	public TopicGroup() {
		this.channelInfo = new ChannelInfo();
	}

}
