/*
 * Copies five topic fields from a JSON map into a new map and trims surrounding whitespace from
 * each value. Every key is always present in the result. A missing key, a null value or any other
 * failure gives "" for that key alone, because each field has its own try block. For example, a
 * Name of "  Diabetes " becomes "Diabetes".
 */
package com.priratec.healthtoday.model;

import java.util.HashMap;

/**
 * 
 * This model is for parsing topic object in the json object. It will return
 * with parsed json key-value pairs store in a map.
 * 
 */

public final class TopicItem extends BaseModel {

	public static String displayNameKey = "DisplayName";
	public static String nameKey = "Name";
	public static String grouperTypeKey = "GrouperType";
	public static String descriptionKey = "Description";
	public static String idKey = "Id";

	/**
	 * Typed copies of the same fields, filled in by callers. normalize does not set them.
	 */
	public String displayName;
	public String name;
	public String grouperType;
	public String description;
	public String id;

	/**
	 * Holds a normalize result once a caller assigns it.
	 */
	public HashMap map = null;

	public static HashMap normalize(HashMap data) {
		HashMap map = new HashMap();

		try {

			map.put(TopicItem.displayNameKey, (data.containsKey(TopicItem.displayNameKey) ? data.get(TopicItem.displayNameKey).toString().trim()
					: ""));

		} catch (Exception e) {
			map.put(TopicItem.displayNameKey, "");
		}

		try {

			map.put(TopicItem.nameKey, (data.containsKey(TopicItem.nameKey) ? data.get(TopicItem.nameKey).toString().trim() : ""));

		} catch (Exception e) {
			map.put(TopicItem.nameKey, "");
		}

		try {

			map.put(TopicItem.grouperTypeKey, (data.containsKey(TopicItem.grouperTypeKey) ? data.get(TopicItem.grouperTypeKey).toString().trim()
					: ""));

		} catch (Exception e) {
			map.put(TopicItem.grouperTypeKey, "");
		}

		try {

			map.put(TopicItem.descriptionKey, (data.containsKey(TopicItem.descriptionKey) ? data.get(TopicItem.descriptionKey).toString().trim()
					: ""));

		} catch (Exception e) {
			map.put(TopicItem.descriptionKey, "");
		}

		try {

			map.put(TopicItem.idKey, (data.containsKey(TopicItem.idKey) ? data.get(TopicItem.idKey).toString().trim() : ""));

		} catch (Exception e) {
			map.put(TopicItem.idKey, "");
		}

		return map;
	}
}
