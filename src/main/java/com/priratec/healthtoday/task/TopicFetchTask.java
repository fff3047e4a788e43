/*
 * Fetches one topic's detail in the background and reports it to a ContentListener. The report
 * carries the tag given at construction, plus the View and topic id that arrived in the params.
 * Params are positional: email, token, version, channel id, topic id and a View. Only the first
 * five are converted with toString and trimmed.
 */
package com.priratec.healthtoday.task;

import android.os.AsyncTask;
import android.view.View;

import com.priratec.healthtoday.ApiConfig;
import com.priratec.healthtoday.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class TopicFetchTask extends AsyncTask {
	private ContentListener callback;
	private HttpHelper client = new HttpHelper();
	private HashMap result    = null;
	private View view         = null;
	private String channelId  = null;
	private String topicId    = null;
	private int tag = 0;
	
	
	public TopicFetchTask(final ContentListener callback, final int tag) {
		this.callback = callback;
		this.tag = tag;
	}




	@Override
	protected final Object doInBackground(final Object[] params) {
		final String email     = params[0].toString().trim();
		final String token     = params[1].toString().trim();
		final String version   = params[2].toString().trim();
		      channelId        = params[3].toString().trim();
		      topicId          = params[4].toString().trim();
		// The View is not used for the request; it is only carried through to onPostExecute for
		// the listener.
		this.view              = (View) params[5];
		
		final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		
		// The template is filled with version, channel id and topic id in that order.
		this.result = client
				.sendRequest(String.format(ApiConfig
						.topicDetailUrl, version, channelId, topicId), 
							"GET", 
							nameValuePairs);
		
		return null;
	}
	



	@Override
	protected final void onPostExecute(final Object ignored) {
		// The extras reach the listener in this order: the view first, then the topic id.
		callback.onResult(result, tag, view, topicId);
	}
}
