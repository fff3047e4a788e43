/*
 * Checks single rules of the app's parts in isolation under Robolectric: sign-in answers, resume
 * timing, date, asset and topic parsing, the HTTP helper, the file cache, ad banners and
 * analytics. Probe gives a concrete AbstractActivity whose loadContent only counts calls, so a
 * rule can see whether content was reloaded. map builds HashMaps from key, value pairs. prepare
 * reaches the private static prepareTopicData by reflection.
 */
package com.priratec.healthtoday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.a.d;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.priratec.healthtoday.model.ArticleParser;
import com.priratec.healthtoday.model.TopicItem;
import com.priratec.healthtoday.model.TopicMapper;
import com.priratec.healthtoday.utils.AdBannerLoader;
import com.priratec.healthtoday.utils.AdTarget;
import com.priratec.healthtoday.utils.AnalyticsProperty;
import com.priratec.healthtoday.utils.AnalyticsTracker;
import com.priratec.healthtoday.utils.FileCache;
import com.priratec.healthtoday.utils.HttpHelper;
import com.priratec.healthtoday.utils.TrackingCategory;
import com.priratec.healthtoday.utils.UserPrefs;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;

import my.healthtoday.mims.com.R;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/** An activity of the app's base class that counts loadContent calls. */
	public static class Probe extends AbstractActivity {
		/**
		 * How often loadContent ran; each sign-in rule compares it with the count it expects.
		 */
		int loads;

		@Override
		public void loadContent() {
			loads++;
		}
	}

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	/**
	 * Arguments are key, value in turn. An odd count throws ArrayIndexOutOfBoundsException on the
	 * last key.
	 */
	static HashMap map(Object... kv) {
		HashMap m = new HashMap();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	static Probe probe() {
		// Created only, not started or resumed, so the sign-in that onResume can trigger does not
		// run.
		return Robolectric.buildActivity(Probe.class).create().get();
	}

	static HashMap prepare(HashMap topic) throws Exception {
		// The asset list key goes in as the second argument. The receiver is null because the
		// method is static.
		Method m = TopicDetailActivity.class.getDeclaredMethod("prepareTopicData", HashMap.class, String.class);
		m.setAccessible(true);
		return (HashMap) m.invoke(null, topic, "TopicDigitalAssetMappings");
	}

	@Test
	public void loginResponseListenerSavesTheApiVersionByStatus() {
		Probe a = probe();
		a.session = new UserPrefs(a);
		a.session.saveUserLogin("e", "p", "", "", "tok", "v0");
		LoginResponseListener l = new LoginResponseListener(a);
		UserPrefs prefs = new UserPrefs(ctx());

		// Starting from v0 and token tok, a 200 with a JSON body saves supportedVersion v2, keeps
		// the token and reloads once.
		l.onResult(map("RESPONSE_STATUS", "200", "RESPONSE_STRING", "{\"supportedVersion\":\"v2\",\"latestVersion\":\"1.2.0\"}"), 0);
		assertEquals("v2", prefs.getUserIdentity().version);
		assertEquals("tok", prefs.getUserIdentity().token);
		assertEquals(1, a.loads);

		// A 505 and a null map change nothing and reload nothing. A 504 falls back to v1 and
		// reloads, and so does a 200 whose body is not JSON.
		l.onResult(map("RESPONSE_STATUS", "505"), 0);
		l.onResult(null, 0);
		assertEquals("v2", prefs.getUserIdentity().version);
		assertEquals(1, a.loads);

		l.onResult(map("RESPONSE_STATUS", "504"), 0);
		assertEquals("v1", prefs.getUserIdentity().version);
		assertEquals(2, a.loads);

		a.session.saveUserLogin("e", "p", "", "", "tok", "v2");
		l.onResult(map("RESPONSE_STATUS", "200", "RESPONSE_STRING", "not json"), 0);
		assertEquals("v1", prefs.getUserIdentity().version);
		assertEquals(3, a.loads);
	}

	@Test
	public void onResumeSignsInAgainOnANewVersionOrAfterFiveMinutes() throws Exception {
		// cached version, stored minute relative to the current one (an hour back too), whether a sign-in follows
		Object[][] cases = {
			{"1.1.0", 0, true}, {null, 0, true}, {"1.2.0", -5, true}, {"1.2.0", 5, true}, {"1.2.0", -60, true},
			{"1.2.0", -4, false}, {"1.2.0", 4, false}, {"1.2.0", 0, false}};
		FileCache cache = new FileCache(ctx(), 0);
		for (Object[] c : cases) {
			ctx().getSharedPreferences("email", Context.MODE_PRIVATE).edit().clear().commit();
			ctx().deleteFile("KEY_APP_VERSION");
			if (c[0] != null) {
				cache.saveAppVersion((String) c[0]);
			}
			// Waits out the last seconds of a minute, so this minute and the one the activity
			// reads on resume are the same.
			while (Calendar.getInstance().get(Calendar.SECOND) > 56) {
				Thread.sleep(200);
			}
			// Minutes since the epoch. Adding 0, ±4 or the default case leaves no sign-in with
			// 1.2.0 cached. ±5 or -60, another cached version (1.1.0) or none, each cause one.
			int minute = (int) (Calendar.getInstance().getTimeInMillis() / 60000);
			int stored = minute + (Integer) c[1];
			UserPrefs prefs = new UserPrefs(ctx());
			prefs.saveLoginTime(stored);
			Probe a = Robolectric.buildActivity(Probe.class).create().start().resume().get();
			String what = Arrays.toString(c);
			if ((Boolean) c[2]) {
				// A sign-in stores the current minute, reloads once, sets a token and caches
				// 1.2.0; otherwise the stored minute stays and nothing is saved.
				assertEquals(what, minute, prefs.getLoginTime());
				StandIn.until(() -> a.loads == 1);
				assertNotNull(what, prefs.getUserIdentity().token);
				assertEquals(what, "1.2.0", cache.readAppVersion());
			} else {
				StandIn.settle();
				assertEquals(what, stored, prefs.getLoginTime());
				assertNull(what, prefs.getUserIdentity().token);
				assertEquals(what, 0, a.loads);
			}
		}
	}

	@Test
	public void parseUserIdentitySavesOnlyAGoodAnswer() throws Exception {
		Probe a = probe();
		UserPrefs prefs = new UserPrefs(ctx());
		// Bad JSON, an empty object and a response without value each throw JSONException and
		// leave the user signed out. A good answer stores token T1 and fills profession with N/A.
		for (String bad : new String[] {"not json", "{}", "{\"MIMSCONSULT_RESPONSE\":{}}"}) {
			try {
				a.parseUserIdentity(bad);
				fail(bad);
			} catch (JSONException expected) {
			}
			assertFalse(bad, prefs.isLoggedIn());
		}
		a.parseUserIdentity("{\"MIMSCONSULT_RESPONSE\":{\"value\":\"T1\"}}");
		assertTrue(prefs.isLoggedIn());
		assertEquals("T1", prefs.getUserIdentity().token);
		assertEquals("N/A", prefs.getUserIdentity().profession);
	}

	@Test
	public void httpHelperSendsCleanParamsAndReportsTheAnswer() throws Exception {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.setExecutor(Executors.newCachedThreadPool());
		s.createContext("/", x -> {
			// The server echoes method, raw query, Content-Type and body joined by |, so each
			// assertion reads back exactly what the helper sent.
			byte[] b = (x.getRequestMethod() + "|" + x.getRequestURI().getRawQuery() + "|" + x.getRequestHeaders().getFirst("Content-Type")
					+ "|" + new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(202, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		s.start();
		try {
			String url = "http://127.0.0.1:" + s.getAddress().getPort() + "/e";
			List<BasicNameValuePair> params = Arrays.asList(new BasicNameValuePair("a", "x<sub>2</sub>y"),
					new BasicNameValuePair("b", "<SUB>1</SUB> z"), new BasicNameValuePair("c", null));
			HashMap get = HttpHelper.sendRequest(url, "GET", params);
			assertEquals("202", get.get("RESPONSE_STATUS"));
			// <sub> tags are dropped in any case, the pair with a null value is left out and
			// spaces become +. The trailing \n, which the server never sent, comes from the
			// helper.
			assertEquals("GET|a=x2y&b=1+z|null|\n", get.get("RESPONSE_STRING"));
			// An empty parameter list sends no query at all, so the echoed query is null.
			assertEquals("GET|null|null|\n", HttpHelper.sendRequest(url, "GET", new ArrayList<BasicNameValuePair>()).get("RESPONSE_STRING"));
			String post = (String) HttpHelper.sendRequest(url, "POST", params).get("RESPONSE_STRING");
			// POST sends the same encoded pairs as a form body instead of a query.
			assertTrue(post, post.startsWith("POST|null|application/x-www-form-urlencoded"));
			assertTrue(post, post.endsWith("|a=x2y&b=1+z\n"));

			// requests from several tasks at once each read their own answer
			ExecutorService tasks = Executors.newFixedThreadPool(8);
			List<Future<Object>> answers = new ArrayList<Future<Object>>();
			// 200 requests over 8 threads. Each answer must echo its own index, so answers must
			// not mix between concurrent calls.
			for (int i = 0; i < 200; i++) {
				String asked = url + "?a=" + i;
				answers.add(tasks.submit(() -> HttpHelper.sendRequest(asked, "GET", new ArrayList<BasicNameValuePair>()).get("RESPONSE_STRING")));
			}
			for (int i = 0; i < answers.size(); i++) {
				assertEquals("GET|a=" + i + "|null|\n", answers.get(i).get());
			}
			tasks.shutdown();
		} finally {
			s.stop(0);
		}
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		// A port opened and closed again refuses the connection; the helper reports 504 with no
		// body instead of throwing.
		HashMap refused = HttpHelper.sendRequest("http://127.0.0.1:" + closed.getLocalPort() + "/", "GET", new ArrayList<BasicNameValuePair>());
		assertEquals("504", refused.get("RESPONSE_STATUS"));
		assertNull(refused.get("RESPONSE_STRING"));
	}

	@Test
	public void publishDateRuleAuthorLineAndAdsKey() throws Exception {
		List<Function<HashMap, Object>> parsers = Arrays.asList(
				m -> new ArticleParser().parse(m).publishDate,
				m -> TopicMapper.parse(m).get("PublishDate"),
				m -> {
					try {
						return prepare(m).get("PublishDate");
					} catch (Exception e) {
						throw new AssertionError(e);
					}
				});
		// Checked for all three parsers: empty stays empty and month text passes unchanged. An ISO
		// timestamp becomes month and year, and a missing key gives empty.
		String[][] dates = {{"", ""}, {"March 2014", "March 2014"}, {"2014-03-05T00:00:00", "March 2014"}, {null, ""}};
		for (int p = 0; p < parsers.size(); p++) {
			for (String[] d : dates) {
				HashMap m = d[0] == null ? map() : map("PublishDate", d[0]);
				assertEquals(p + " " + d[0], d[1], parsers.get(p).apply(m));
			}
		}

		// the first and the last of a month keep their month in any zone, at any time of day
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
			assertEquals("March 2014", new ArticleParser().parse(map("PublishDate", "2014-03-01T00:00:00")).publishDate);
			TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
			assertEquals("March 2014", new ArticleParser().parse(map("PublishDate", "2014-03-31T00:00:00")).publishDate);
		} finally {
			TimeZone.setDefault(zone);
		}

		HashMap article = map("PublishDate", "2014-03-05T00:00:00", "TopicAuthorMappings", new ArrayList(Arrays.asList(
				map("DisplayOrder", 1, "Author", map("Id", "1", "ShortName", "Dr Lim")),
				map("DisplayOrder", 2, "Author", map("Id", "2", "ShortName", "A. Faiz")))));
		// Author short names are joined by ", " in list order and then by " | " to the date;
		// without authors only the date remains.
		assertEquals("Dr Lim, A. Faiz | March 2014", new ArticleParser().parse(article).authorAndPublishDate);
		assertEquals("March 2014", new ArticleParser().parse(map("PublishDate", "March 2014")).authorAndPublishDate);

		// AD_UNIT_KEY is empty when AdsKey is missing and carries AdsKey when present.
		assertEquals("", TopicMapper.parse(map()).get(TopicMapper.AD_UNIT_KEY));
		assertEquals("ht_x", TopicMapper.parse(map("AdsKey", "ht_x")).get(TopicMapper.AD_UNIT_KEY));
	}

	@Test
	public void topicItemNormalizeTrimsAndFillsBlanks() {
		HashMap m = TopicItem.normalize(map("DisplayName", "  Diabetes ", "Name", null, "Id", 12, "Description", "\td\n"));
		// Values are trimmed, null becomes empty and the number 12 becomes "12"; the missing
		// GrouperType is added as empty.
		assertEquals(map("DisplayName", "Diabetes", "Name", "", "Id", "12", "Description", "d", "GrouperType", ""), m);
	}

	@Test
	public void prepareTopicDataSortsAssetsAndNamesResources() throws Exception {
		String[][] res = {
			// PDFExternalUrl, PDFUrl, Caption, expected file_ref, expected file_name
			{"E1", "P1", "C1", "E1", "C1"},
			{"E2", "P2", "", "E2", "E2"},
			{"", "P3", null, "P3", "P3"},
			{null, "P4", "C4", "P4", "C4"}};
		ArrayList assets = new ArrayList();
		assets.add(map("AssetType", map("AssetTypeName", "Embedded Video")));
		for (String[] r : res) {
			assets.add(map("AssetType", map("AssetTypeName", "Binary"), "DigitalAsset", map("PDFExternalUrl", r[0], "PDFUrl", r[1], "Caption", r[2])));
		}
		assets.add(map("AssetType", map("AssetTypeName", "Poll")));
		// Assets are split by AssetTypeName into the hasVideo, hasResource and hasPoll lists in
		// order, and each asset is flagged isVideo, isResource or isPoll. file_ref takes
		// PDFExternalUrl unless it is empty or null, then PDFUrl. file_name takes Caption unless
		// it is empty or null, then file_ref.
		HashMap t = prepare(map("TopicDigitalAssetMappings", assets, "MediaGalleryImages", new ArrayList()));

		assertEquals(Arrays.asList(assets.get(0)), t.get("hasVideo"));
		assertEquals(assets.subList(1, 5), t.get("hasResource"));
		assertEquals(Arrays.asList(assets.get(5)), t.get("hasPoll"));
		assertEquals(true, ((HashMap) assets.get(0)).get("isVideo"));
		assertEquals(true, ((HashMap) assets.get(1)).get("isResource"));
		assertEquals(true, ((HashMap) assets.get(5)).get("isPoll"));
		assertNotNull(t.get("hasImages"));
		for (int i = 0; i < res.length; i++) {
			HashMap da = (HashMap) ((HashMap) assets.get(i + 1)).get("DigitalAsset");
			assertEquals(res[i][3], da.get("file_ref"));
			assertEquals(res[i][4], da.get("file_name"));
		}
		// Without a MediaGalleryImages key, hasImages stays unset.
		assertNull(prepare(map()).get("hasImages"));
	}

	@Test
	public void fileCacheRoundTripsAndMissingFiles() {
		FileCache c = new FileCache(ctx(), 0);
		// A fresh cache reads null, null and false, so callers must handle all three.
		assertNull(c.readAppVersion());
		assertNull(c.readTopicGrouper());
		assertFalse(c.readAppLaunch());

		c.saveAppVersion("1.2.0");
		TopicItem item = new TopicItem();
		item.displayName = "Diabetes";
		ArrayList list = new ArrayList(Arrays.asList(item));
		c.saveTopicGrouper(list);
		c.saveAppLaunch(true);
		assertEquals("1.2.0", c.readAppVersion());
		ArrayList back = c.readTopicGrouper();
		assertEquals(1, back.size());
		assertEquals("Diabetes", ((TopicItem) back.get(0)).displayName);
		assertTrue(c.readAppLaunch());
		c.saveAppLaunch(false);
		assertFalse(c.readAppLaunch());
	}

	/**
	 * Records load callbacks in order: L for loaded, F for failed.
	 */
	static class Rec extends AdListener {
		String calls = "";

		@Override
		public void onAdLoaded() {
			calls += "L";
		}

		@Override
		public void onAdFailedToLoad(int code) {
			calls += "F";
		}
	}

	@Test
	public void adBannerUnitExtrasSizeAndMargin() {
		// qualifiers, keywords, ad type, banner text, calls, banner width and margin in dp
		Object[][] cases = {
			{"w360dp-h640dp-xhdpi", "kw", AdTarget.STANDARD, "AD /NETWORK_CODE/HT_Mobile_Ads apps_ctry=Malaysia ht_mobile=kw", "L", 320, 50},
			{"w360dp-h640dp-xhdpi", "kw", AdTarget.TARGETED, "AD /NETWORK_CODE/HT_Mobile_Ads_Targeted adskey=kw apps_ctry=Malaysia", "L", 320, 50},
			{"w360dp-h640dp-xhdpi", "", AdTarget.TARGETED, "AD /NETWORK_CODE/HT_Mobile_Ads_Targeted apps_ctry=Malaysia", "L", 320, 50},
			{"w800dp-h1280dp-xhdpi", "kw", AdTarget.STANDARD, "AD /NETWORK_CODE/HT_Mobile_Ads apps_ctry=Malaysia ht_mobile=kw", "L", 728, 90}};
		for (Object[] c : cases) {
			RuntimeEnvironment.setQualifiers((String) c[0]);
			Activity a = Robolectric.buildActivity(Activity.class).setup().get();
			a.setContentView(R.layout.topic_detail);
			View target = a.findViewById(R.id.relative_layout);
			View linear = new View(a);
			linear.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
			Rec rec = new Rec();
			AdBannerLoader loader = new AdBannerLoader(a);
			// A second load replaces the first, so ads_layout ends with a single banner carrying
			// the second call's text and listener.
			loader.loadBanner(target, new Rec(), "old", AdTarget.STANDARD);
			loader.loadBanner(target, rec, (String) c[1], (Integer) c[2]);
			String what = Arrays.toString(c);
			RelativeLayout ads = a.findViewById(R.id.ads_layout);
			assertEquals(what, 1, ads.getChildCount());
			TextView banner = (TextView) ads.getChildAt(0);
			assertEquals(what, c[3], banner.getText().toString());
			assertEquals(what, c[4], rec.calls);
			float density = a.getResources().getDisplayMetrics().density;
			// xhdpi has density 2.0, so a 50dp margin is 100 px and 90dp is 180. The banner width
			// is 640 px on the narrow screen and 1456 px on the wide one.
			int margin = (int) ((Integer) c[6] * density + 0.5f);
			assertEquals(what, margin, ((RelativeLayout.LayoutParams) target.getLayoutParams()).bottomMargin);
			assertEquals(what, (int) ((Integer) c[5] * density + 0.5f), banner.getLayoutParams().width);
			// A view in a LinearLayout gets the same bottom margin.
			loader.loadBanner(linear, new Rec(), "kw", AdTarget.STANDARD);
			assertEquals(what, margin, ((LinearLayout.LayoutParams) linear.getLayoutParams()).bottomMargin);
		}
	}

	@Test
	public void analyticsMapsPropsAndPicksTheGaHit() {
		for (AnalyticsProperty p : AnalyticsProperty.values()) {
			String line = track(p, TrackingCategory.NONE);
			if (p == AnalyticsProperty.NONE) {
				assertFalse(line, line.contains("=Lbl"));
			} else {
				// Every property but NONE shows exactly once as propN=Lbl, where N is the enum
				// name after "PROP_"; for example, PROP_17 gives prop17.
				assertTrue(line, line.contains(" prop" + p.name().substring(5) + "=Lbl"));
				assertEquals(line, line.indexOf("=Lbl"), line.lastIndexOf("=Lbl"));
			}
			// With category NONE no GA line is written. EVENT and PAGEVIEW each write only to
			// their own tag.
			assertEquals(0, ShadowLog.getLogsForTag("Tracking Log - GA (EVENT)").size() + ShadowLog.getLogsForTag("Tracking Log - GA (PAGEVIEW)").size());
		}
		track(AnalyticsProperty.PROP_17, TrackingCategory.EVENT);
		assertEquals(1, ShadowLog.getLogsForTag("Tracking Log - GA (EVENT)").size());
		assertEquals(0, ShadowLog.getLogsForTag("Tracking Log - GA (PAGEVIEW)").size());
		track(AnalyticsProperty.PROP_17, TrackingCategory.PAGEVIEW);
		assertEquals(0, ShadowLog.getLogsForTag("Tracking Log - GA (EVENT)").size());
		assertEquals(1, ShadowLog.getLogsForTag("Tracking Log - GA (PAGEVIEW)").size());
	}

	/** Tracks one property with a fresh log and returns the measurement's log line. */
	static String track(AnalyticsProperty p, int gaMode) {
		// The log is reset first so that get(0) is this call's measurement line.
		ShadowLog.reset();
		new AnalyticsTracker().trackProperty(RuntimeEnvironment.getApplication(), "cat", "act", "Lbl", p, gaMode);
		return ShadowLog.getLogsForTag("AppMeasurement").get(0).msg;
	}

	@Test
	public void adSizeWrapperEqualsBySize() {
		d banner = new d(new AdSize(320, 50));
		assertEquals(d.a, banner);
		assertEquals(d.a.hashCode(), banner.hashCode());
		assertNotEquals(d.b, banner);
		assertFalse(banner.equals(null));
		assertFalse(banner.equals(new AdSize(320, 50)));
	}
}
