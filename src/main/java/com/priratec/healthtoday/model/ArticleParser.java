/*
 * Turns one article JSON map into a new ArticleParser. It rewrites the publish date, copies the
 * plain string fields, then builds cover image URLs through ChannelInfo, the channel mapping
 * through ChannelMapper, and one TopicAuthorMapping per author entry. parse works on the caller's
 * map directly, so that map shows the rewritten date afterward, and the returned object's map is
 * that same map.
 */
package com.priratec.healthtoday.model;

import com.priratec.healthtoday.utils.ContentUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * This class is used to parse a small portion of the JSON object. This class
 * parses JSON object which has data regarding near specific topic such as the
 * topic content and the authors of the topic
 * 
 */
public final class ArticleParser extends BaseModel {

	public static String idKey = "Id";
	private static String bodyKey = "Body";
	private static String introKey = "Intro";
	private static String publishDateKey = "PublishDate";
	private static String coverImagesKey = "CoverImages";
	private static String priorityChannelMappingKey = "PriorityMIMSChannelTopicMapping";
	private static String titleKey = "Title";
	private static String topicAuthorMappingsKey = "TopicAuthorMappings";

	public String topicId;
	public String body;
	public String intro;
	public String publishDate;
	public String title;
	public String authorAndPublishDate;

	public ChannelInfo coverImageUrls;
	public HashMap map = null;
	public ChannelMapper channel;
	/**
	 * Raw author mapping list taken from the JSON. topicAuthors receives one normalized
	 * TopicAuthorMapping for each entry.
	 */
	private ArrayList topicAuthorMappings = null;
	private ArrayList topicAuthors = null;

	/**
	 * These defaults keep coverImageUrls and topicAuthors non-null even when the JSON lacks those
	 * keys. channel stays null until parsed.
	 */
	public ArticleParser() {
		this.coverImageUrls = new ChannelInfo();
		this.topicAuthors = new ArrayList();
	}

	/**
	 * Mutates data in place and returns it. A value that splits into exactly two parts on single
	 * spaces is kept as it is. Any other non-empty value goes through
	 * ContentUtils.formatMonthYear, and an empty value stays empty. A null value throws before the
	 * remove and is written back as null by the catch.
	 */
	@SuppressWarnings("rawtypes")
	private static HashMap normalizePublishDate(HashMap data) {
		Object dt = data.get(ArticleParser.publishDateKey);

		try {

			if (data.containsKey(ArticleParser.publishDateKey)) {
				String temp = data.get(ArticleParser.publishDateKey).toString();
				data.remove(ArticleParser.publishDateKey);

				if (!temp.equals("")) {
					if (temp.split(" ").length == 2) {
						data.put(ArticleParser.publishDateKey, temp);
					} else {
						data.put(ArticleParser.publishDateKey, ContentUtils.formatMonthYear(temp));
					}
				} else {
					data.put(ArticleParser.publishDateKey, "");
				}

			} else {
				// This branch runs only when the key is absent, so the ternary always yields ""
				// and the key is added with an empty value.
				data.put(ArticleParser.publishDateKey, (data.containsKey(ArticleParser.publishDateKey) ? data.get(ArticleParser.publishDateKey)
						.toString() : ""));
			}

		} catch (Exception ex) {
			// Puts back the value read before the try, so a failed format leaves the date as it
			// arrived.
			data.put(ArticleParser.publishDateKey, dt);

			ex.printStackTrace();
		}

		return data;
	}

	/*
	 * Parse the JSON object into usable data.
	 * 
	 * @param data has the JSON object.
	 * 
	 * @return ArticleParser
	 */
	@SuppressWarnings("rawtypes")
	public ArticleParser parse(HashMap data) {

		// All three calls pass the same map and each returns it, so this.map, temp and parser.map
		// are one object. Each call reapplies the date rule to the value the previous call wrote.
		this.map = normalizePublishDate(data);

		ArticleParser parser = new ArticleParser();
		HashMap temp = normalizePublishDate(data);
		parser.map = normalizePublishDate(data);

		// parsing the id, body, intro, publish data and Title
		parser.topicId = (String) temp.get(ArticleParser.idKey);
		parser.body = (String) temp.get(ArticleParser.bodyKey);
		parser.intro = (String) temp.get(ArticleParser.introKey);
		parser.publishDate = (String) temp.get(ArticleParser.publishDateKey);
		parser.title = (String) temp.get(ArticleParser.titleKey);

		// parsing the cover image urls
		if (data.get(ArticleParser.coverImagesKey) != null) {
			ArrayList coverImages = (ArrayList) parser.map.get(ArticleParser.coverImagesKey);
			if (coverImages.size() != 0) {
				ChannelInfo info = new ChannelInfo();
				parser.coverImageUrls = info.parse((HashMap) coverImages.get(0));
			}
		}

		// parsing the priority channel mapping
		if (data.get(ArticleParser.priorityChannelMappingKey) != null) {
			ChannelMapper mapper = new ChannelMapper();
			// ChannelMapper.parse returns a new mapper, and that mapper becomes channel.
			// The value must be a map, or the cast throws.
			parser.channel = mapper.parse((HashMap) data.get(ArticleParser.priorityChannelMappingKey));
		}

		// parsing the author data
		String authorNames = "";
		if (data.get(ArticleParser.topicAuthorMappingsKey) != null) {
			// Each element must be a map whose Author entry is a non-null map. Otherwise
			// Author.parse throws NullPointerException on containsKey, and the exception leaves
			// parse.
			parser.topicAuthorMappings = (ArrayList) data.get(ArticleParser.topicAuthorMappingsKey);

			for (int i = 0; i < parser.topicAuthorMappings.size(); i++) {
				TopicAuthorMapping mapping = new TopicAuthorMapping();
				HashMap authors = (HashMap) parser.topicAuthorMappings.get(i);
				mapping.map = TopicAuthorMapping.normalize(authors);

				Author author = new Author();
				HashMap details = (HashMap) mapping.map.get("Author");
				author.map = Author.parse(details);

				Object authorName = author.map.get("ShortName");
				authorNames += (authorNames.equals("") ? "" : ", ") + authorName;

				// The stored mapping holds DisplayOrder as a string and the raw Author map, not
				// the Author.parse result.
				parser.topicAuthors.add(mapping);
			}

		}
		// the card's line: the authors' names, then the publish date
		parser.authorAndPublishDate = authorNames.equals("") ? parser.publishDate : authorNames + " | " + parser.publishDate;

		return parser;
	}
}
