/*
 * Posts the trimmed email and password to the login endpoint in the background, then passes the
 * response map to a ResponseListener with the LOGIN tag on the UI thread.
 */
package com.priratec.healthtoday.task;

import android.os.AsyncTask;

import com.priratec.healthtoday.ApiConfig;
import com.priratec.healthtoday.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class LoginTask extends AsyncTask {
	private ResponseListener callback;
	private HttpHelper client = new HttpHelper();
	private HashMap response = null;
	
	
	public LoginTask(final ResponseListener callback) {
		this.callback = callback;
	}




	@Override
	protected final Object doInBackground(final Object[] params) {
		String email = ((String[]) params)[0].trim();
		String password = ((String[]) params)[1].trim();
		
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("email", email));
		// The password is sent under the "token" field name, the same key the other tasks use for
		// their token value.
		nameValuePairs.add(new BasicNameValuePair("token", password));
		
		this.response = client.sendRequest(ApiConfig.loginUrl, "POST", nameValuePairs);
		
		return null;
	}




	@Override
	protected final void onPostExecute(Object result) {
		// The response is whatever sendRequest returned, passed on unchanged.
		callback.onResult(response, RequestType.LOGIN);
	}
}
