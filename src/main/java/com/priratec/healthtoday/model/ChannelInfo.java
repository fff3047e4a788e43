/*
 * Copies the original image URL and thumbnail URL from one cover-image JSON map into a new
 * ChannelInfo and leaves the receiver unchanged.
 */
package com.priratec.healthtoday.model;

import java.util.HashMap;

/**
 * 
 * This class is used for storing parsed image urls retrieved from the json
 * objects.
 */

public final class ChannelInfo extends BaseModel {

	/**
	 * JSON key names that parse looks up in the source map.
	 */
	private static String originalImageUrlKey = "OriginalImageUrl";
	private static String squareImageUrlKey = "SquareImageUrl";
	private static String originalThumbnailImageUrlKey = "OriginalThumbnailImageUrl";
	private static String squareThumbnailImageUrlKey = "SquareThumbnailImageUrl";

	public String originalImageUrl;
	public String originalThumbnailImageUrl;

	/**
	 * Values are cast to String, so a non-string value throws ClassCastException. A missing key
	 * leaves the matching field null.
	 */
	@SuppressWarnings("rawtypes")
	public ChannelInfo parse(HashMap data) {
		ChannelInfo info = new ChannelInfo();

		info.originalImageUrl = (String) data.get(ChannelInfo.originalImageUrlKey);
		info.originalThumbnailImageUrl = (String) data.get(ChannelInfo.originalThumbnailImageUrlKey);

		return info;
	}

}
