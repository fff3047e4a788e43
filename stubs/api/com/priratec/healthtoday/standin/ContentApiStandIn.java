/*
 * Stand-in of the publisher's content API, for local runs and tests. The real API is not
 * reachable from here, so this small HTTP server answers the same paths the app builds in
 * ApiConfig, working from the request and from one JSON data file (stubs/api/content-api.json):
 * sign-in issues random tokens and remembers them, content requests are checked against those
 * tokens, lists are sorted and paged, and topics are assembled from the channels, authors and
 * image sets that the data file defines. Files next to the data file, in files/, are served
 * under /files/. Strings in the data may contain "{base}", which is replaced by this server's
 * base URL when answering.
 *
 * Run: java -cp <jackson jars>:<classes> com.priratec.healthtoday.standin.ContentApiStandIn [data.json]
 */
package com.priratec.healthtoday.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.map.ObjectMapper;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ContentApiStandIn {

    private static final String DEFAULT_DATA_FILE = "stubs/api/content-api.json";
    private static final String JSON = "application/json; charset=utf-8";
    private static final String BASE_PLACEHOLDER = "{base}";

    private final ObjectMapper mapper = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();
    /** Every token issued by login, per email (lower-cased): a later sign-in does not void earlier ones. */
    private final Map<String, Set<String>> tokensByEmail = new ConcurrentHashMap<>();

    private final Content content;
    private final File filesDir;
    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;

    private ContentApiStandIn(Content content, File filesDir) throws IOException {
        this.content = content;
        this.filesDir = filesDir.getCanonicalFile();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        AtomicInteger threadNo = new AtomicInteger();
        this.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-stand-in-" + threadNo.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        this.server.setExecutor(executor);
        this.server.createContext("/", this::handle);
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Loads the data file, binds 127.0.0.1 on a free port and starts serving. */
    public static ContentApiStandIn start(File dataFile) throws IOException {
        Content content = Content.load(new ObjectMapper(), dataFile);
        File dir = dataFile.getAbsoluteFile().getParentFile();
        ContentApiStandIn standIn = new ContentApiStandIn(content, new File(dir, "files"));
        standIn.server.start();
        return standIn;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        File dataFile = new File(args.length > 0 ? args[0] : DEFAULT_DATA_FILE);
        ContentApiStandIn standIn;
        try {
            standIn = start(dataFile);
        } catch (IOException e) {
            System.err.println("API stand-in could not start: " + e.getMessage());
            System.exit(1);
            return;
        }
        System.out.println("API stand-in at " + standIn.baseUrl());
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Thrown for a request the server cannot answer normally; becomes an error reply. */
    private static final class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final String allow;

        HttpError(int status, String message) {
            this(status, message, null);
        }

        HttpError(int status, String message, String allow) {
            super(message);
            this.status = status;
            this.allow = allow;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        Reply reply;
        try {
            reply = route(exchange, method, rawPath);
        } catch (HttpError e) {
            reply = error(e.status, e.getMessage());
            if (e.allow != null) {
                reply.headers.put("Allow", e.allow);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, "Internal error: " + e);
        }
        // Logged before the answer goes out, so a caller that has its answer also has the line.
        System.out.println(method + " " + rawPath + " " + reply.status);
        try {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                exchange.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            boolean head = "HEAD".equals(method);
            exchange.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
            if (!head && reply.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private Reply json(int status, Object value) throws IOException {
        return new Reply(status, JSON, mapper.writeValueAsBytes(resolve(value)));
    }

    private Reply error(int status, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("Message", message);
        try {
            return new Reply(status, JSON, mapper.writeValueAsBytes(body));
        } catch (IOException e) {
            return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Deep copy of a JSON value with "{base}" replaced by the base URL in every string. */
    private Object resolve(Object value) {
        if (value instanceof String) {
            return ((String) value).replace(BASE_PLACEHOLDER, baseUrl);
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                copy.put(String.valueOf(e.getKey()), resolve(e.getValue()));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object o : (List<?>) value) {
                copy.add(resolve(o));
            }
            return copy;
        }
        return value;
    }

    /** Splits a raw path into percent-decoded segments ("+" stays a plus in a path). */
    private static String[] pathSegments(String rawPath) throws HttpError {
        String p = rawPath == null ? "" : rawPath;
        if (p.startsWith("/")) {
            p = p.substring(1);
        }
        String[] parts = p.split("/", -1);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = percentDecode(parts[i]);
        }
        return parts;
    }

    private static String percentDecode(String s) throws HttpError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%') {
                if (i + 2 >= s.length()) {
                    throw new HttpError(400, "Malformed escape in path");
                }
                int hi = Character.digit(s.charAt(i + 1), 16);
                int lo = Character.digit(s.charAt(i + 2), 16);
                if (hi < 0 || lo < 0) {
                    throw new HttpError(400, "Malformed escape in path");
                }
                out.write(hi * 16 + lo);
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Parses a query string or url-encoded form; the first value of a repeated name wins. */
    private static Map<String, String> parseForm(String raw) throws HttpError {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.putIfAbsent(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                throw new HttpError(400, "Malformed parameter: " + name);
            }
        }
        return params;
    }

    private static Map<String, String> formBody(HttpExchange exchange) throws IOException, HttpError {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && !type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            throw new HttpError(415, "Expected an application/x-www-form-urlencoded form");
        }
        try (InputStream in = exchange.getRequestBody()) {
            return parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Matches path segments against a pattern; "*" captures a segment, other entries are
     * literals compared case-insensitively. Returns the captures, or null when it doesn't match.
     */
    private static List<String> match(String[] segs, int from, String... pattern) {
        if (segs.length - from != pattern.length) {
            return null;
        }
        List<String> captures = new ArrayList<>();
        for (int i = 0; i < pattern.length; i++) {
            String seg = segs[from + i];
            if ("*".equals(pattern[i])) {
                if (seg.isEmpty()) {
                    return null;
                }
                captures.add(seg);
            } else if (!pattern[i].equalsIgnoreCase(seg)) {
                return null;
            }
        }
        return captures;
    }

    private static void requireMethod(String method, String allowed) throws HttpError {
        if (!allowed.equals(method) && !("GET".equals(allowed) && "HEAD".equals(method))) {
            throw new HttpError(405, "Method " + method + " not allowed", allowed.equals("GET") ? "GET, HEAD" : allowed);
        }
    }

    // ------------------------------------------------------------------ routing

    private Reply route(HttpExchange exchange, String method, String rawPath) throws IOException, HttpError {
        String[] segs = pathSegments(rawPath);
        List<String> m;

        if ((m = match(segs, 0, "files", "*")) != null) {
            requireMethod(method, "GET");
            return file(m.get(0));
        }
        if (match(segs, 0, "mAPI", "login") != null) {
            requireMethod(method, "POST");
            return login(formBody(exchange));
        }
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        if (match(segs, 0, "mAPI", "version") != null) {
            requireMethod(method, "GET");
            return version(query);
        }
        if (segs.length < 3 || !"mAPI".equalsIgnoreCase(segs[0])) {
            throw new HttpError(404, "No such resource");
        }
        String apiVersion = segs[1];

        if ((m = match(segs, 2, "CHANNEL", "*", "TopicGrouper")) != null) {
            checkContentRequest(method, apiVersion, query);
            return topicGroupers(m.get(0));
        }
        if ((m = match(segs, 2, "PortalType", "*", "Country", "*", "Issue", "Topic")) != null) {
            checkContentRequest(method, apiVersion, query);
            return issueTopic(m.get(0), m.get(1));
        }
        if ((m = match(segs, 2, "Country", "*", "CHANNEL", "*", "TopicGrouper", "*", "Topic")) != null) {
            checkContentRequest(method, apiVersion, query);
            return grouperTopics(m.get(0), m.get(1), m.get(2), query);
        }
        if ((m = match(segs, 2, "PortalType", "*", "Country", "*", "specialreport")) != null) {
            checkContentRequest(method, apiVersion, query);
            return specialReports(m.get(0), m.get(1), query);
        }
        if ((m = match(segs, 2, "Country", "*", "CHANNEL", "*", "Topic", "*")) != null) {
            checkContentRequest(method, apiVersion, query);
            return topicDetail(m.get(0), m.get(1), m.get(2));
        }
        if ((m = match(segs, 2, "Country", "*", "Channel", "*", "specialreport", "*")) != null) {
            checkContentRequest(method, apiVersion, query);
            return specialReportDetail(m.get(0), m.get(1), m.get(2), query);
        }
        throw new HttpError(404, "No such resource");
    }

    /** Method, API version and sign-in token, checked in that order. */
    private void checkContentRequest(String method, String apiVersion, Map<String, String> query) throws HttpError {
        requireMethod(method, "GET");
        if (!content.apiVersions.contains(apiVersion)) {
            throw new HttpError(404, "API version " + apiVersion + " is not served");
        }
        String email = query.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT);
        String token = query.getOrDefault("token", "").trim();
        Set<String> issued = tokensByEmail.get(email);
        if (email.isEmpty() || token.isEmpty() || issued == null || !issued.contains(token)) {
            throw new HttpError(401, "Unknown or missing token for this email");
        }
    }

    private static int countParam(Map<String, String> query, String name) throws HttpError {
        String v = query.getOrDefault(name, "").trim();
        if (v.isEmpty()) {
            return 0;
        }
        try {
            int n = Integer.parseInt(v);
            if (n < 0) {
                throw new NumberFormatException();
            }
            return n;
        } catch (NumberFormatException e) {
            throw new HttpError(400, name + " must be a whole number of 0 or more");
        }
    }

    private static <T> List<T> firstN(List<T> list, int count) {
        return count > 0 && count < list.size() ? new ArrayList<>(list.subList(0, count)) : list;
    }

    private void checkCountry(String country) throws HttpError {
        if (!content.country.equalsIgnoreCase(country)) {
            throw new HttpError(404, "Unknown country: " + country);
        }
    }

    private Map portal(String name) throws HttpError {
        Map p = content.portalsByName.get(name.trim().toLowerCase(Locale.ROOT));
        if (p == null) {
            throw new HttpError(404, "Unknown portal: " + name);
        }
        return p;
    }

    // ------------------------------------------------------------------ endpoints

    private Reply login(Map<String, String> form) throws IOException, HttpError {
        String email = form.getOrDefault("email", "").trim();
        String password = form.getOrDefault("token", "").trim();
        if (email.isEmpty() || password.isEmpty()) {
            throw new HttpError(401, "Email and password are required");
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        tokensByEmail.computeIfAbsent(email.toLowerCase(Locale.ROOT), k -> ConcurrentHashMap.newKeySet())
                .add(token.toString());
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("value", token.toString());
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("MIMSCONSULT_RESPONSE", value);
        return json(200, body);
    }

    private Reply version(Map<String, String> query) throws IOException, HttpError {
        for (String name : new String[] {"appid", "bundleVersion", "deviceType"}) {
            if (query.getOrDefault(name, "").trim().isEmpty()) {
                throw new HttpError(400, "Missing parameter: " + name);
            }
        }
        String bundleVersion = query.get("bundleVersion").trim();
        Map versions = content.versions;
        if (compareVersions(bundleVersion, (String) versions.get("minimumAppVersion")) < 0) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("Message", "App version " + bundleVersion + " is no longer supported; the minimum is "
                    + versions.get("minimumAppVersion"));
            body.put("latestVersion", versions.get("latestVersion"));
            body.put("downloadUrl", versions.get("downloadUrl"));
            return json(505, body);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        for (String key : new String[] {"supportedVersion", "latestVersion", "downloadUrl", "message"}) {
            body.put(key, versions.get(key));
        }
        return json(200, body);
    }

    /** Compares dotted version numbers numerically; missing parts count as 0 ("1.2" == "1.2.0"). */
    static int compareVersions(String a, String b) throws HttpError {
        int[] x = versionParts(a);
        int[] y = versionParts(b);
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int xi = i < x.length ? x[i] : 0;
            int yi = i < y.length ? y[i] : 0;
            if (xi != yi) {
                return Integer.compare(xi, yi);
            }
        }
        return 0;
    }

    private static int[] versionParts(String v) throws HttpError {
        String[] parts = v.trim().split("\\.", -1);
        int[] out = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                out[i] = Integer.parseInt(parts[i].trim());
                if (out[i] < 0) {
                    throw new NumberFormatException();
                }
            }
        } catch (NumberFormatException e) {
            throw new HttpError(400, "Not a dotted version number: " + v);
        }
        return out;
    }

    private Reply topicGroupers(String apiKey) throws IOException, HttpError {
        checkApiKey(apiKey);
        List<Object> out = new ArrayList<>();
        for (Map g : content.groupers) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String key : new String[] {"Id", "DisplayName", "Name", "GrouperType", "Description"}) {
                item.put(key, g.containsKey(key) ? g.get(key) : "");
            }
            out.add(item);
        }
        return json(200, out);
    }

    private void checkApiKey(String apiKey) throws HttpError {
        if (!content.apiKey.equals(apiKey)) {
            throw new HttpError(404, "Unknown API key");
        }
    }

    private Reply issueTopic(String portalName, String country) throws IOException, HttpError {
        checkCountry(country);
        Map p = portal(portalName);
        return json(200, content.topicJson(content.topics.get(p.get("IssueTopicId")), true));
    }

    private Reply grouperTopics(String country, String apiKey, String grouperId, Map<String, String> query)
            throws IOException, HttpError {
        checkCountry(country);
        checkApiKey(apiKey);
        Map grouper = content.grouperById.get(grouperId);
        if (grouper == null) {
            throw new HttpError(404, "Unknown topic grouper: " + grouperId);
        }
        int count = countParam(query, "recordsCount");
        List<Map> topics = new ArrayList<>();
        for (Object id : (List) grouper.get("TopicIds")) {
            topics.add(content.topics.get(id));
        }
        topics.sort(Content.NEWEST_FIRST);
        List<Object> out = new ArrayList<>();
        for (Map t : page(topics, count, query, "grouper " + grouperId)) {
            out.add(content.topicJson(t, false));
        }
        return json(200, out);
    }

    /**
     * A page of the list: its first count items, or with navigate=next|prev the count items after
     * or before the item whose Id is offsetId. A count of 0 means all.
     */
    private static List<Map> page(List<Map> items, int count, Map<String, String> query, String listName)
            throws HttpError {
        String navigate = query.getOrDefault("navigate", "").trim().toLowerCase(Locale.ROOT);
        if (navigate.isEmpty()) {
            return firstN(items, count);
        }
        if (!navigate.equals("next") && !navigate.equals("prev")) {
            throw new HttpError(400, "navigate must be next or prev");
        }
        String offsetId = query.getOrDefault("offsetId", "").trim();
        int at = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).get("Id").equals(offsetId)) {
                at = i;
            }
        }
        if (at < 0) {
            throw new HttpError(400, "offsetId " + offsetId + " is not in " + listName);
        }
        if (navigate.equals("next")) {
            return firstN(items.subList(at + 1, items.size()), count);
        }
        int from = count > 0 ? Math.max(0, at - count) : 0;
        return items.subList(from, at);
    }

    private Reply specialReports(String portalName, String country, Map<String, String> query)
            throws IOException, HttpError {
        checkCountry(country);
        Map p = portal(portalName);
        int count = countParam(query, "records_count");
        List<Map> reports = new ArrayList<>();
        for (Object id : (List) p.get("SpecialReportIds")) {
            reports.add(content.reports.get(id));
        }
        List<Object> out = new ArrayList<>();
        for (Map r : page(reports, count, query, "portal " + portalName)) {
            out.add(content.reportJson(r));
        }
        return json(200, out);
    }

    /** The topic or special report with that id, when it is in that channel; else 404. */
    private static Map inChannel(Map<String, Map> items, String id, String channelId) throws HttpError {
        Map item = items.get(id);
        if (item == null || !item.get("ChannelId").equals(channelId)) {
            throw new HttpError(404, "No " + id + " in channel " + channelId);
        }
        return item;
    }

    private Reply topicDetail(String country, String channelId, String topicId) throws IOException, HttpError {
        checkCountry(country);
        Map topic = inChannel(content.topics, topicId, channelId);
        return json(200, content.topicJson(topic, true));
    }

    private Reply specialReportDetail(String country, String channelId, String reportId, Map<String, String> query)
            throws IOException, HttpError {
        checkCountry(country);
        Map report = inChannel(content.reports, reportId, channelId);
        int count = countParam(query, "recordsCount");
        Map<String, Object> out = content.reportJson(report);
        List<Object> mappings = new ArrayList<>();
        for (Object topicId : firstN((List<Object>) report.get("TopicIds"), count)) {
            Map<String, Object> mapping = new LinkedHashMap<>();
            mapping.put("Id", reportId + "-" + topicId);
            mapping.put("SpecialReportId", reportId);
            mapping.put("Topic", content.topicJson(content.topics.get(topicId), true));
            mappings.add(mapping);
        }
        out.put("SpecialReportTopicMappings", mappings);
        return json(200, out);
    }

    private Reply file(String name) throws IOException, HttpError {
        if (name.startsWith(".") || name.contains("/") || name.contains("\\")) {
            throw new HttpError(404, "No such file");
        }
        File f = new File(filesDir, name).getCanonicalFile();
        if (!filesDir.equals(f.getParentFile()) || !f.isFile()) {
            throw new HttpError(404, "No such file: " + name);
        }
        return new Reply(200, contentType(name), Files.readAllBytes(f.toPath()));
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".pdf")) {
            return "application/pdf";
        }
        if (n.endsWith(".html") || n.endsWith(".htm")) {
            return "text/html; charset=utf-8";
        }
        if (n.endsWith(".json")) {
            return JSON;
        }
        if (n.endsWith(".txt")) {
            return "text/plain; charset=utf-8";
        }
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ the data

    /**
     * The data file, indexed once at start. Topics and special reports refer to
     * channels, authors, image sets and topics by id; the JSON answers are assembled from those.
     */
    private static final class Content {
        /** Keys of the data file that are references, replaced by what they refer to in answers. */
        private static final Set<String> REFERENCE_KEYS = Set.of("CoverImageSet", "ChannelId", "AuthorIds", "TopicIds");
        /** Keys sent only with a topic in full, not in list answers. */
        private static final Set<String> DETAIL_KEYS = Set.of("TopicDigitalAssetMappings", "MediaGalleryImages");

        static final Comparator<Map> NEWEST_FIRST = (a, b) -> {
            int byDate = ((LocalDateTime) b.get("_published")).compareTo((LocalDateTime) a.get("_published"));
            return byDate != 0 ? byDate : compareIds((String) b.get("Id"), (String) a.get("Id"));
        };

        String apiKey;
        String country;
        Map versions;
        final Set<String> apiVersions = new LinkedHashSet<>();
        final Map<String, Map> imageSets = new LinkedHashMap<>();
        final Map<String, Map> channels = new LinkedHashMap<>();
        final Map<String, Map> authors = new LinkedHashMap<>();
        final List<Map> groupers = new ArrayList<>();
        final Map<String, Map> grouperById = new LinkedHashMap<>();
        final Map<String, Map> portalsByName = new LinkedHashMap<>();
        final Map<String, Map> reports = new LinkedHashMap<>();
        final Map<String, Map> topics = new LinkedHashMap<>();

        static int compareIds(String a, String b) {
            if (a.matches("\\d+") && b.matches("\\d+")) {
                int byLength = Integer.compare(a.replaceFirst("^0+", "").length(), b.replaceFirst("^0+", "").length());
                if (byLength != 0) {
                    return byLength;
                }
                return a.replaceFirst("^0+", "").compareTo(b.replaceFirst("^0+", ""));
            }
            return a.compareTo(b);
        }

        static Content load(ObjectMapper mapper, File file) throws IOException {
            Map data = mapper.readValue(file, Map.class);
            Content c = new Content();
            c.apiKey = (String) data.get("apiKey");
            c.country = (String) data.get("country");
            c.versions = (Map) data.get("versions");
            c.apiVersions.add((String) c.versions.get("supportedVersion"));
            if (c.versions.get("apiVersions") != null) {
                c.apiVersions.addAll((List<String>) c.versions.get("apiVersions"));
            }
            c.imageSets.putAll((Map<String, Map>) data.get("imageSets"));
            index((List) data.get("channels"), c.channels);
            index((List) data.get("authors"), c.authors);
            index((List) data.get("topics"), c.topics);
            index((List) data.get("specialReports"), c.reports);
            index((List) data.get("topicGroupers"), c.grouperById);
            c.groupers.addAll(c.grouperById.values());
            for (Map t : c.topics.values()) {
                t.put("_published", LocalDateTime.parse((String) t.get("PublishDate")));
            }
            for (Object p : (List) data.get("portals")) {
                c.portalsByName.put(((String) ((Map) p).get("Name")).trim().toLowerCase(Locale.ROOT), (Map) p);
            }
            return c;
        }

        private static void index(List items, Map<String, Map> into) {
            for (Object o : items) {
                into.put((String) ((Map) o).get("Id"), (Map) o);
            }
        }

        private List<Object> coverImages(Map item) {
            Object set = item.get("CoverImageSet");
            return set == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(imageSets.get(set)));
        }

        private static Map<String, Object> ownFields(Map item, Set<String> leaveOut) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Object k : item.keySet()) {
                String key = String.valueOf(k);
                if (!key.startsWith("_") && !REFERENCE_KEYS.contains(key) && !leaveOut.contains(key)) {
                    out.put(key, item.get(k));
                }
            }
            return out;
        }

        /** A topic as the API sends it; in full with digital assets and gallery, or as a list entry. */
        Map<String, Object> topicJson(Map t, boolean full) {
            String id = (String) t.get("Id");
            Map<String, Object> out = ownFields(t, full ? Collections.emptySet() : DETAIL_KEYS);
            out.put("CoverImages", coverImages(t));

            String channelId = (String) t.get("ChannelId");
            Map<String, Object> mapping = new LinkedHashMap<>();
            mapping.put("Id", id + "-" + channelId);
            mapping.put("MIMSChannelId", channelId);
            mapping.put("MIMSChannel", channels.get(channelId));
            out.put("PriorityMIMSChannelTopicMapping", mapping);

            List<Object> authorMappings = new ArrayList<>();
            List ids = (List) t.get("AuthorIds");
            for (int i = 0; i < ids.size(); i++) {
                Map<String, Object> am = new LinkedHashMap<>();
                am.put("DisplayOrder", String.valueOf(i + 1));
                am.put("Author", authors.get(ids.get(i)));
                authorMappings.add(am);
            }
            out.put("TopicAuthorMappings", authorMappings);
            if (full && !out.containsKey("TopicDigitalAssetMappings")) {
                out.put("TopicDigitalAssetMappings", new ArrayList<>());
            }
            return out;
        }

        /** A special report as the list answer sends it (without its topics). */
        Map<String, Object> reportJson(Map r) {
            String id = (String) r.get("Id");
            Map<String, Object> out = ownFields(r, Collections.emptySet());
            out.put("CoverImages", coverImages(r));
            String channelId = (String) r.get("ChannelId");
            Map<String, Object> mapping = new LinkedHashMap<>();
            mapping.put("Id", id + "-" + channelId);
            mapping.put("SpecialReportId", id);
            mapping.put("MIMSChannelId", channelId);
            mapping.put("MIMSChannel", channels.get(channelId));
            out.put("MIMSChannelSpecialReportMappings", new ArrayList<>(Collections.singletonList(mapping)));
            return out;
        }
    }
}
