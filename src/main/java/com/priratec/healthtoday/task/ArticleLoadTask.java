/*
 * Fetches a page of articles for a channel in the background and hands the response map to a
 * ResponseListener tagged ARTICLE_LOAD. The params array is positional. Email, token, version, API
 * key and channel id come first, and the last three fill the topic URL template. An optional
 * record count, navigation direction and offset id are sent as query pairs. The navigate value is
 * copied into the response map before the callback so the listener receives it with the result.
 */
package com.priratec.healthtoday.task;

import android.os.AsyncTask;

import com.priratec.healthtoday.ApiConfig;
import com.priratec.healthtoday.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class ArticleLoadTask extends AsyncTask {
	private ResponseListener callback;
	private HttpHelper client = new HttpHelper();
	private HashMap result = null;
	private String navigate = "";

	
	public ArticleLoadTask(final ResponseListener callback) {
		this.callback = callback;
	}




	@Override
	protected final Object doInBackground(final Object[] params) {
		final String email     = ((String[]) params)[0].trim();
		final String token     = ((String[]) params)[1].trim();
		final String version   = ((String[]) params)[2].trim();
		final String apiKey    = ((String[]) params)[3].trim();
		final String channelId = ((String[]) params)[4].trim();
		String recordsCount = "0";
		String offsetId = "0";
		
		// A params length above six requires eight elements, because offsetId is read from index
		// 7.
		if (params.length > 5) recordsCount = ((String[]) params)[5].trim();
		if (params.length > 6) {
			this.navigate = ((String[]) params)[6].trim();
			offsetId      = ((String[]) params)[7].trim();
		}
		
		final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		if (params.length > 5) nameValuePairs.add(new BasicNameValuePair("recordsCount", recordsCount));
		if (params.length > 6) {
			nameValuePairs.add(new BasicNameValuePair("navigate", 
					                                   navigate));
			nameValuePairs.add(new BasicNameValuePair("offsetId", 
													   offsetId));
		}
		
		// The template is filled with version, apiKey and channelId in that order; email and token
		// travel only as name-value pairs.
		this.result = client.sendRequest(String
						.format(ApiConfig.topicUrl, version, apiKey, channelId), 
								"GET", 
								nameValuePairs);
		
		return null;
	}




	@Override
	protected final void onPostExecute(Object result) {
		// Runs on the UI thread and needs sendRequest to have returned a map, since the navigate
		// key is put into it before the callback; navigate stays "" when no paging params were
		// given.
		this.result.put("navigate", navigate);
		callback.onResult(this.result, RequestType.ARTICLE_LOAD);
	}
	
}
