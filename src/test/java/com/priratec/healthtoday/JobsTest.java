/*
 * Drives the whole app under Robolectric, one test per user job. Each test starts MainActivity as
 * a launch would and waits until the menu exists and a TopicDetailFragment, the cover page, is
 * shown. It then taps, pulls and clicks through real views and checks what the screens show or
 * which activity they ask to start next. StandIn.start runs before each test.
 * StandIn.until(condition) serves as the wait for background answers, and StandIn.settle follows
 * each action. Most checks rest on the content of those answers, such as five cached groupers or
 * twenty cards to a first page.
 */
package com.priratec.healthtoday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.origamilabs.library.views.PullToRefreshStaggeredGridView;
import com.priratec.healthtoday.feed.ChannelListFragment;
import com.priratec.healthtoday.feed.DisclaimerFragment;
import com.priratec.healthtoday.feed.FeedbackFragment;
import com.priratec.healthtoday.feed.HighlightFragment;
import com.priratec.healthtoday.feed.TopicDetailFragment;
import com.priratec.healthtoday.feed.TopicListFragment;
import com.priratec.healthtoday.host.DeviceDriver;
import com.priratec.healthtoday.model.ArticleParser;
import com.priratec.healthtoday.task.ArticleLoadTask;
import com.priratec.healthtoday.task.RequestType;
import com.priratec.healthtoday.task.ResponseListener;
import com.priratec.healthtoday.task.TopicLoadTask;
import com.priratec.healthtoday.utils.FileCache;
import com.priratec.healthtoday.utils.HTML5WebView;
import com.priratec.healthtoday.utils.TopicExtras;
import com.priratec.healthtoday.utils.UserIdentity;
import com.priratec.healthtoday.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import my.healthtoday.mims.com.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** One test a job, through the app as it joins its parts, against the content API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * Kept so a test can pause, resume or destroy the very activity it started; main is that
	 * controller's activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void startStandIn() throws Exception {
		StandIn.start();
	}

	/** Starts the app as a user does and waits for the cover page and the menu. */
	private void startApp() throws Exception {
		// setup runs create, start and resume. The wait needs both the menu fragment and the cover
		// page, which arrive from separate answers.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		StandIn.until(() -> main.leftMenu != null && shown() instanceof TopicDetailFragment);
		StandIn.settle();
	}

	/**
	 * The fragment in detail_fragment, where the main screen swaps its current page.
	 */
	private Fragment shown() {
		return main.getSupportFragmentManager().findFragmentById(R.id.detail_fragment);
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.tvTitle)).getText().toString();
	}

	/** The menu's row titles, as the list shows them. */
	private List<TextView> rows() {
		// Only rows the ListView has laid out are its children, so rows below the visible area are
		// missing here. The menu test on a 440dp-high screen relies on this and sees 7 of 8 rows.
		ListView list = main.leftMenu.getListView();
		List<TextView> rows = new ArrayList<TextView>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add((TextView) list.getChildAt(i).findViewById(R.id.row_title));
		}
		return rows;
	}

	/** Opens the menu and taps the row with that title. */
	private void tapRow(String text) throws Exception {
		// Opens the menu first, then clicks every row whose title matches. If no title matches,
		// nothing is clicked and no error is raised.
		toggleMenu();
		for (TextView row : rows()) {
			if (row.getText().toString().equals(text)) {
				row.performClick();
			}
		}
		StandIn.settle();
	}

	private void toggleMenu() throws Exception {
		main.findViewById(R.id.drawer_button).performClick();
		StandIn.settle();
	}

	/**
	 * Robolectric only records started intents, so the target class is checked and the activity is
	 * then built from that intent by hand.
	 */
	private static <T extends Activity> T startedFrom(Class<T> type, Intent intent) throws Exception {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		StandIn.settle();
		return activity;
	}

	/**
	 * Takes the recorded intent off the queue, so a second call returns the next one or null.
	 */
	private static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The first card thumbnail in the grid; clicking it opens that card's topic.
	 */
	private static View cardPicture(Activity activity) {
		return ((PullToRefreshStaggeredGridView) activity.findViewById(R.id.pullToRefreshStaggeredGridView)).getRefreshableView()
				.findViewById(R.id.card_thumbnail_image);
	}

	/**
	 * The grid's card count, read through b() of its refreshable view; for example 20 after the
	 * first Nutrition page.
	 */
	private static int cards(Activity activity) {
		return ((PullToRefreshStaggeredGridView) activity.findViewById(R.id.pullToRefreshStaggeredGridView)).getRefreshableView().b().getCount();
	}

	/** A finger drag on the main screen's list, as the start's driver does it. */
	private void pull(boolean up) {
		// up true is the drag that grows the Nutrition list from 20 cards to 25; false is the one
		// that follows a pull-down answer.
		DeviceDriver.pull((PullToRefreshStaggeredGridView) main.findViewById(R.id.pullToRefreshStaggeredGridView), up);
	}

	/**
	 * The page's WebView is taken as the last child of relative_layout, so a view added after it
	 * would be returned instead and the cast would fail.
	 */
	private static WebView web(View parent) {
		ViewGroup layout = (ViewGroup) parent.findViewById(R.id.relative_layout);
		return (WebView) layout.getChildAt(layout.getChildCount() - 1);
	}

	/**
	 * True as soon as any message logged under the tag contains part.
	 */
	private static boolean logged(String tag, String part) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/** Runs one of the app's load tasks as the signed-in user and returns the API's answer. */
	private HashMap answer(Function<ResponseListener, AsyncTask> task, String... params) throws Exception {
		// Runs a load task outside the screens, so a test can feed a chosen answer straight into a
		// fragment's onResult. Email, token and version come first, as in the app's own calls. The
		// one-element array lets the listener lambda hand back the map, and the wait ends at the
		// first answer.
		UserIdentity id = new UserPrefs(main).getUserIdentity();
		HashMap[] answer = new HashMap[1];
		task.apply((map, tag) -> answer[0] = map).execute(Stream.concat(Stream.of(id.email, id.token, id.version), Stream.of(params)).toArray(String[]::new));
		StandIn.until(() -> answer[0] != null);
		return answer[0];
	}

	@Test
	public void signsInAndTakesTheApiVersion() throws Exception {
		startApp();
		UserIdentity identity = new UserPrefs(main).getUserIdentity();
		assertTrue(new UserPrefs(main).isLoggedIn());
		assertNotNull(identity.token);
		// v2 is taken from the version answer during sign-in, and no password key is left in the
		// "email" preferences.
		assertEquals("v2", identity.version);
		assertFalse(main.getSharedPreferences("email", Context.MODE_PRIVATE).contains("password"));
	}

	/** On this screen the menu's last row, Disclaimer, lies below the list and is never rendered. */
	@Test
	@Config(qualifiers = "h440dp")
	public void menuListsTheCachedGroupersAndMarksTheTappedRow() throws Exception {
		startApp();
		// The five cached groupers fill the menu between HealthToday and Subscribe at the top and
		// Disclaimer at the bottom, 8 rows in all.
		assertEquals(5, new FileCache(main, 0).readTopicGrouper().size());
		toggleMenu();
		assertTrue(main.leftMenu.getView().isShown());
		List<String> texts = new ArrayList<String>();
		for (TextView row : rows()) {
			texts.add(row.getText().toString());
		}
		assertEquals("[HealthToday, Subscribe, Latest Highlights, Nutrition, Diabetes, Special Reports, Fitness]", texts.toString());
		assertEquals("Disclaimer", ((LeftMenuItem) main.leftMenu.getListAdapter().getItem(7)).title);
		toggleMenu();
		assertFalse(main.leftMenu.getView().isShown());

		tapRow("Fitness");
		tapRow("Nutrition");
		// After tapping Fitness and then Nutrition, only Nutrition (row 3) keeps the selected
		// colour. Fitness (row 6) is back to the colour of an untapped row such as Latest
		// Highlights (row 2).
		int selected = rows().get(3).getCurrentTextColor();
		assertTrue(selected != rows().get(6).getCurrentTextColor());
		assertEquals(rows().get(6).getCurrentTextColor(), rows().get(2).getCurrentTextColor());

		// MainActivity.onResume asks for the groupers again: the rows are rebuilt, the screen stays
		controller.pause().resume();
		StandIn.settle();
		assertEquals(8, main.leftMenu.getListAdapter().getCount());
		assertTrue(shown() instanceof ChannelListFragment);
	}

	@Test
	public void coverPageLeadsToTheHighlightsOnce() throws Exception {
		startApp();
		View cover = shown().getView();
		assertEquals("Simple daily habits that protect your heart.", ((TextView) cover.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("March 2014", ((TextView) cover.findViewById(R.id.tv_publish_date)).getText().toString());
		ShadowWebView body = shadowOf((WebView) cover.findViewById(R.id.webview_body));
		// getJavascriptInterface returns a plain Object, so callJSONParameter is found and invoked
		// by reflection, as the page's onclick would call it.
		assertTrue(body.getLastLoadDataWithBaseURL().data.contains("on_launch_click"));

		// the body's onclick calls the page's Android.callJSONParameter('on_launch_click')
		body.getJavascriptInterface("Android").getClass().getMethod("callJSONParameter", String.class)
				.invoke(body.getJavascriptInterface("Android"), "on_launch_click");
		StandIn.settle();
		assertTrue(shown() instanceof HighlightFragment);
		assertEquals("Latest Highlights", title());
		// Leaving the cover sets the app-launch flag. A later loadContent then keeps the
		// highlights, and destroying the activity clears the flag again.
		assertTrue(new FileCache(main, 0).readAppLaunch());

		main.loadContent();
		StandIn.settle();
		assertTrue(shown() instanceof HighlightFragment);
		controller.pause().stop().destroy();
		assertFalse(new FileCache(main, 0).readAppLaunch());
	}

	@Test
	public void highlightPagesOpenTheirTopic() throws Exception {
		startApp();
		shown().getView().findViewById(R.id.background_imageview).performClick();
		StandIn.settle();
		// the answer is taken without holding up the screen
		HashMap highlights = answer(ArticleLoadTask::new, ApiConfig.apiKey, "101");
		long start = System.nanoTime();
		((HighlightFragment) shown()).onResult(highlights, RequestType.ARTICLE_LOAD);
		// onResult runs on the main thread and must return within half a second (500000000 ns).
		assertTrue(System.nanoTime() - start < 500000000L);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		StandIn.until(() -> pager.getAdapter() != null);
		// Four highlight pages. The pager's children need not follow item order, so the loop looks
		// for the page by its title before clicking it.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		View page = pager.getChildAt(0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (((TextView) pager.getChildAt(i).findViewById(R.id.tv_title)).getText().toString().equals("Ten-minute workouts at home")) {
				page = pager.getChildAt(i);
			}
		}
		page.findViewById(R.id.latest_higlight_item_layout).performClick();
		Intent intent = nextStarted(main);
		// The tapped highlight opens topic 4001 in channel 14.
		assertEquals("4001", intent.getStringExtra(ArticleParser.idKey));
		assertEquals("14", intent.getStringExtra("MIMSChannelId"));
	}

	@Test
	public void channelListPagesAndOpensTopics() throws Exception {
		startApp();
		tapRow("Nutrition");
		assertEquals("Nutrition", title());
		// A first Nutrition page holds 20 cards. The first one opens topic 2001 in channel 11, and
		// an upward pull adds 5 more.
		assertEquals(20, cards(main));
		cardPicture(main).performClick();
		Intent intent = nextStarted(main);
		assertEquals("2001", intent.getStringExtra(ArticleParser.idKey));
		assertEquals("11", intent.getStringExtra("MIMSChannelId"));
		pull(true);
		StandIn.until(() -> cards(main) == 25);

		// a pull-down answered with 2011-2015, as if they were new, shows them; the next one asks for those before 2011
		HashMap earlier = answer(ArticleLoadTask::new, ApiConfig.apiKey, "102", "5", "next", "2010");
		// Setting navigate to prev is what makes onResult treat this answer as a pull-down's. The
		// list then holds only these 5 cards, and the pull that follows brings it to 10.
		earlier.put("navigate", "prev");
		((ChannelListFragment) shown()).onResult(earlier, RequestType.TOPIC_LIST);
		assertEquals(5, cards(main));
		pull(false);
		StandIn.until(() -> cards(main) == 10);
	}

	@Test
	public void specialReportsListTheirTopics() throws Exception {
		startApp();
		tapRow("Special Reports");
		assertTrue(shown() instanceof TopicListFragment);
		assertEquals(20, cards(main));
		((TopicListFragment) shown()).onPullUpToRefresh(null);
		StandIn.settle();
		assertEquals(22, cards(main));
		// The TOPIC_LOAD answer marked prev replaces the list, and the pull-down that follows
		// gives 10 cards.
		HashMap earlier = answer(TopicLoadTask::new, "health today", "5", "next", "510");
		earlier.put("navigate", "prev");
		((TopicListFragment) shown()).onResult(earlier, RequestType.TOPIC_LOAD);
		((TopicListFragment) shown()).onPullDownToRefresh(null);
		StandIn.settle();
		assertEquals(10, cards(main));
		cardPicture(main).performClick();
		Intent intent = nextStarted(main);
		// The first card opens report 501 in SpecialReportSubListActivity. That page shows 3 topic
		// cards with the progress bar gone, a card opens TopicDetailActivity, and the home icon
		// finishes the page.
		assertEquals("501", intent.getStringExtra(TopicExtras.specialReportId));
		SpecialReportSubListActivity report = startedFrom(SpecialReportSubListActivity.class, intent);
		assertEquals(3, cards(report));
		assertEquals(View.GONE, report.findViewById(R.id.progressBar).getVisibility());
		cardPicture(report).performClick();
		assertEquals(TopicDetailActivity.class.getName(), nextStarted(report).getComponent().getClassName());
		report.findViewById(R.id.actionbar_home).performClick();
		assertTrue(report.isFinishing());
	}

	private TopicDetailActivity topic(String id, String channel) throws Exception {
		Intent intent = new Intent().setClassName("my.healthtoday.mims.com", TopicDetailActivity.class.getName())
				.putExtra(ArticleParser.idKey, id).putExtra("MIMSChannelId", channel).putExtra(TopicExtras.topicTitle, "Diabetes");
		TopicDetailActivity activity = startedFrom(TopicDetailActivity.class, intent);
		// The intent names the app's package directly. Page checks wait until mWebView is set.
		StandIn.until(() -> activity.mWebView != null);
		return activity;
	}

	@Test
	public void topicDetailPage() throws Exception {
		startApp();
		TopicDetailActivity activity = topic("3002", "12");
		String page = shadowOf(activity.mWebView).getLastLoadDataWithBaseURL().data;
		// Topic 3002 carries its title, its date, a guide.pdf link and an ad keyed ht_diabetes.
		assertTrue(page.contains("Planning meals with diabetes") && page.contains("February 2014"));
		assertTrue(page.contains("guide.pdf"));
		assertTrue(((TextView) ((ViewGroup) activity.findViewById(R.id.ads_layout)).getChildAt(0)).getText().toString().contains("adskey=ht_diabetes"));

		SeekBar bar = (SeekBar) activity.findViewById(R.id.volume_bar);
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(bar);
		seek.onProgressChanged(bar, 80, true);
		seek.onStopTrackingTouch(bar);
		// Dragging the bar to 80 sends setSize(9) to the page and saves 80, which topic 3004 then
		// reads back as its bar position.
		assertEquals("javascript:setSize(9);init();", shadowOf(activity.mWebView).getLastLoadedUrl());
		assertEquals(80, new UserPrefs(activity).getSeekBarValue());

		// An outside http link becomes an ACTION_VIEW intent. The guide.pdf link is pulled out of
		// the page with a regex, and following it ends in the str_err_open_pdf toast.
		shadowOf(activity.mWebView).getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, "http://example.org/more");
		assertEquals(Intent.ACTION_VIEW, nextStarted(activity).getAction());
		String pdf = page.replaceAll("(?s).*href=\"([^\"]*guide.pdf)\".*", "$1");
		shadowOf(activity.mWebView).getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, pdf);
		StandIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.str_err_open_pdf), ShadowToast.getTextOfLatestToast());

		TopicDetailActivity noAds = topic("3004", "12");
		assertEquals(80, ((SeekBar) noAds.findViewById(R.id.volume_bar)).getProgress());
		// Topic 3004 keeps the saved bar position and shows no ad.
		assertEquals(0, ((ViewGroup) noAds.findViewById(R.id.ads_layout)).getChildCount());
	}

	@Test
	public void subscribePagesOpenTheirLinks() throws Exception {
		startApp();
		main.findViewById(R.id.subscribe_btn).performClick();
		SubscriptionPageActivity page = startedFrom(SubscriptionPageActivity.class, nextStarted(main));
		page.findViewById(R.id.btn_e_mag_sub).performClick();
		Intent intent = nextStarted(page);
		CommonPageActivity common = startedFrom(CommonPageActivity.class, intent);
		// The common page loads exactly the url the subscription button put in its intent, and the
		// subscription page's home icon finishes it.
		assertEquals(intent.getStringExtra(TopicExtras.url), shadowOf(web(common.getWindow().getDecorView())).getLastLoadedUrl());
		page.findViewById(R.id.actionbar_home).performClick();
		assertTrue(page.isFinishing());

		// The menu's Subscribe row shows the subscription content inside the main screen instead,
		// with its print subscription button.
		tapRow("Subscribe");
		assertNotNull(shown().getView().findViewById(R.id.btn_print_sub));
	}

	@Test
	public void disclaimerShowsTheBundledPage() throws Exception {
		startApp();
		tapRow("Disclaimer");
		assertEquals("Disclaimer", title());
		assertTrue(shown() instanceof DisclaimerFragment);
		WebView page = web(shown().getView());
		assertEquals("file:///android_asset/disclaimer.html", shadowOf(page).getLastLoadedUrl());
		// the finished page runs the script that turns its links off
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/disclaimer.html");
		// Once onPageFinished runs, the last loaded url is the script that defines disableAll.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:function disableAll()"));
	}

	@Test
	public void groupersWithAdKeywordsShowABanner() throws Exception {
		startApp();
		tapRow("Diabetes");
		View ads = main.findViewById(R.id.ads_layout);
		assertTrue(ads.isShown());
		String banner = ((TextView) ((ViewGroup) ads).getChildAt(0)).getText().toString();
		// A Diabetes tap shows a banner for the standard ad unit targeted with ht_mobile=diabetes.
		assertTrue(banner.contains("/NETWORK_CODE/HT_Mobile_Ads ") && banner.contains("ht_mobile=diabetes"));
	}

	@Test
	public void screensWriteTheirAnalyticsHits() throws Exception {
		startApp();
		// Each screen writes one Omniture line and one GA page-view line; the Nutrition list names
		// itself HT Nutrition List.
		assertTrue(logged("Tracking Log - Omniture", "pageName:'Cover Page'"));
		assertTrue(logged("Tracking Log - GA (PAGEVIEW)", "appScreen:Cover Page"));
		tapRow("Nutrition");
		assertTrue(logged("Tracking Log - Omniture", "pageName:'HT Nutrition List'"));
	}

	@Test
	public void html5WebViewKeepsLinksHistoryAndFullScreen() throws Exception {
		// No app start is needed. The view is built against a CommonPageActivity, detached from
		// the parent it already has and placed in relative_layout.
		Activity activity = Robolectric.buildActivity(CommonPageActivity.class,
				new Intent().putExtra(TopicExtras.url, "http://127.0.0.1/a")).setup().get();
		HTML5WebView view = new HTML5WebView(activity);
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.relative_layout);
		((ViewGroup) view.getParent()).removeView(view);
		layout.addView(view);

		view.loadUrl("http://127.0.0.1/a");
		// Links stay inside the view: shouldOverrideUrlLoading returns true and loads the url
		// itself. Back goes back in history when there is history, and consumes the key.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/b"));
		assertEquals("http://127.0.0.1/b", shadowOf(view).getLastLoadedUrl());
		shadowOf(view).setCanGoBack(true);
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(view).getGoBackInvocations());

		View video = new View(activity);
		final boolean[] hidden = new boolean[1];
		WebChromeClient chrome = shadowOf(view).getWebChromeClient();
		// A custom view, as for full-screen video, is shown on request; hiding it calls the
		// callback that came with it and takes the view off screen.
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		assertTrue(video.isShown());
		chrome.onHideCustomView();
		assertTrue(hidden[0]);
		assertFalse(video.isShown());
	}

	@Test
	public void feedbackShowsItsPageWithoutTheBar() throws Exception {
		// A plain FragmentActivity hosts the fragment. The fragment hides its own action bar and
		// loads the url from its arguments.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Bundle bundle = new Bundle();
		bundle.putString(TopicExtras.topicTitle, "Feedback");
		bundle.putString(TopicExtras.url, "http://127.0.0.1/survey");
		FeedbackFragment feedback = new FeedbackFragment();
		feedback.setArguments(bundle);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feedback).commit();
		StandIn.settle();
		assertEquals(View.GONE, feedback.getView().findViewById(R.id.actionbar).getVisibility());
		assertEquals("http://127.0.0.1/survey", shadowOf(web(feedback.getView())).getLastLoadedUrl());
	}
}
