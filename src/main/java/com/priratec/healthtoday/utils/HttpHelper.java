/*
 * Sends one HTTP request with Apache HttpClient and returns the outcome as a map with
 * RESPONSE_STATUS and, on success, RESPONSE_STRING. Parameters are first cleaned of sub tags, then
 * sent as a form body for POST or as a query string for GET. The response body is read line by
 * line as UTF-8. Failures do not throw to the caller; they become status strings, "408" for
 * timeouts and "504" for other errors.
 */
package com.priratec.healthtoday.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpHelper {

	public static HashMap sendRequest(String url, String httpMethod,
			List<? extends NameValuePair> params) {
		InputStream is = null;
		List<NameValuePair> prm = new ArrayList<NameValuePair>();

		// Parameters with null values are dropped. Other values lose <sub> and </sub> in all-lower
		// or all-upper case only, so a value H<sub>2</sub>O is sent as H2O while a mixed-case
		// <Sub> stays.
		for (int i = 0; i < params.size(); i++) {
			String value = params.get(i).getValue();

			if (value != null) {
				String strippedValue = value.replace("<sub>", "").replace("</sub>", "");
				strippedValue = strippedValue.replace("<SUB>", "").replace("</SUB>", "");
				prm.add(new BasicNameValuePair(params.get(i).getName(), strippedValue));
			}
		}

		HashMap resp = new HashMap();
		BasicHttpResponse response = null;
		try {

			HttpParams httpParameters = new BasicHttpParams();
			// Both the connect timeout and the read timeout are 120000 ms, two minutes; running
			// past either lands in the 408 branches below.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 120000);
			HttpConnectionParams.setSoTimeout(httpParameters, 120000);
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

			if ("POST".equals(httpMethod)) {
				// Only spaces in the URL itself are escaped, as %20; any other special character
				// must already be encoded by the caller.
				String postUrl = url.replaceAll(" ", "%20");
				HttpPost httppost = new HttpPost(postUrl);
				httppost.setEntity(new UrlEncodedFormEntity(prm, "utf-8"));
				response = (BasicHttpResponse) httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			} else if ("GET".equals(httpMethod)) {
				if (params.size() > 0) {
					// Form-encodes the cleaned parameters, so name "q" with value "a b" becomes
					// ?q=a+b.
					String query = URLEncodedUtils.format(prm, "utf-8");
					url += "?" + query;
				}
				// Runs after the query is appended, so it only affects spaces still left in the
				// base URL; the encoded query contains none.
				url = url.replaceAll(" ", "%20");
				HttpGet httpGet = new HttpGet(url);
				response = (BasicHttpResponse) httpclient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			}

			Logger.verbose("-- Kiran Log -- ", "> " + url);
			Logger.verbose("-- Kiran Log -- ", "Method:" + httpMethod);
		} catch (ConnectTimeoutException cto) {
			cto.printStackTrace();
			resp.put("RESPONSE_STATUS", "408");

			return resp;
		} catch (SocketTimeoutException sto) {
			sto.printStackTrace();
			resp.put("RESPONSE_STATUS", "408");

			return resp;
		} catch (Exception e) {
			e.printStackTrace();

			resp.put("RESPONSE_STATUS", "504");

			return resp;
		}

		// Every line, the last included, gets a trailing "\n", so a body "a\r\nb" is returned as
		// "a\nb\n".
		StringBuilder sb = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(is, "UTF-8"))) {
			String line = null;

			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (Exception e) {
			Logger.logError("Buffer Error",
					"Error converting result " + e.toString());
			// a body cut short fails as a lost connection or a timeout does
			resp.put("RESPONSE_STATUS", e instanceof SocketTimeoutException ? "408" : "504");

			return resp;
		}

		String returnedResponse = sb.toString();

		Logger.verbose("-- Kiran Log -- ", returnedResponse);
		// The server's own status code, for example "404", is stored as a string, matching the
		// error statuses so callers compare a single type.
		resp.put("RESPONSE_STRING", returnedResponse);
		resp.put("RESPONSE_STATUS",
				String.valueOf(response.getStatusLine().getStatusCode()));
		return resp;
	}
}
