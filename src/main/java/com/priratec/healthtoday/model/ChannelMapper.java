/*
 * Parses a channel mapping object. normalize copies Id and MIMSChannelId as strings plus the
 * nested MIMSChannel object, and parse returns a new mapper whose id is the MIMSChannelId. parse
 * also overwrites the receiver's own map with the same normalized values, so it changes the object
 * it is called on.
 */
package com.priratec.healthtoday.model;

import java.util.HashMap;

/**
 * This model is for parsing an object in the json. It will return with parsed
 * json key-value pairs store in a map.
 * 
 */

public final class ChannelMapper extends BaseModel {

	private HashMap map = null;
	public String id;

	private static HashMap normalize(HashMap temp) {
		HashMap map = new HashMap();

		// Both ids become "" when missing but throw when mapped to null, because toString is
		// called on the value.
		map.put("Id", (temp.containsKey("Id") ? temp.get("Id").toString() : ""));
		map.put("MIMSChannelId", (temp.containsKey("MIMSChannelId") ? temp
				.get("MIMSChannelId").toString() : ""));
		map.put("MIMSChannel", temp.get("MIMSChannel"));

		return map;
	}

	public ChannelMapper parse(HashMap data) {

		this.map = normalize(data);

		ChannelMapper mapper = new ChannelMapper();

		HashMap temp = normalize(data);
		mapper.map = temp;

		// the object has id and mimschannelid which can get by doing getting
		// the map properties
		@SuppressWarnings("unused")
		String id = (String) this.map.get("Id");
		mapper.id = (String) this.map.get("MIMSChannelId");

		// parse the MIMSChannel
		if (this.map.get("MIMSChannel") != null) {
			Channel channel = new Channel();

			HashMap details = (HashMap) this.map.get("MIMSChannel");
			channel.map = Channel.normalize(details);

			Channel channel2 = new Channel();
			HashMap temp2 = Channel.normalize(details);
			channel2.map = temp2;

			Object channelId = channel.map.get("Id");
			Object channelName = channel.map.get("Name");
			Object channelDisplayName = channel.map.get("DisplayName");
			Object channelAdsKey = channel.map.get("AdsKey");

		}

		return mapper;
	}

}
