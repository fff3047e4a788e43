/*
 * Key names for topic data passed between screens in Intent extras; the sender and the receiver
 * must use the same constant for each value.
 */
package com.priratec.healthtoday.utils;

public final class TopicExtras {
    public static String grouperName = "topic_grouper_name";
    public static String grouperId = "topic_grouper_id";
    public static String topicTitle = "topic_title";
    public static String description = "description";
    public static String url = "url";
    public static String channelId = "channel_id";
    public static String specialReportId = "special_report_id";
}
