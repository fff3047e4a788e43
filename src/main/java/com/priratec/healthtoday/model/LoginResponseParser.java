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

	public static String supportedVersionKey = "supportedVersion";
	public static String latestVersionKey = "latestVersion";
	public static String downloadUrlKey = "downloadUrl";
	public static String messageKey = "message";

	public String version;

}
