/*
 * Shows one topic's detail page in an HTML5 web view rendered from a mustache template. onCreate
 * starts a TopicFetchTask with the stored identity, channel id, topic id and a new View, then sets
 * up the layout, action bar and a font-size slider. onResult parses the JSON answer and marks the
 * topic's assets as videos, resources or polls through prepareTopicData. It then renders the
 * template and wires a JavaScript bridge, link handling and an optional ad banner before attaching
 * the web view. The slider and the page-finished hook share the saved font offset through
 * UserPrefs.
 */
package com.priratec.healthtoday;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.priratec.healthtoday.model.ArticleParser;
import com.priratec.healthtoday.model.ChannelMapper;
import com.priratec.healthtoday.model.TopicMapper;
import com.priratec.healthtoday.task.ArticleLinkTask;
import com.priratec.healthtoday.task.ContentListener;
import com.priratec.healthtoday.task.RequestType;
import com.priratec.healthtoday.task.TopicFetchTask;
import com.priratec.healthtoday.utils.ActionBar;
import com.priratec.healthtoday.utils.AdBannerLoader;
import com.priratec.healthtoday.utils.AdTarget;
import com.priratec.healthtoday.utils.AnalyticsProperty;
import com.priratec.healthtoday.utils.AnalyticsTracker;
import com.priratec.healthtoday.utils.ContentUtils;
import com.priratec.healthtoday.utils.HTML5WebView;
import com.priratec.healthtoday.utils.JavascriptBridge;
import com.priratec.healthtoday.utils.Logger;
import com.priratec.healthtoday.utils.TopicExtras;
import com.priratec.healthtoday.utils.TrackingCategory;
import com.priratec.healthtoday.utils.UserIdentity;
import com.priratec.healthtoday.utils.UserPrefs;
import com.samskivert.mustache.Mustache;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import my.healthtoday.mims.com.R;

import org.codehaus.jackson.map.ObjectMapper;

public class TopicDetailActivity extends AbstractActivity implements ContentListener {
    private String topicTitle;
    private ActionBar action_bar;
    HTML5WebView mWebView;
    /**
     * Zero means no id yet; the first onResult generates one, and later web views reuse it.
     */
    private int webviewId = 0;
    /**
     * The page's setSize script receives the offset above minTextSize, not the size itself, so
     * with these values it gets 0 to 12.
     */
    int maxTextSize = 28;
    int minTextSize = 16;


    /**
     * Adds template flags to topicMap in place and returns the same map. Each asset under key is
     * sorted by AssetType.AssetTypeName: "Embedded Video" gets isVideo, "Binary" gets isResource,
     * and any other name gets isPoll. The three lists are stored as hasVideo, hasResource and
     * hasPoll, so the template sees empty lists when none exist. A missing key leaves all three
     * empty. Every asset must carry AssetType.AssetTypeName, or the lookup throws.
     */
    private static HashMap prepareTopicData(HashMap topicMap, String key) {

        ArrayList tempList = (ArrayList) topicMap.get(key);
        ArrayList tempListVideo = new ArrayList();
        ArrayList tempListResource = new ArrayList();
        ArrayList tempListPoll = new ArrayList();

        if (tempList != null) {
            for (int i = 0; i < tempList.size(); i++) {
                String tempListKey = ((HashMap) ((HashMap) tempList.get(i)).get("AssetType")).get("AssetTypeName").toString();

                if (tempListKey.equals("Embedded Video")) {
                    // Asset has Video(s)
                    ((HashMap) tempList.get(i)).put("isVideo", true);

                    // Add to list for Videos
                    tempListVideo.add(tempList.get(i));
                } else if (tempListKey.equals("Binary")) {
                    // Asset has resource(s)
                    ((HashMap) tempList.get(i)).put("isResource", true);

                    // Add to list for Resources
                    tempListResource.add(tempList.get(i));
                } else {
                    // Asset has poll(s)
                    ((HashMap) tempList.get(i)).put("isPoll", true);

                    // Add to list for Poll
                    tempListPoll.add(tempList.get(i));
                }
            }
        }

        if (topicMap.get("MediaGalleryImages") != null)
            topicMap.put("hasImages", topicMap);

        topicMap.put("hasVideo", tempListVideo);


        // Resource
        for (int i = 0; i < tempListResource.size(); i++) {
            // For each resource, file_ref is the link and file_name the shown text. A non-empty
            // PDFExternalUrl wins over PDFUrl, and a non-empty Caption replaces the name. Example:
            // PDFExternalUrl empty, PDFUrl "a.pdf", Caption "Guide" gives file_ref "a.pdf" and
            // file_name "Guide". Missing values count as empty strings, but each resource needs a
            // DigitalAsset map.
            HashMap digital_asset = ((HashMap) ((HashMap) tempListResource.get(i)).get("DigitalAsset"));

            String PDFExternalUrl = (digital_asset.get("PDFExternalUrl") == null) ? "" : digital_asset.get("PDFExternalUrl").toString();
            String PDFUrl = (digital_asset.get("PDFUrl") == null) ? "" : digital_asset.get("PDFUrl").toString();
            String Caption = (digital_asset.get("Caption") == null) ? "" : digital_asset.get("Caption").toString();

            String file_ref = "";
            String file_name = "";

            if (PDFExternalUrl != null && !PDFExternalUrl.equals("")) {
                // PDFExternalUrl has priority
                // but need to verify if Caption is available
                file_ref = PDFExternalUrl;
                file_name = PDFExternalUrl;

                if (Caption != null && !Caption.equals("")) {
                    file_name = Caption;
                }

            } else {
                // PDFUrl is the file reference and is shown as file name
                // if Caption is not available

                file_ref = PDFUrl;
                file_name = PDFUrl;

                if (Caption != null && !Caption.equals("")) {
                    file_name = Caption;
                }

            }

            // The map is changed in place, so putting it back under DigitalAsset below stores the
            // same object.
            digital_asset.put("file_ref", file_ref);
            digital_asset.put("file_name", file_name);

            ((HashMap) tempListResource.get(i)).put("DigitalAsset", digital_asset);

        }

        topicMap.put("hasResource", tempListResource);

        // Poll
        topicMap.put("hasPoll", tempListPoll);

        // PublishDate
        try {
            // Every path below ends with a PublishDate entry. An absent key gets an empty string,
            // and any exception in this block, such as one from formatMonthYear, also stores an
            // empty string, so the template never sees a raw date it cannot show.
            if (topicMap.containsKey("PublishDate")) {
                String publishDate = topicMap.get("PublishDate").toString();
                topicMap.remove("PublishDate");

                if (!publishDate.equals("")) {
                    if (publishDate.split(" ").length == 2)
                        // already formatted as month and year
                        topicMap.put("PublishDate", publishDate);
                    else
                        // assume full JSON date
                        topicMap.put("PublishDate", ContentUtils.formatMonthYear(publishDate));
                } else {
                    // empty date
                    topicMap.put("PublishDate", "");
                }
            } else {
                topicMap.put("PublishDate", topicMap.containsKey("PublishDate") ? topicMap.get("PublishDate").toString() : "");
            }
        } catch (Exception ex) {
            topicMap.put("PublishDate", "");
            ex.printStackTrace();
        }

        return topicMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The topic id comes under ArticleParser.idKey and the channel under a literal channel-id
        // key; both are passed to the task as given, null when the extra is absent.
        String topicId = getIntent().getStringExtra(ArticleParser.idKey);
        String channelId = getIntent().getStringExtra("MIMSChannelId");
        this.topicTitle = getIntent().getStringExtra(TopicExtras.topicTitle);
        UserPrefs prefs = new UserPrefs(this);
        UserIdentity identity = prefs.getUserIdentity();
        Logger.verbose("test", "topic title:" + this.topicTitle);
        TopicFetchTask task = new TopicFetchTask(this, RequestType.TOPIC_DETAIL);
        task.execute(identity.email, identity.token, identity.version, channelId, topicId, new View(this));
        // onResult looks up R.id.relative_layout in this layout, so it must be in place before the
        // fetch answer is handled.
        setContentView(R.layout.topic_detail);
        action_bar = (ActionBar) findViewById(R.id.actionbar);
        action_bar.setHomeAction(new TopicDetailHomeListener(this));
        action_bar.setTitle(this.topicTitle);

        SeekBar volumeSeekbar = (SeekBar) findViewById(R.id.volume_bar);
        UserPrefs userPrefs = new UserPrefs(getApplicationContext());
        int progressVal = userPrefs.getSeekBarValue();
        volumeSeekbar.setProgress(progressVal);

        volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int progress_ = progressVal;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                progress_ = progress;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The size is applied only when the finger lifts. Integer math maps progress to a
            // size: at progress 50, 16 + (12 * 50) / 100 = 22, sent to the page as offset 6. The
            // offset, not the size, is saved as the font size, alongside the raw progress that
            // restores the slider next time.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Font Size

                int fontsize = minTextSize + (((maxTextSize - minTextSize) * progress_) / 100);

                // the web view only exists once the topic has been loaded
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:setSize(" + Integer.toString(fontsize - minTextSize) + ");init();");
                }
                UserPrefs prefs = new UserPrefs(getApplicationContext());
                prefs.saveFontSize(fontsize - minTextSize);
                prefs.saveSeekBarValue(progress_);

            }

        });

    }

    /**
     * Left empty; this screen loads through the task started in onCreate instead.
     */
    @Override
    public void loadContent() {

    }

    /**
     * Runs with the fetched topic; object[0] must be a View, whose context builds the web view.
     * There are two nested try blocks. A failure while parsing or rendering shows a load-error
     * toast but still attaches the web view below. A failure outside them, such as a missing
     * response string, is only logged.
     */
    @Override
    public void onResult(HashMap topicResponseInfo, int requestType, Object... object) {

        if (topicResponseInfo == null) return;
        String responseString;

        try {
            responseString = (String) topicResponseInfo.get("RESPONSE_STRING");

            View view = (View) object[0];
            ObjectMapper objMapper = new ObjectMapper();

            mWebView = new HTML5WebView(view.getContext());

            // The id is generated once and reused, so every replacement web view carries the same
            // id.
            if (webviewId == 0) {
                webviewId = HTML5WebView.generateViewId();
            }

            final String extendedResponseString = responseString.replace("src=\\\"//", "src=\\\"http://");

            HashMap topicResult;
            try {
                topicResult = objMapper.readValue(extendedResponseString, HashMap.class);
                TopicMapper adUnitMapper = new TopicMapper();
                HashMap topic = TopicMapper.parse(topicResult);
                adUnitMapper.data = topic;

                final TopicMapper topicMapper = new TopicMapper();
                topic = TopicMapper.parse(topicResult);

                topicMapper.data = topic;
                // The ad unit value must be present; toString on a missing one throws and sends
                // the page to the error toast.
                topicMapper.adUnitId = adUnitMapper.data.get(TopicMapper.AD_UNIT_KEY).toString();

                topic = TopicMapper.parse(topicResult);

                // check if channel mapping is in the http response
                if (topic.get("PriorityMIMSChannelTopicMapping") != null) {
                    ChannelMapper channelMapper = new ChannelMapper();
                    channelMapper.parse((HashMap) topicResult.get("PriorityMIMSChannelTopicMapping"));
                }

                topicMapper.topicTitle = topic.get(TopicMapper.TITLE_KEY).toString();
                // From here, topic is the map prepared for the template, and the same map is
                // handed to the JavaScript bridge.
                topic = prepareTopicData(topicMapper.data, "TopicDigitalAssetMappings");
                mWebView.setId(webviewId);
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.setHorizontalScrollBarEnabled(false);

                JavascriptBridge jsBridge = new JavascriptBridge(this, topic);
                mWebView.addJavascriptInterface(jsBridge, "Android");

                InputStream template = getAssets().open("topic_detail.mustache");
                BufferedReader tpl = new BufferedReader(new InputStreamReader(template));
                // emptyStringIsFalse makes empty strings count as false in template sections, so
                // sections over empty fields, such as an empty PublishDate, are skipped.
                String htmlPlainText = Mustache.compiler().emptyStringIsFalse(true).compile(tpl).execute(topic);
                tpl.close();

                mWebView.loadDataWithBaseURL("file:///android_asset/", htmlPlainText, "text/html", "UTF-8", null);

                mWebView.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView view, String url) {
                        // JavaScript for Internal Webview
                        int fontSize = new UserPrefs(getApplicationContext()).getFontSize();
                        view.loadUrl("javascript:setSize(" + fontSize + ");init();");
                    }

                    // Every link is consumed by returning true. Example: page.html opens an
                    // external viewer, a remote file.pdf goes to ArticleLinkTask, and a PDF under
                    // a file URL does nothing.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (!url.endsWith(".pdf")) { // non-PDF links open in an external viewer
                            Logger.verbose("test-pdf", "condition 1 meet");
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else if (!url.startsWith("file")) { // remote PDF is handed to the download task
                            new ArticleLinkTask(getApplicationContext(), url).execute();
                        }
                        return true;
                    }
                });

                if (!topicMapper.adUnitId.equals("")) {
                    final AdBannerLoader adBanner = new AdBannerLoader(this);
                    // adview and layout are the same relative_layout view, fetched once as a View
                    // for loadBanner and once as a RelativeLayout for the margin change.
                    final View adview = findViewById(R.id.relative_layout);
                    final RelativeLayout layout = (RelativeLayout) findViewById(R.id.relative_layout);
                    adBanner.loadBanner(adview, new AdListener() {

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // when there is an error loading an ad, collapse the empty place
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                            params.setMargins(0, 0, 0, 0);
                            layout.setLayoutParams(params);
                        }

                        @Override
                        public void onAdLoaded() {
                            ((RelativeLayout) findViewById(R.id.ads_layout)).setVisibility(View.VISIBLE);
                        }
                    }, topicMapper.adUnitId, AdTarget.TARGETED);
                }

                AnalyticsTracker tracker = new AnalyticsTracker();
                tracker.trackProperty(getApplication(), topic.get(TopicMapper.TITLE_KEY).toString(), topic.get(TopicMapper.TITLE_KEY).toString() + " Detail", topicMapper.topicTitle, AnalyticsProperty.PROP_17, TrackingCategory.SCREEN);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.str_err_load, Toast.LENGTH_LONG).show();
            }
            // Runs after the inner try even when rendering failed. The web view is detached from
            // its current parent before being added here, since an Android view can have only one
            // parent.
            final RelativeLayout layout = (RelativeLayout) findViewById(R.id.relative_layout);
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            layout.addView(mWebView);
            layout.setVisibility(View.VISIBLE);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
