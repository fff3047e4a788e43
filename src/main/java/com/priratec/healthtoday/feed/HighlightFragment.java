/*
 * Loads a channel's highlighted articles and shows them in a swipeable pager with a dot indicator,
 * plus a banner ad when the arguments carry a description. onCreateView reads the arguments, then
 * onActivityCreated starts ArticleLoadTask with the user's credentials and the channel id. The
 * task reports back through onResult, which parses the JSON array into ArticleParser objects for
 * HighlightAdapter. Android calls onCreateView first, which puts view and channelId in place
 * before they are used.
 */
package com.priratec.healthtoday.feed;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.priratec.healthtoday.ApiConfig;
import com.priratec.healthtoday.model.ArticleParser;
import com.priratec.healthtoday.task.ArticleLoadTask;
import com.priratec.healthtoday.task.ResponseListener;
import com.priratec.healthtoday.utils.AdBannerLoader;
import com.priratec.healthtoday.utils.AdTarget;
import com.priratec.healthtoday.utils.Logger;
import com.priratec.healthtoday.utils.TopicExtras;
import com.priratec.healthtoday.utils.UserIdentity;
import com.priratec.healthtoday.utils.UserPrefs;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

import my.healthtoday.mims.com.R;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 
 * Class used to display the highlighted topics of a channel in a view pager
 * inside a fragment
 * 
 */

public final class HighlightFragment extends BaseFragment implements ResponseListener {
	String title, subtitle;
	PageIndicator indicator;
	/**
	 * channelId is the grouper id sent with the request. content is the description with its
	 * ht_mobile tags stripped, and it is passed as the ad content.
	 */
	private String channelId, content;

	View view;

	@Override
	public void onResult(HashMap data, int tag) {
		if (data != null) {
			final String responseString = (String) data.get("RESPONSE_STRING");

			final ObjectMapper mapper = new ObjectMapper();

			// the pages are built a second later on the UI thread, which stays free meanwhile
			view.postDelayed(new Runnable() {
				@SuppressWarnings("unchecked")
				public void run() {
					try {
						// Jackson maps each JSON object to a map, which ArticleParser.parse
						// consumes. Malformed JSON or a non-object element throws into the catch
						// below, which leaves the pager empty, hides the progress bar and says so.
						ArrayList response = mapper.readValue(responseString, ArrayList.class);
						ArrayList<ArticleParser> topics = new ArrayList<ArticleParser>();

						for (int i = 0; i < response.size(); i++) {
							ArticleParser parser = new ArticleParser();
							parser = parser.parse((HashMap) response.get(i));
							topics.add(parser);
						}

						HighlightAdapter adapter = new HighlightAdapter(HighlightFragment.this, view.getContext());
						adapter.setHighlights(topics);

						ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
						pager.setAdapter(adapter);
						pager.setCurrentItem(0);

						indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
						indicator.setViewPager(pager);
						// Hiding the progress bar is posted to the UI thread, which needs
						// getActivity() to be non-null at this point.
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								((ProgressBar) getActivity().findViewById(R.id.progressBar)).setVisibility(View.GONE);
							}
						});

						Logger.verbose("test", "topic list size:" + response.size());
					} catch (Exception e) {
						e.printStackTrace();
						if (getActivity() != null) {
							((ProgressBar) getActivity().findViewById(R.id.progressBar)).setVisibility(View.GONE);
							Toast.makeText(getActivity(), R.string.str_err_load, Toast.LENGTH_LONG).show();
						}
					}
				}
			}, 1000);
		}
	}

	public HighlightFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		UserPrefs userPrefs = new UserPrefs(this.getActivity().getApplicationContext());
		UserIdentity userIdentity = userPrefs.getUserIdentity();

		String email = userIdentity.email;
		String token = userIdentity.token;
		String version = userIdentity.version;
		String client = ApiConfig.apiKey;

		ArticleLoadTask request = new ArticleLoadTask(this);
		// Arguments go in the order email, token, version, client key, channel id.
		request.execute(new String[] { email, token, version, client, channelId });

		// A banner is requested only for a non-empty description.
		if (content != null) {
			if (!content.equals("")) {
				final ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
				AdBannerLoader bannerLoader = new AdBannerLoader(getActivity());

				bannerLoader.loadBanner(pager, new AdListener() {
					@Override
					public void onAdLoaded() {
						// Guards against the ad finishing after the fragment has detached.
						if (getActivity() != null) {
							RelativeLayout adsLayout = (RelativeLayout) getActivity().findViewById(R.id.ads_layout);
							adsLayout.setVisibility(View.VISIBLE);

							CirclePageIndicator indicator = (CirclePageIndicator) getActivity().findViewById(R.id.indicator);
							indicator.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onAdFailedToLoad(int error) {
						// With no ad, the pager's margins are cleared. This runs before the
						// getActivity() check and touches only the pager view.
						RelativeLayout.LayoutParams parameters = (RelativeLayout.LayoutParams) pager.getLayoutParams();
						parameters.setMargins(0, 0, 0, 0);

						pager.setLayoutParams(parameters);

						if (getActivity() != null) {
							CirclePageIndicator indicator = (CirclePageIndicator) getActivity().findViewById(R.id.indicator);
							indicator.setVisibility(View.VISIBLE);
						}
					}
				}, content, AdTarget.STANDARD);

			}
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Logger.verbose("test", "ORIENTATION LANDSCAPE");
		} else {
			Logger.verbose("test", "ORIENTATION PORTRAIT");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.latest_higlight, container, false);

		Bundle args = getArguments();
		title = args.getString(TopicExtras.grouperName);
		subtitle = args.getString(TopicExtras.topicTitle);
		channelId = args.getString(TopicExtras.grouperId);

		// The tags are stripped, so "<ht_mobile>ad text</ht_mobile>" becomes "ad text". A null
		// description stays null and skips the banner.
		content = getArguments().getString(TopicExtras.description);

		if (content != null) {
			content = content.replace("<ht_mobile>", "");
			content = content.replace("</ht_mobile>", "");
		}

		return view;
	}

}
