/*
 * Shows one web page. The URL and an optional title come from the launching intent, and an
 * HTML5WebView is created, loaded and placed in relative_layout. Its WebViewClient keeps
 * navigation inside the view and shows the progress bar only while a page loads.
 */
package com.priratec.healthtoday;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.priratec.healthtoday.utils.ActionBar;
import com.priratec.healthtoday.utils.HTML5WebView;
import com.priratec.healthtoday.utils.TopicExtras;

import my.healthtoday.mims.com.R;

public class CommonPageActivity extends AbstractActivity {
	
	private ActionBar actionBar;
	/**
	 * A value of 0 means no id has been assigned yet; each new instance starts at 0, so each
	 * onCreate generates an id.
	 */
	private int webViewId = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.page_template);
		
		actionBar = (ActionBar)findViewById(R.id.actionbar);
		actionBar.setHomeAction(new HomeActionListener(this));
		
	    String url = getIntent().getStringExtra(TopicExtras.url);
	    
	    String title = getIntent().getStringExtra(TopicExtras.topicTitle);
	    
	    // A missing title leaves the action bar title as it was.
	    if(title != null)
	    	actionBar.setTitle(title);
	    
	    HTML5WebView mWebView = new HTML5WebView(this);
	    
	    if (webViewId == 0) {
			webViewId = HTML5WebView.generateViewId();
		}
	    mWebView.setId(webViewId);
	    
	    /** Handle progress bar **/ 
	    final ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);		
		
		try {
			// A load failure is only printed, and the view is still attached below.
			mWebView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		mWebView.setWebViewClient(new WebViewClient() {
			 
	        @Override
	        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
	            return false; // let the WebView load the url itself
	       }
	        
	         @Override
	            public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        	 
	            //show the progress bar
	            progressBar.setVisibility(View.VISIBLE);
	        }

	        @Override
	        public void onPageFinished(WebView view, String url) {
	            //hide the progress bar
	            progressBar.setVisibility(View.GONE);
	        }
	        
	        
	    });
		
		RelativeLayout rvView = (RelativeLayout)findViewById(R.id.relative_layout);
		
		((ViewGroup) mWebView.getParent()).removeView(mWebView);
		// Android's addView rejects a child that still has a parent, which is why the removal
		// comes just before it.
		rvView.addView(mWebView);
		rvView.setVisibility(View.VISIBLE);
		
		 
	}

	/**
	 * Left empty, since this screen's content is the page loaded in onCreate.
	 */
	@Override
	public void loadContent() {
		
	}

}
