/*
 * Utility helpers that download and decode a remote image, turn a date string beginning yyyy-MM-dd
 * into a month-and-year label, and turn parsed article items into clickable cards. The card
 * builder copies each item's fields into a TopicGrouperCard. It then attaches a click handler that
 * stores a preference flag and opens the topic detail screen, passing the item's ids and the
 * grouping name and title as extras.
 */
package com.priratec.healthtoday.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.priratec.healthtoday.TopicDetailActivity;
import com.priratec.healthtoday.model.ArticleParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public final class ContentUtils {
    /**
     * Opens the URL and decodes the whole response body with BitmapFactory, which returns null
     * when the bytes are not a decodable image. Network failures propagate as IOException, and the
     * I/O blocks the calling thread.
     */
    public static Bitmap downloadBitmap(String url) throws IOException {
        final URL aURL = new URL(url);
        final URLConnection conn = aURL.openConnection();

        final InputStream is = conn.getInputStream();
        final Bitmap bm = BitmapFactory.decodeStream(is);
        is.close();
        return bm;
    }

    public static String formatMonthYear(String dateString) {
        // the calendar is in UTC like the formatter, so the day keeps its month in any zone
        Calendar dateCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        // Reads fixed character positions, so the input must begin yyyy-MM-dd. Characters 0–3 give
        // the year, 5–6 the month, minus 1 because Calendar months start at 0 (11 becomes index
        // 10), and 8–9 the day. Shorter strings throw StringIndexOutOfBoundsException, and
        // non-digits throw NumberFormatException.
        int year = Integer.parseInt(dateString.substring(0, 4));
        int month = Integer.parseInt(dateString.substring(5, 7)) - 1;
        int day = Integer.parseInt(dateString.substring(8, 10));

        // Only year, month and day are replaced; the time of day stays from getInstance, which
        // cannot move the date because both calendar and formatter use UTC.
        dateCalendar.set(year, month, day);

        // MMMM yyyy gives the full month name and the year in the default locale, so month index
        // 10 of year 2020 prints as November 2020 in English.
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(dateCalendar.getTime());
    }

    /**
     * Every element of topicItems must be an ArticleParser with non-null channel and
     * coverImageUrls, otherwise the cast or the field reads throw. The result holds one card per
     * item in input order and is empty for an empty input.
     */
    public final ArrayList buildTopicItems(ArrayList topicItems, final String grouperName, final String topicTitle, final Activity activity){
        TopicGrouperCard topicGrouperCard;
        ArrayList topicItemsList = new ArrayList<TopicGrouperCard>();

        for (int i = 0; i < topicItems.size(); i++) {
            topicGrouperCard = new TopicGrouperCard(activity);
            // Declared final so the anonymous listener below can capture it; each card's listener
            // therefore opens its own item.
            final ArticleParser item = (ArticleParser) topicItems.get(i);

            topicGrouperCard.title = item.title;
            topicGrouperCard.intro = item.intro;
            topicGrouperCard.topicId = item.topicId;
            topicGrouperCard.channelId = item.channel.id;
            topicGrouperCard.thumbnailUrl = item.coverImageUrls.originalImageUrl;
            topicGrouperCard.authorAndPublishDate = item.authorAndPublishDate;
            topicGrouperCard.topicTitle = topicTitle;
            topicGrouperCard.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a tap, writes "SKIP" under the key "tag" and commits synchronously, so
                    // the value is stored before the detail screen is started.
                    UserPrefs prefs = new UserPrefs(activity.getApplicationContext());
                    prefs.editor.putString("tag", "SKIP");
                    prefs.editor.commit();

                    // The channel id travels under a literal key, while the other extras use
                    // ArticleParser.idKey and TopicExtras constants; the receiving screen must
                    // read the same keys.
                    Intent intent = new Intent(activity.getApplicationContext(), TopicDetailActivity.class);
                    intent.putExtra(ArticleParser.idKey, item.topicId);
                    intent.putExtra("MIMSChannelId", item.channel.id);
                    intent.putExtra(TopicExtras.grouperName, grouperName);
                    intent.putExtra(TopicExtras.topicTitle, topicTitle);

                    activity.startActivity(intent);
                }
            });

            topicItemsList.add(topicGrouperCard);
        }

        return topicItemsList;
    }
}
