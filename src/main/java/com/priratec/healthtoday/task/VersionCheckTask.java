/*
 * Sends app id, bundle version and device type to the version endpoint in the background, then
 * passes the response to a ResponseListener tagged VERSION.
 */
package com.priratec.healthtoday.task;

import android.os.AsyncTask;

import com.priratec.healthtoday.ApiConfig;
import com.priratec.healthtoday.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class VersionCheckTask extends AsyncTask {
	private ResponseListener callback;
	private HttpHelper client = new HttpHelper();
	private HashMap response = null;
	
	
	public VersionCheckTask(final ResponseListener callback) {
		this.callback = callback;
	}




	@Override
	protected final Object doInBackground(final Object[] params) {
		String appid = ((String[]) params)[0].trim();
		String bundleVersion = ((String[]) params)[1].trim();
		String deviceType = ((String[]) params)[2].trim();
		// This request carries no email or token pairs, only the three values read from params.
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("appid", appid));
		nameValuePairs.add(new BasicNameValuePair("bundleVersion", bundleVersion));
		nameValuePairs.add(new BasicNameValuePair("deviceType", deviceType));
		
		this.response = client.sendRequest(ApiConfig.versionUrl, "GET", nameValuePairs);
		
		return null;
	}




	@Override
	protected final void onPostExecute(Object result) {
		// Runs on the UI thread after doInBackground; the response is whatever sendRequest
		// returned.
		callback.onResult(response, RequestType.VERSION);
	}
}
