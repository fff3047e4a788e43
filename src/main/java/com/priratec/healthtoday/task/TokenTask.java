/*
 * Requests topic grouper data for a user in the background and returns the response map to a
 * ResponseListener tagged TOKEN on the UI thread.
 */
package com.priratec.healthtoday.task;

import android.os.AsyncTask;

import com.priratec.healthtoday.ApiConfig;
import com.priratec.healthtoday.utils.HttpHelper;
import com.priratec.healthtoday.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class TokenTask extends AsyncTask {
	private ResponseListener callback;
	private HttpHelper client = new HttpHelper();
	private HashMap response = null;
	
	
	public TokenTask(final ResponseListener callback) {
		this.callback = callback;
	}




	@Override
	protected final Object doInBackground(final Object[] params) {
		// Logs only whether params is null, not the values themselves.
		Logger.verbose("test", "params " + (params == null));
		
		String email     = ((String[]) params)[0].trim();
		String token     = ((String[]) params)[1].trim();
		String version   = ((String[]) params)[2].trim();
		
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		
		// The template gets version, the API key from ApiConfig, then email and token; the same
		// email and token are also sent as name-value pairs.
		this.response = client.sendRequest(String.format(ApiConfig.topicGrouperUrl, version, ApiConfig.apiKey, email, token), "GET", nameValuePairs);
		
		return null;
	}




	@Override
	protected final void onPostExecute(Object result) {
		callback.onResult(response, RequestType.TOKEN);
	}
}
