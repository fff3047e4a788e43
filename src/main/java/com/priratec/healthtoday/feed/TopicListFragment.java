/*
 * Lists special-report groups as cards in a pull-to-refresh staggered grid and pages through them
 * with two cursors. onCreateView reads the grouper name and ad tag, and onActivityCreated starts
 * the first TopicLoadTask for the fixed sectionTitle, loads an optional ad banner and records a
 * screen view. Each task gets this fragment as its ResponseListener; onResult turns the JSON array
 * into TopicGroup objects with their first channel info and channel mapping, and moves the
 * cursors. buildCards then turns the groups into TopicGrouperCard views that open
 * SpecialReportSubListActivity. Pulling down asks for groups before prevCursor and pulling up asks
 * for groups after nextCursor.
 */
package com.priratec.healthtoday.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.priratec.healthtoday.SpecialReportSubListActivity;
import com.priratec.healthtoday.model.ChannelInfo;
import com.priratec.healthtoday.model.ChannelMapper;
import com.priratec.healthtoday.model.TopicGroup;
import com.priratec.healthtoday.task.RequestType;
import com.priratec.healthtoday.task.ResponseListener;
import com.priratec.healthtoday.task.TopicLoadTask;
import com.priratec.healthtoday.utils.AdBannerLoader;
import com.priratec.healthtoday.utils.AdTarget;
import com.priratec.healthtoday.utils.AnalyticsProperty;
import com.priratec.healthtoday.utils.AnalyticsTracker;
import com.priratec.healthtoday.utils.Logger;
import com.priratec.healthtoday.utils.TopicExtras;
import com.priratec.healthtoday.utils.TopicGrouperCard;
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

public final class TopicListFragment extends BaseListFragment implements
		OnRefreshListener2<StaggeredGridView>,
		ResponseListener {
	private View rootView;
	// id of the last loaded item, used to page forward
	private String nextCursor = "";
	// id of the first loaded item, used to page backward
	private String prevCursor = "";
	/**
	 * Name from the arguments; it labels the analytics screen and every card, and it is passed on
	 * when a card is opened.
	 */
	String grouperName;
	/**
	 * Ad unit tag with the ht_mobile markers removed; a null or empty value skips the banner.
	 */
	private String contentTag;
	/**
	 * Sent as the section argument of every TopicLoadTask request, where the article list sends an
	 * API key and a section id.
	 */
	private String sectionTitle = "health today";
	/**
	 * Running total of groups received over all pages.
	 */
	private int itemCount = 0;
	@Override
	public final void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> pulledView) {
		TopicLoadTask task = new TopicLoadTask(this);
		UserIdentity id = new UserPrefs(getActivity()
				.getApplicationContext()).getUserIdentity();
		// Backward paging sends the first loaded id with direction "prev"; before any page has set
		// prevCursor, no request is made.
		if (prevCursor != "") {
			task.execute(new String[] { id.email, id.token, id.version,
					sectionTitle, "20", "prev",
					prevCursor });
		}
	}

	@Override
	public final void onResult(HashMap map, int requestType) {
		// Null maps are ignored, and only TOPIC_GROUPER_LIST responses are parsed.
		if (map != null) {
			String responseString = (String) map
					.get("RESPONSE_STRING");
			String navigate = map.get("navigate").toString();

			ObjectMapper mapper = new ObjectMapper();
			if (requestType == RequestType.TOPIC_GROUPER_LIST) {
				try {
                    ArrayList response = (ArrayList) mapper.readValue(responseString, ArrayList.class);
                    ArrayList groupList = new ArrayList();
                    for (int i = 0; i < response.size(); i++) {
                        TopicGroup grp = new TopicGroup();
                        // The id, title and intro come from the parsed field map, and the parsed
                        // map is also kept whole in rawData for the nested lists below.
                        HashMap specialReportMap = TopicGroup
                                .parseFields((HashMap) response.get(i));
                        grp.rawData = TopicGroup.parseFields((HashMap) response
                                .get(i));
                        grp.id = (String) specialReportMap
                                .get(TopicGroup.idKey);
                        grp.title = (String) specialReportMap
                                .get(TopicGroup.titleKey);
                        grp.intro = (String) specialReportMap
                                .get(TopicGroup.introKey);
                        // Key presence is checked on the raw response element, but the list is
                        // read from rawData; only the first channel info entry is used, and an
                        // empty list leaves channelInfo unset.
                        if (((HashMap) response.get(i))
                                .get(TopicGroup.channelInfoKey) != null) {
                            ArrayList infoList = (ArrayList) grp.rawData
                                    .get(TopicGroup.channelInfoKey);
                            if (infoList.size() != 0) {
                                grp.channelInfo = new ChannelInfo().parse((HashMap) infoList.get(0));
                            }
                        }

                        // The channel mapping follows the same pattern: only the first entry is
                        // kept.
                        if (((HashMap) response.get(i))
                                .get("MIMSChannelSpecialReportMappings") != null) {
                            ArrayList channelList = (ArrayList) grp.rawData
                                    .get("MIMSChannelSpecialReportMappings");
                            if (channelList.size() != 0) {
                                grp.channelMapping = new ChannelMapper()
                                        .parse((HashMap) channelList.get(0));
                            }
                        }

                        groupList.add(grp);
                        // The last id of each page becomes nextCursor. Example: groups g1 to g20
                        // on the first load set prevCursor to g1 and nextCursor to g20; a
                        // following "next" page with g21 to g40 moves nextCursor to g40 and leaves
                        // prevCursor at g1.
                        if (i == response.size() - 1) {
                            nextCursor = grp.id;
                        }
                        // the first load and each earlier page set the backward cursor
                        if ((prevCursor.equals("") || navigate.equals("prev")) && (i == 0)) {
                            prevCursor = grp.id;
                        }
                    }
                    itemCount = itemCount + response.size();
                    // Cards are added only for a non-empty page; onLoadFinished runs either way.
                    if (groupList.size() != 0) {
                        setRefreshListener(this);
                        ArrayList topicList = buildCards(groupList);
                        addCards(topicList, navigate);
                    }
                    onLoadFinished();

                    if (navigate.equals("next")) {
                        if (response.size() != 0) {
                            StaggeredGridView gridView = refreshView
                                    .getRefreshableView();
                            // Uses the same position arithmetic as the article list: 20 earlier
                            // groups plus 20 new ones give an itemCount of 40 and an argument of
                            // 19.
                            gridView.a(itemCount
                                    - response.size() - 1);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from parsing, buildCards or addCards ends here; onLoadFinished
                    // and the toast run only while an activity is attached.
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
		TopicLoadTask task = new TopicLoadTask(this);
		UserIdentity id = new UserPrefs(getActivity()
				.getApplicationContext()).getUserIdentity();

		// Forward paging sends the last received id with direction "next"; before any page has
		// loaded, the request is skipped.
		if (nextCursor != "") {
			task.execute(new String[] { id.email, id.token, id.version,
					sectionTitle, "20", "next", nextCursor });
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TopicLoadTask task = new TopicLoadTask(this);
		UserIdentity id = new UserPrefs(getActivity()
				.getApplicationContext()).getUserIdentity();
		// The first load sends identity, sectionTitle and the "20" argument, with no direction or
		// cursor.
		task.execute(new String[] { id.email, id.token, id.version,
				sectionTitle, "20" });
		final PullToRefreshStaggeredGridView gridView = (PullToRefreshStaggeredGridView) rootView
				.findViewById(R.id.pullToRefreshStaggeredGridView);
		if (contentTag != null && !contentTag.equals("")) {
			AdBannerLoader adLoader = new AdBannerLoader(getActivity());
			// A failed banner sets the grid's margins to zero; a loaded one makes the ads layout
			// visible only while the fragment is still attached.
			adLoader.loadBanner(gridView, new AdListener() {
				@Override
				public final void onAdFailedToLoad(int errorCode) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView
							.getLayoutParams();
					params.setMargins(0, 0, 0, 0);
					gridView.setLayoutParams(params);

				}

				@Override
				public final void onAdLoaded() {
					if (getActivity() != null) {
						RelativeLayout adsLayout = (RelativeLayout) getActivity()
								.findViewById(R.id.ads_layout);
						adsLayout.setVisibility(View.VISIBLE);
					}
				}

			}, contentTag, AdTarget.STANDARD);
		}
		AnalyticsTracker tracker = new AnalyticsTracker();
		tracker.trackProperty(getActivity().getApplication(), grouperName,
				grouperName + " List", null, AnalyticsProperty.NONE,
				TrackingCategory.SCREEN_VIEW);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		grouperName = getArguments().getString(TopicExtras.grouperName);
		// Kept for onActivityCreated, which looks up the grid in it after this method returns.
		rootView = inflater.inflate(R.layout.card_list_layout, container,
				false);

		contentTag = getArguments().getString(TopicExtras.description);
		if (contentTag != null) {
			contentTag = contentTag.replace("<ht_mobile>", "");
			contentTag = contentTag.replace("</ht_mobile>", "");
		}

		return this.rootView;
	}

	/**
	 * Builds one TopicGrouperCard per group, in list order. Each group must have channelMapping
	 * and channelInfo set, because their id and image URL are read directly; if one is missing,
	 * the exception is thrown inside onResult's try block.
	 */
	private ArrayList buildCards(ArrayList topicGroupList) {
		ArrayList cards = new ArrayList();
		for (int i = 0; i < topicGroupList.size(); i++) {
            final TopicGroup topicGroup = (TopicGroup) topicGroupList
                    .get(i);
            TopicGrouperCard card = new TopicGrouperCard(getActivity());
            card.title = topicGroup.title;
            card.intro = topicGroup.intro;
            card.topicId = topicGroup.id;
            card.channelId = topicGroup.channelMapping.id;
            card.thumbnailUrl = topicGroup.channelInfo.originalImageUrl;
            card.topicTitle = grouperName;
            // The listener captures this iteration's topicGroup, so each card opens
            // SpecialReportSubListActivity with its own report id, channel id and report title,
            // plus grouperName.
            card.setClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {

                    Intent intent = new Intent(
                            TopicListFragment.this.getActivity(),
                            SpecialReportSubListActivity.class);
                    intent.putExtra(TopicExtras.channelId,
                            topicGroup.channelMapping.id);
                    intent.putExtra(TopicExtras.specialReportId,
                            topicGroup.id);
                    intent.putExtra(TopicExtras.topicTitle,
                            topicGroup.title);
                    intent.putExtra(TopicExtras.grouperName,
                            grouperName);
                    TopicListFragment.this.getActivity().startActivity(
                            intent);
                }
            });
            cards.add(card);
        }
		return cards;
	}
}
