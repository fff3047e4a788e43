/*
 * Builds a cover page for one article from the ArticleParser passed in the fragment arguments
 * under "topic_detail", which supplies the title text, publish date, body HTML and cover image
 * URL. onCreateView starts a CoverImageTask for the image and renders the body in a
 * JavaScript-enabled WebView. That WebView is bridged to a JavascriptBridge registered as
 * "Android". It also records a cover-page analytics event. Tapping the image asks MainActivity to
 * show the latest topic and then saves a launch flag through FileCache. The other lifecycle
 * overrides only call super, and configuration changes are only logged.
 */
package com.priratec.healthtoday.feed;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratec.healthtoday.MainActivity;
import com.priratec.healthtoday.model.ArticleParser;
import com.priratec.healthtoday.utils.AnalyticsProperty;
import com.priratec.healthtoday.utils.AnalyticsTracker;
import com.priratec.healthtoday.utils.FileCache;
import com.priratec.healthtoday.utils.JavascriptBridge;
import com.priratec.healthtoday.utils.Logger;
import com.priratec.healthtoday.utils.ScreenType;
import com.priratec.healthtoday.utils.TrackingCategory;

import my.healthtoday.mims.com.R;

public final class TopicDetailFragment extends Fragment {
    private View rootView;
	
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}
	
	
	@Override
	public final void onAttach(final Activity activity) {
	    super.onAttach(activity);
	}
	
	
	/**
	 * Only logs the new orientation; nothing in the view is rebuilt here.
	 */
	@Override
	public final void onConfigurationChanged(final Configuration newConfig) {
	    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	 Logger.verbose("test", "ORIENTATION LANDSCAPE");
	    }
	    else {
	    	 Logger.verbose("test", "ORIENTATION PORTRAIT");
	    }
	}
	
	
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	
	@Override
    public final View onCreateView(LayoutInflater inflater, 
    		final ViewGroup container, final Bundle savedInstanceState) {
        
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.launch, container, false);
		
		// The arguments must hold a serializable ArticleParser under "topic_detail"; its fields
		// are read directly below, so it has to be present.
		final ArticleParser parser             = (ArticleParser) getArguments().getSerializable("topic_detail");
		final ImageView coverImage             = (ImageView) rootView.findViewById(R.id.background_imageview);
		final CoverImageTask coverImageLoader  = new CoverImageTask(parser.coverImageUrls.originalThumbnailImageUrl, coverImage);
		final TextView tvTitle                 = (TextView) rootView.findViewById(R.id.tv_title);
		final TextView tvPublishDate           = (TextView) rootView.findViewById(R.id.tv_publish_date);
		final StringBuffer bodyBuff            = new StringBuffer();
		
		// The execute argument is ignored by the task, which uses the URL and view from its
		// constructor and sets the image once the download finishes.
		coverImageLoader.execute(new String[0]);
		
		coverImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {
				((MainActivity) getActivity()).showLatestTopic();
				// FileCache is created for ScreenType.THIRD, and the saved flag marks that the
				// launch cover was passed.
				final FileCache fileCache = new FileCache(getActivity(), ScreenType.THIRD);
				fileCache.saveAppLaunch(true);
			}
		});
		
		tvTitle.setText(parser.intro);
		tvPublishDate.setText(parser.publishDate);
		
		// Wraps the article body in a minimal page whose body click calls callJSONParameter with
		// 'on_launch_click' through the "Android" interface registered below; the white text is
		// drawn over the transparent WebView background.
		bodyBuff.append("<!DOCTYPE html>")
				.append("<HTML>")
				.append("<BODY onclick=\"Android.callJSONParameter('on_launch_click');\" style='color:white;'>")
				.append(parser.body)
				.append("</BODY>")
				.append("</HTML>");
				
		
		final WebView wvBody = (WebView) rootView.findViewById(R.id.webview_body);
		final WebSettings wSettings = wvBody.getSettings();
		// JavaScript must be on for the body's onclick handler to reach the bridge object.
		wSettings.setJavaScriptEnabled(true);
		wSettings.setLoadWithOverviewMode(true);
		wvBody.setBackgroundColor(Color.TRANSPARENT);
		wvBody.addJavascriptInterface(
				new JavascriptBridge(getActivity(), parser.map), 
				"Android");
		
		// The asset base URL makes relative references inside the body resolve against the app's
		// assets folder.
		wvBody.loadDataWithBaseURL("file:///android_asset/", bodyBuff.toString(), "text/html", "UTF-8", null);
		new AnalyticsTracker().trackProperty(getActivity().getApplication(), "", "Cover Page", null, AnalyticsProperty.NONE, TrackingCategory.COVER_PAGE);
		
		return rootView;
    }
	
}
