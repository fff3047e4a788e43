/*
 * Copies a channel JSON map's Id as a string, or "" if absent. Name, DisplayName and AdsKey are
 * copied as they are, so each is null when missing. Callers keep the result in map.
 */
package com.priratec.healthtoday.model;

import java.util.HashMap;

/**
 * 
 * This model is for parsing Channel object in the json. It will return with
 * parsed json key-value pairs store in a map.
 * 
 */

public final class Channel extends BaseModel {

	public HashMap map = null;

	public static HashMap normalize(HashMap data) {
		HashMap map = new HashMap();

		map.put("Id", (data.containsKey("Id") ? data.get("Id").toString() : ""));
		map.put("Name", data.get("Name"));
		map.put("DisplayName", data.get("DisplayName"));
		map.put("AdsKey", data.get("AdsKey"));

		return map;
	}
}
