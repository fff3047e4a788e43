/*
 * Rewrites a topic JSON map in place so that PublishDate and AdsKey can be read as strings, and
 * returns that same map.
 */
package com.priratec.healthtoday.model;

import com.priratec.healthtoday.utils.ContentUtils;

import java.util.HashMap;

/**
 * 
 * This model is for parsing an object in the json. It will return with parsed
 * json key-value pairs store in a map.
 * 
 */

public final class TopicMapper extends BaseModel {
	private static String publishDateKey = "PublishDate";
	public static String AD_UNIT_KEY = "AdsKey";
	public static String TITLE_KEY = "Title";
	public HashMap data = null;

	public String topicTitle;
	public String adUnitId;
	public String publishDate;

	/**
	 * PublishDate follows the same rule as in ArticleParser. A value that splits into two parts on
	 * spaces stays, other non-empty values go through ContentUtils.formatMonthYear, and an absent
	 * key becomes "". AdsKey is replaced by its string form, and a missing or null AdsKey makes
	 * toString throw, so it is set to "" and the stack trace is printed.
	 */
	public static HashMap parse(HashMap data) {
		Object dt = data.get(publishDateKey);

		try {

			if (data.containsKey(publishDateKey)) {
				String temp = data.get(publishDateKey).toString();
				data.remove(publishDateKey);

				if (!temp.equals("")) {
					if (temp.split(" ").length == 2) {
						data.put(publishDateKey, temp);
					} else {
						data.put(publishDateKey, ContentUtils.formatMonthYear(temp));
					}
				} else {
					data.put(publishDateKey, "");
				}

			} else {
				data.put(publishDateKey, (data.containsKey(publishDateKey) ? data.get(publishDateKey).toString() : ""));
			}

		} catch (Exception ex) {
			data.put(publishDateKey, dt);

			ex.printStackTrace();
		}

		try {

			data.put(AD_UNIT_KEY, data.get(AD_UNIT_KEY).toString());

		} catch (Exception ex) {
			data.put(AD_UNIT_KEY, "");

			ex.printStackTrace();
		}

		return data;
	}

}
