/*
 * Renders the left sliding menu's rows and sends a tap on a row to the matching screen in
 * MainActivity. Each getView binds an item's title and tag and keeps the item's current title view
 * in LeftMenuItem.titleView. It restyles rows so the row at the activity's selectedPosition looks
 * selected. The first row is a heading with its own style and no navigation. Taps on other rows
 * record the selection and show a fragment chosen by the item's kind, category name and tag, with
 * channel and title details in a Bundle.
 */
package com.priratec.healthtoday;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratec.healthtoday.feed.ChannelListFragment;
import com.priratec.healthtoday.feed.DisclaimerFragment;
import com.priratec.healthtoday.feed.FeedbackFragment;
import com.priratec.healthtoday.feed.HighlightFragment;
import com.priratec.healthtoday.feed.SubscriptionFragment;
import com.priratec.healthtoday.feed.TopicListFragment;
import com.priratec.healthtoday.utils.AnalyticsProperty;
import com.priratec.healthtoday.utils.AnalyticsTracker;
import com.priratec.healthtoday.utils.Logger;
import com.priratec.healthtoday.utils.TopicExtras;
import com.priratec.healthtoday.utils.TrackingCategory;

import my.healthtoday.mims.com.R;

/**
 * The adapter is raw-typed, and getView casts every item to LeftMenuItem, so only LeftMenuItem
 * objects may be added.
 */
public final class LeftMenuAdapter extends ArrayAdapter {
    /**
     * Shared with the click handlers: getView reads its items and selectedPosition, and a tap
     * writes selectedPosition and hands this object to MainActivity.leftMenu.
     */
    final LeftSlidingMenuActivity activity;

    public LeftMenuAdapter(LeftSlidingMenuActivity activity, Context context) {
        // Resource 0 is passed because getView inflates its own row layout instead of relying on
        // the default one.
        super(context, 0);
        this.activity = activity;
    }

    /**
     * Styling is applied in steps: a fresh row gets position-specific setup, a recycled row is
     * reset to Normal, and then the selected position is raised to OnClick. The first row is later
     * forced to FirstItem whatever happened before.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.left_panel_row, null);
            ((LeftMenuItem) this.getItem(position)).titleView = (TextView) convertView.findViewById(R.id.row_title);
            // The border and spacer views appear only under the first, heading row.
            if (position == 0) {
                convertView.findViewById(R.id.border_view).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.space_view).setVisibility(View.VISIBLE);
            }
            // Once items are loaded, the second row starts out styled as selected, matching the
            // tap handler, which always opens the highlights page for position 1.
            if (position == 1 && activity.items.size() != 0) {
                ((LeftMenuItem) this.getItem(position)).titleView.setTextAppearance(this.getContext(), R.style.LeftMenuItem_OnClick);
            }
        } else {
            // a recycled row drops the style of the row it showed before
            ((TextView) convertView.findViewById(R.id.row_title)).setTextAppearance(this.getContext(), R.style.LeftMenuItem_Normal);
        }
        // Example: with selectedPosition 3, row 3 is given OnClick after any reset above, so a row
        // scrolled back into view keeps its highlight.
        if (position == activity.selectedPosition) {
            ((TextView) convertView.findViewById(R.id.row_title)).setTextAppearance(this.getContext(), R.style.LeftMenuItem_OnClick);
        }


        ImageView iv = (ImageView) convertView.findViewById(R.id.row_icon);

        // The icon here and the right-hand text below are hidden on every row; only the title is
        // used.
        iv.setVisibility(View.GONE);
        final TextView titleView = (TextView) convertView.findViewById(R.id.row_title);
        TextView subtitleView = (TextView) convertView.findViewById(R.id.row_right_text);

        // The tag carries the item's identifying string; the click handler logs it and compares it
        // with "Collated Topic - Special Reports" to choose the special report page.
        titleView.setTag(((LeftMenuItem) this.getItem(position)).tag);
        titleView.setText(((LeftMenuItem) this.getItem(position)).title);

        subtitleView.setVisibility(View.GONE);
        ((LeftMenuItem) this.getItem(position)).titleView = titleView;

        // setOnClickListener replaces any earlier listener, so a recycled view always carries the
        // handler for the position it now shows.
        if (position != 0) {
            titleView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The loop starts at 1 so the heading row keeps its FirstItem style while
                    // every other rendered row is reset before the tapped one is highlighted.
                    for (int i = 1; i < LeftMenuAdapter.this.getCount(); ++i) {
                        // a row never rendered has no view yet; getView styles it when it shows
                        if (((LeftMenuItem) LeftMenuAdapter.this.getItem(i)).titleView != null)
                        ((LeftMenuItem) LeftMenuAdapter.this.getItem(i)).titleView.setTextAppearance(LeftMenuAdapter.this.getContext(), R.style.LeftMenuItem_Normal);
                    }

                    ((LeftMenuItem) LeftMenuAdapter.this.getItem(position)).titleView.setTextAppearance(LeftMenuAdapter.this.getContext(), R.style.LeftMenuItem_OnClick);
                    activity.selectedPosition = position;
                    int pageType;
                    // Kinds are checked in order: SUBSCRIPTION, then DISCLAIMER, then any kind
                    // except HEADER opens a content page; a HEADER tap only changes styling and
                    // selectedPosition.
                    if (((LeftMenuItem) getItem(position)).kind == MenuItemType.SUBSCRIPTION) {
                        MainActivity mainActivity = (MainActivity) activity.getActivity();
                        String title = ((LeftMenuItem) getItem(position)).titleView.getText().toString();

                        mainActivity.slidingMenu.g();
                        // only the TH portal links to the feedback survey
                        if ("MY".equals("TH")) {
                            Bundle bundle = new Bundle();
                            bundle.putString(TopicExtras.topicTitle, title);
                            bundle.putString(TopicExtras.url, "http://feedback.publisher.example/fs.aspx?surveyid=SURVEY_ID");

                            FeedbackFragment feedback = new FeedbackFragment();
                            feedback.setArguments(bundle);
                            mainActivity.showFragment(feedback);
                            AnalyticsTracker tracker = new AnalyticsTracker();
                            tracker.trackProperty(mainActivity.getApplication(), "", "Print Subscription", null, AnalyticsProperty.NONE, TrackingCategory.SCREEN);

                        } else {
                            mainActivity.showFragment(new SubscriptionFragment());
                        }

                    } else if (((LeftMenuItem) getItem(position)).kind == MenuItemType.DISCLAIMER) {
                        MainActivity mainActivity = (MainActivity) activity.getActivity();
                        mainActivity.slidingMenu.g();
                        TextView tvTitle = (TextView) mainActivity.findViewById(R.id.tvTitle);
                        tvTitle.setText("Disclaimer");
                        mainActivity.showFragment(new DisclaimerFragment());

                    } else if (((LeftMenuItem) getItem(position)).kind != MenuItemType.HEADER) {
                        MainActivity mainActivity = (MainActivity) activity.getActivity();
                        Logger.verbose("test", "Render " + titleView.getTag().toString() + "...");
                        // Page type is chosen in two passes. First, the category name picks
                        // highlights or topic list. Then position 1 forces highlights; at any
                        // other position, the special-report tag overrides the category. Example:
                        // row 4 with category "... Latest Highlights" and that tag opens the
                        // special report page. categoryName must be set on every navigating item,
                        // or endsWith throws.
                        if (((LeftMenuItem) getItem(position)).categoryName.endsWith("Latest Highlights")) {
                            pageType = PageType.latestHighlights;
                        } else {
                            pageType = PageType.topicList;
                        }
                        if (position == 1) {
                            pageType = PageType.latestHighlights;
                        } else if (titleView.getTag().toString().equals("Collated Topic - Special Reports")) {
                            pageType = PageType.specialReport;
                        }
                        mainActivity.leftMenu = activity;

                        String ChannelId = ((LeftMenuItem) getItem(position)).channelId;
                        String grouperName = ((LeftMenuItem) getItem(position)).categoryName;
                        String topicTitle = titleView.getText().toString();
                        String description = ((LeftMenuItem) getItem(position)).subtitle;

                        mainActivity.slidingMenu.g();
                        // The progress bar is turned on before the fragment is shown; this adapter
                        // never turns it off.
                        mainActivity.progressBar.setVisibility(View.VISIBLE);
                        TextView tvTitle = (TextView) mainActivity.findViewById(R.id.tvTitle);
                        tvTitle.setText(topicTitle);
                        ImageView subscribe_btn = (ImageView) mainActivity.findViewById(R.id.subscribe_btn);

                        // The same four values travel to whichever content fragment is chosen;
                        // note that the item's channelId is stored under the grouperId key.
                        Bundle grouper = new Bundle();
                        grouper.putString(TopicExtras.grouperName, grouperName);
                        grouper.putString(TopicExtras.description, description);
                        grouper.putString(TopicExtras.grouperId, ChannelId);
                        grouper.putString(TopicExtras.topicTitle, topicTitle);
                        
                        // Only the highlights page shows the subscribe button; the topic list and
                        // special report pages both hide it.
                        if (pageType == PageType.topicList) {
                            subscribe_btn.setVisibility(View.GONE);
                            ChannelListFragment channel_list = new ChannelListFragment();
                            channel_list.setArguments(grouper);
                            mainActivity.showFragment(channel_list);
                        } else if (pageType == PageType.latestHighlights) {
                            subscribe_btn.setVisibility(View.VISIBLE);
                            HighlightFragment highlight = new HighlightFragment();
                            highlight.setArguments(grouper);
                            mainActivity.showFragment(highlight);

                        } else if (pageType == PageType.specialReport) {
                            subscribe_btn.setVisibility(View.GONE);
                            TopicListFragment articleList = new TopicListFragment();
                            articleList.setArguments(grouper);
                            mainActivity.showFragment(articleList);

                        }
                    }

                }
            });
        } else {
            ((LeftMenuItem) this.getItem(position)).titleView.setTextAppearance(this.getContext(), R.style.LeftMenuItem_FirstItem);
            ((LeftMenuItem) this.getItem(position)).titleView.setOnClickListener(new View.OnClickListener() {
                // Tapping the heading row only re-applies its FirstItem style; it neither
                // navigates nor changes selectedPosition.
                public void onClick(View v) {
                    ((LeftMenuItem) LeftMenuAdapter.this.getItem(position)).titleView.setTextAppearance(LeftMenuAdapter.this.getContext(), R.style.LeftMenuItem_FirstItem);
                }
            });
        }
        return convertView;
    }
}
