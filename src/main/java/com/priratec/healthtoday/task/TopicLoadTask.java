/*
 * Loads special reports for a portal and returns them to a ResponseListener tagged TOPIC_LOAD,
 * with the navigate value added to the map. Params are positional: email, token, version, portal
 * name and record count. They can be followed by a navigation direction and an offset id.
 */
package com.priratec.healthtoday.task;

import android.os.AsyncTask;

import com.priratec.healthtoday.ApiConfig;
import com.priratec.healthtoday.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class TopicLoadTask extends AsyncTask {
	private ResponseListener callback;
	private HttpHelper client = new HttpHelper();
	private HashMap result = null;
	private String navigate = "";

	
	public TopicLoadTask(final ResponseListener callback) {
		this.callback = callback;
	}




	@Override
	protected final Object doInBackground(final Object[] params) {
		final String email        = ((String[]) params)[0].trim();
		final String token        = ((String[]) params)[1].trim();
		final String version      = ((String[]) params)[2].trim();
		final String portalName   = ((String[]) params)[3].trim();
		final String recordsCount = ((String[]) params)[4].trim();
		
		final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		// This request sends the count under the key records_count, with an underscore.
		nameValuePairs.add(new BasicNameValuePair("records_count", recordsCount));
		// A params length above five requires seven elements, because the offset id is read from
		// index 6.
		if (params.length > 5) {
			this.navigate = ((String[]) params)[5].trim();
			nameValuePairs.add(new BasicNameValuePair("navigate", navigate));
			nameValuePairs.add(new BasicNameValuePair("offsetId", ((String[]) params)[6].trim()));
		}
		// The template is filled with version and portal name; the other values travel as
		// name-value pairs.
		this.result = client.sendRequest(String.format(ApiConfig.specialReportUrl, version, portalName), "GET", nameValuePairs);
		
		return null;
	}




	@Override
	protected final void onPostExecute(final Object result) {
		// navigate is "" when no paging params were given, so the listener always finds the key in
		// the map.
		this.result.put("navigate", navigate);
		callback.onResult(this.result, RequestType.TOPIC_LOAD);
	}
	
}
