/*
 * Shows one channel's articles as cards in a pull-to-refresh staggered grid and pages through them
 * with two cursors. onCreateView reads the fragment arguments and inflates the layout.
 * onActivityCreated then starts the first ArticleLoadTask, loads an ad banner when an ad tag is
 * present and records a screen view. Each task gets this fragment as its ResponseListener, and
 * onResult parses the JSON array into articles, moves nextCursor and prevCursor, and passes the
 * built cards to addCards with the direction. Pulling down requests items before prevCursor and
 * pulling up requests items after nextCursor, both using the identity stored in UserPrefs.
 */
package com.priratec.healthtoday.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.priratec.healthtoday.ApiConfig;
import com.priratec.healthtoday.model.ArticleParser;
import com.priratec.healthtoday.task.ArticleLoadTask;
import com.priratec.healthtoday.task.RequestType;
import com.priratec.healthtoday.task.ResponseListener;
import com.priratec.healthtoday.utils.AdBannerLoader;
import com.priratec.healthtoday.utils.AdTarget;
import com.priratec.healthtoday.utils.AnalyticsProperty;
import com.priratec.healthtoday.utils.AnalyticsTracker;
import com.priratec.healthtoday.utils.ContentUtils;
import com.priratec.healthtoday.utils.Logger;
import com.priratec.healthtoday.utils.TopicExtras;
import com.priratec.healthtoday.utils.TrackingCategory;
import com.priratec.healthtoday.utils.UserIdentity;
import com.priratec.healthtoday.utils.UserPrefs;
import com.origamilabs.library.views.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.origamilabs.library.views.StaggeredGridView;

import java.util.ArrayList;
import java.util.HashMap;

import my.healthtoday.mims.com.R;

import org.codehaus.jackson.map.ObjectMapper;

public final class ChannelListFragment extends BaseListFragment implements
		OnRefreshListener2<StaggeredGridView>,
		ResponseListener {
	private View rootView;
	// id of the last loaded item, used to page forward
	private String nextCursor = "";
	// id of the first loaded item, used to page backward
	private String prevCursor = "";
	private String topicTitle;
	/**
	 * Ad unit tag from the description argument, with the ht_mobile markers stripped in
	 * onCreateView; a null or empty value skips the banner.
	 */
	private String contentTag;
	private String channelName;
	/**
	 * Section id read from the arguments and sent in every ArticleLoadTask request.
	 */
	private String sectionId;
	/**
	 * Running total of items received over all pages, used to compute a grid position after a
	 * forward page.
	 */
	private int itemCount = 0;

	@Override
	public final void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> pulledView) {
		StaggeredGridView gridView = refreshView.getRefreshableView();
		Logger.verbose("test-bottom", Integer.toString(gridView.getScrollY()));
		Logger.verbose("test-bottom", Integer.toString(gridView.getBottom()));
		ArticleLoadTask task = new ArticleLoadTask(this);
		UserIdentity id = new UserPrefs(getActivity()
				.getApplicationContext()).getUserIdentity();
		// Sends the same arguments as the first load plus the direction "prev" and the cursor;
		// until a page has set prevCursor, no request is made.
		if (prevCursor != "") {
			task.execute(new String[] { id.email, id.token, id.version,
					ApiConfig.apiKey, sectionId, "20", "prev",
					prevCursor });
		}
	}

	@Override
	public final void onResult(HashMap map, int requestType) {
		// A null result map is ignored, and only TOPIC_LIST responses are parsed.
		if (map != null) {
			String responseString = (String) map
					.get("RESPONSE_STRING");
			String navigate = map.get("navigate").toString();
			ObjectMapper mapper = new ObjectMapper();
			if (requestType == RequestType.TOPIC_LIST) {
				try {
					ArrayList response = (ArrayList) mapper.readValue(
							responseString, ArrayList.class);
					ArrayList articleList = new ArrayList();
					// Each element is a map parsed into an ArticleParser, and the last one's
					// topicId becomes nextCursor. Example: a first page with ids A to T sets
					// nextCursor to T and prevCursor to A; a following "next" page with U to Z
					// moves nextCursor to Z and leaves prevCursor at A.
					for (int i = 0; i < response.size(); i++) {
						ArticleParser article = new ArticleParser()
								.parse((HashMap) response.get(i));
						articleList.add(article);
						if (i == response.size() - 1) {
							nextCursor = article.topicId;
						}
						// the first load and each earlier page set the backward cursor
						if ((prevCursor.equals("") || navigate.equals("prev")) && i == 0) {
							prevCursor = article.topicId;
						}
					}
					itemCount = itemCount + response.size();
					// An empty page adds no cards and registers no refresh listener, but
					// onLoadFinished below still runs, so the loading state ends either way.
					if (response.size() != 0) {
						setRefreshListener(this);
						ArrayList articles = new ContentUtils()
								.buildTopicItems(articleList, channelName,
										topicTitle, getActivity());
						addCards(articles, navigate);
					}
					onLoadFinished();

					if (navigate.equals("next")) {
						if (response.size() != 0) {
							StaggeredGridView gridView = refreshView
									.getRefreshableView();
							// The argument is the position of the last item from before this page:
							// with 20 items already shown and 20 new ones, itemCount becomes 40
							// and 40 - 20 - 1 = 19.
							gridView.a(itemCount
									- response.size() - 1);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Failures in parsing, card building or addCards land here; onLoadFinished and
					// the error toast run only while the fragment is still attached to an
					// activity.
					if (getActivity() != null) {
						onLoadFinished();
						Toast.makeText(getActivity(), R.string.str_err_load, Toast.LENGTH_LONG).show();
					}
				}
				Logger.verbose("test",
						"Response Received from TOPIC_GROUPER_LIST.. ");
			}
		}
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> pulledView) {
		ArticleLoadTask task = new ArticleLoadTask(this);
		UserIdentity id = new UserPrefs(getActivity()
				.getApplicationContext()).getUserIdentity();

		// Forward paging sends the last received id with direction "next"; before any page has
		// loaded, the request is skipped.
		if (nextCursor != "") {
			task.execute(new String[] { id.email, id.token, id.version,
					ApiConfig.apiKey, sectionId, "20", "next", nextCursor });
		}

	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ArticleLoadTask task = new ArticleLoadTask(this);
		UserIdentity id = new UserPrefs(getActivity()
				.getApplicationContext()).getUserIdentity();

		// The first load passes identity, API key, section id and the "20" argument, with no
		// direction or cursor.
		task.execute(new String[] { id.email, id.token, id.version,
				ApiConfig.apiKey, sectionId, "20" });
		if (contentTag != null && !contentTag.equals("")) {
			AdBannerLoader adLoader = new AdBannerLoader(getActivity());
			final PullToRefreshStaggeredGridView gridView = (PullToRefreshStaggeredGridView) rootView
					.findViewById(R.id.pullToRefreshStaggeredGridView);
			adLoader.loadBanner(gridView, new AdListener() {
				@Override
				public final void onAdFailedToLoad(int errorCode) {
					// When the banner fails, the grid's margins are set to zero.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView
							.getLayoutParams();
					params.setMargins(0, 0, 0, 0);
					gridView.setLayoutParams(params);

				}

				@Override
				public final void onAdLoaded() {
					// The callback can arrive after the fragment is detached, so the ads layout is
					// shown only while an activity is present.
					if (getActivity() != null) {
						RelativeLayout adsLayout = (RelativeLayout) getActivity()
								.findViewById(R.id.ads_layout);
						adsLayout.setVisibility(View.VISIBLE);
					}
				}

			}, contentTag, AdTarget.STANDARD);
		}
		AnalyticsTracker tracker = new AnalyticsTracker();
		tracker.trackProperty(getActivity().getApplication(), channelName,
				channelName + " List", null,
				AnalyticsProperty.NONE, TrackingCategory.SCREEN_VIEW);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		channelName = getArguments().getString(TopicExtras.grouperName);
		// rootView is kept because onActivityCreated looks up the grid in it, and that method runs
		// after this one.
		rootView = inflater.inflate(R.layout.card_list_layout, container,
				false);
		contentTag = getArguments().getString(TopicExtras.description);
		topicTitle = getArguments().getString(TopicExtras.topicTitle);
		sectionId = getArguments().getString(TopicExtras.grouperId);
		// The description argument may wrap the ad tag in ht_mobile markers; both markers are
		// removed before the tag is used.
		if (contentTag != null) {
			contentTag = contentTag.replace("<ht_mobile>", "");
			contentTag = contentTag.replace("</ht_mobile>", "");
		}

		return this.rootView;
	}
}
