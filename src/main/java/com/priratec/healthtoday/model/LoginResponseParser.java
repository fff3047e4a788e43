/*
 * Holds the JSON key names for a version response and a version field. parse returns the same
 * map instance it receives, unchanged.
 */
package com.priratec.healthtoday.model;

import java.util.HashMap;

public final class LoginResponseParser extends BaseModel {

	@SuppressWarnings("rawtypes")
	public static HashMap parse(HashMap data) {
		return data;
	}

	public static String VERSION_KEY = "supportedVersion";
	public static String STATUS_KEY = "latestVersion";
	public static String DATA_KEY = "downloadUrl";
	public static String MESSAGE_KEY = "message";

	public String version;

}
