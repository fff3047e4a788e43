/*
 * Fetches a special report's detail in the background and reports it to a ResponseListener with
 * the tag supplied at construction. Params are positional: email, token, version, channel id,
 * special report id and record count. Each is converted with toString and trimmed.
 */
package com.priratec.healthtoday.task;

import android.os.AsyncTask;

import com.priratec.healthtoday.ApiConfig;
import com.priratec.healthtoday.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class WebServiceTask extends AsyncTask {
	private ResponseListener callback;
	private HttpHelper client = new HttpHelper();
	private HashMap result    = null;
	private String channelId  = null;
	private String specialReportId = null;
	private String param3     = null;
	private int tag = 0;
	
    
	public WebServiceTask(final ResponseListener callback, final int tag) {
		this.callback = callback;
		this.tag = tag;
	}


	@Override
	protected final Object doInBackground(final Object[] params) {
		final String email        = params[0].toString().trim();
		final String token        = params[1].toString().trim();
		final String version      = params[2].toString().trim();
		      channelId           = params[3].toString().trim();
		      specialReportId     = params[4].toString().trim();
		final String recordsCount = params[5].toString().trim();
		
		final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("recordsCount", recordsCount));
		// The template is filled with version, channel id and special report id in that order;
		// email, token and record count go as name-value pairs.
		result = client.sendRequest(String
				.format(ApiConfig.specialReportDetailUrl, version, channelId, specialReportId), 
					"GET", 
					nameValuePairs);
		
		return null;
	}
	



	@Override
	protected final void onPostExecute(final Object ignored) {
		// Puts navigate with a null value, so listeners reading that key find it present in the
		// map but empty.
		result.put("navigate", null);
		callback.onResult(result, tag);
	}
}
