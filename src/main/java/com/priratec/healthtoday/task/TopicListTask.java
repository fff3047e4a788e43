/*
 * Loads the topic list for a portal in the background and passes the response map to a
 * ResponseListener on the UI thread.
 */
package com.priratec.healthtoday.task;

import android.os.AsyncTask;

import com.priratec.healthtoday.ApiConfig;
import com.priratec.healthtoday.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class TopicListTask extends AsyncTask {
	private ResponseListener callback;
	private HttpHelper client = new HttpHelper();
	private HashMap result = null;

	
	public TopicListTask(final ResponseListener callback) {
		this.callback = callback;
	}




	@Override
	protected final Object doInBackground(final Object[] params) {
		String email      = ((String[]) params)[0].trim();
		String token      = ((String[]) params)[1].trim();
		String version    = ((String[]) params)[2].trim();
		String portalName = ((String[]) params)[3].trim();
		
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		// The template takes version and then portal name; email and token go only as request
		// pairs.
		this.result = client.sendRequest(String.format(ApiConfig.topicListUrl, version, portalName), "GET", nameValuePairs);
		
		return null;
	}




	@Override
	protected final void onPostExecute(Object result) {
		// Reported under RequestType.TOPIC_FETCH, so listeners that switch on the tag handle this
		// response in that case.
		callback.onResult(this.result, RequestType.TOPIC_FETCH);
	}
	
}
