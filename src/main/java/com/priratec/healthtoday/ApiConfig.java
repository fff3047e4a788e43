/*
 * Holds the server endpoints and key used by the app's requests. Everything is fixed when the
 * class loads, from two base URLs that one system property can override together. Most entries are
 * String.format patterns whose %s slots take per-request values.
 */
package com.priratec.healthtoday;

public final class ApiConfig {
    // one setting, the Java system property healthtoday.api, points both base URLs at another server
    private static String wwwBaseUrl = System.getProperty("healthtoday.api", "http://www.publisher.example");
    /**
     * Both fields read the same property, so setting it sends login and middleware calls to one
     * host; without it, each keeps its own default.
     */
    private static String middlewareBaseUrl = System.getProperty("healthtoday.api", "http://middleware.publisher.example");
    public static final String apiKey = "YOUR_API_KEY";
    /**
     * Static fields initialize in textual order, so the base URLs must stay declared above the
     * URLs built from them; moved below, they would still be null here and every URL would start
     * with "null".
     */
    public static final String loginUrl = wwwBaseUrl + "/mAPI/login";
    public static final String versionUrl = middlewareBaseUrl + "/mAPI/version";
    public final static String topicGrouperUrl = middlewareBaseUrl + "/mAPI/%s/CHANNEL/%s/TopicGrouper";
    public final static String topicUrl = middlewareBaseUrl + "/mAPI/%s/Country/Malaysia/CHANNEL/%s/TopicGrouper/%s/Topic";
    public static final String topicListUrl = middlewareBaseUrl + "/mAPI/%s/PortalType/%s/Country/Malaysia/Issue/Topic";
    public static final String topicDetailUrl = middlewareBaseUrl + "/mAPI/%s/Country/Malaysia/CHANNEL/%s/Topic/%s";
    public static final String specialReportUrl = middlewareBaseUrl + "/mAPI/%s/PortalType/%s/Country/Malaysia/specialreport";
    public static final String specialReportDetailUrl = middlewareBaseUrl + "/mAPI/%s/Country/Malaysia/Channel/%s/specialreport/%s";


}
