/*
 * Card for one article in a topic list, filled in by callers through its public fields. Its
 * superclass is given the topic_grouper_item layout, and a(parent, view) fills the views found by
 * id in that layout. The title and intro are shown as plain text and the author line is shown or
 * hidden. When a thumbnail URL is set, the image is rendered inside a WebView built from the
 * image.mustache asset, and the listener from setClickListener is attached to the thumbnail. The
 * fields and the listener must therefore be set before a(...) runs.
 */
package com.priratec.healthtoday.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import it.gmariotti.cardslib.library.a.a_2;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import my.healthtoday.mims.com.R;

public final class TopicGrouperCard extends a_2 {
    public String topicId;
    public String channelId;
    public String title;
    public String intro;
    public String thumbnailUrl;
    public String authorAndPublishDate;
    public String topicTitle;
    public Context context;

    View.OnClickListener clickListener;

    public TopicGrouperCard(Context context) {
        super(context, R.layout.topic_grouper_item);
        this.context = context ;
    }

    public final void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void a(ViewGroup parent, View view) {
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        if (title != null) {
            // Html.fromHtml(...).toString() drops markup and decodes entities, so "&amp;
            // <b>News</b>" is shown as "& News".
            String styledTitle = Html.fromHtml(this.title).toString();
            title.setText(styledTitle);
        }

        TextView intro = (TextView) view.findViewById(R.id.tv_intro);
        if (intro != null) {
            String styledIntro = Html.fromHtml(this.intro).toString();
            intro.setText(styledIntro);
        }

        TextView authorAndPublishDate = (TextView) view.findViewById(R.id.tv_author_and_publish_date);
        // A null author line hides the view so it takes no space; an empty string still shows it.
        if (this.authorAndPublishDate != null) {
            authorAndPublishDate.setText(this.authorAndPublishDate);
            authorAndPublishDate.setVisibility(View.VISIBLE);
        } else {
            authorAndPublishDate.setVisibility(View.GONE);
        }

        ImageView thumbnail = (ImageView) view.findViewById(R.id.card_thumbnail_image);
        // Without a thumbnail URL the WebView is left untouched and the thumbnail gets no click
        // listener.
        if (thumbnailUrl != null) {
            // load image background
            WebView lWebView = (WebView)view.findViewById(R.id.webview);
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("image.mustache")));

                // The template runs with no data, so it yields fixed HTML. The URL is then
                // substituted as text into its [IMAGE-URL] placeholder, HTML-escaped so that
                // quotes and ampersands become entities.
                Mustache.Compiler lCompiler = Mustache.compiler().emptyStringIsFalse(true);
                Template tmpl = lCompiler.compile(reader);
                reader.close();
                String lHtmlContent = tmpl.execute(null);
                lHtmlContent = lHtmlContent.replace("[IMAGE-URL]", TextUtils.htmlEncode(this.thumbnailUrl));

                lWebView.getSettings().setDisplayZoomControls(false);
                lWebView.setVerticalScrollBarEnabled(false);
                lWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                // A wide viewport with overview mode scales the page to the card's width;
                // JavaScript is enabled so the page's scripts can reach the bridge registered
                // below as Android.
                lWebView.getSettings().setUseWideViewPort(true);
                lWebView.getSettings().setLoadWithOverviewMode(true);
                lWebView.getSettings().setSavePassword(true);
                lWebView.getSettings().setSaveFormData(true);
                lWebView.getSettings().setJavaScriptEnabled(true);
                lWebView.setEnabled(true);
                // The context is cast to Activity here; any other context throws
                // ClassCastException, which the catch below swallows, so the image is never
                // loaded.
                lWebView.addJavascriptInterface(new JavascriptBridge((Activity) this.context, null), "Android");

                lWebView.loadDataWithBaseURL("file:///android_asset/", lHtmlContent, "text/html", "UTF-8", null);

                thumbnail.setOnClickListener(clickListener);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
