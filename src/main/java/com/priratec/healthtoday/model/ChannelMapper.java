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

	private static HashMap normalize(HashMap data) {
		HashMap map = new HashMap();

		// Both ids become "" when missing but throw when mapped to null, because toString is
		// called on the value.
		map.put("Id", (data.containsKey("Id") ? data.get("Id").toString() : ""));
		map.put("MIMSChannelId", (data.containsKey("MIMSChannelId") ? data
				.get("MIMSChannelId").toString() : ""));
		map.put("MIMSChannel", data.get("MIMSChannel"));

		return map;
	}

	public ChannelMapper parse(HashMap data) {

		this.map = normalize(data);

		ChannelMapper mapper = new ChannelMapper();

		mapper.map = normalize(data);

		mapper.id = (String) this.map.get("MIMSChannelId");

		// parse the MIMSChannel
		if (this.map.get("MIMSChannel") != null) {
			Channel channel = new Channel();

			HashMap details = (HashMap) this.map.get("MIMSChannel");
			channel.map = Channel.normalize(details);

		}

		return mapper;
	}

}
