/*
 * Holds a topic group's JSON key names and parsed fields. normalize hands back the very map it is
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
	public static HashMap normalize(HashMap data) {
		return data;
	}

	// json key
	public static String idKey = "Id";
	public static String nameKey = "Name";
	public static String displayNameKey = "DisplayName";
	public static String introductionKey = "Introduction";
	public static String shortIntroductionKey = "ShortIntroduction";
	public static String coverImagesKey = "CoverImages";

	public String id;
	public String name;
	public ChannelMapper channel;
	public String shortIntroduction;
	public ChannelInfo imageUrls;

	@SuppressWarnings("rawtypes")
	// json data
	public HashMap coverImages = null;

	/**
	 * imageUrls starts as an empty ChannelInfo, so it is never null after construction. channel
	 * and coverImages stay null until a caller assigns them.
	 */
	public TopicGroup() {
		this.imageUrls = new ChannelInfo();
	}

}
