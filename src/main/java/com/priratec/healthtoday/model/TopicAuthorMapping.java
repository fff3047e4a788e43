/*
 * Reduces one topic-author JSON entry to DisplayOrder, as a string or "" when missing, plus the
 * Author object as it is, which may be null. The input must not be null, and a DisplayOrder mapped
 * to null throws.
 */
package com.priratec.healthtoday.model;

import java.util.HashMap;

/**
 * 
 * This model is for parsing topic + author mapping object in the json object.
 * It will return with parsed json key-value pairs store in a map.
 * 
 */

public final class TopicAuthorMapping extends BaseModel {

	public HashMap map = null;

	public static HashMap normalize(HashMap data) {
		HashMap map = new HashMap();

		map.put("DisplayOrder", (data.containsKey("DisplayOrder") ? data
				.get("DisplayOrder").toString() : ""));
		map.put("Author", data.get("Author"));

		return map;
	}
}
