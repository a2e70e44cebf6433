/*
 * Sends GET or form-encoded POST requests that ask for JSON, with a 5000 ms connection timeout and
 * a new DefaultHttpClient per call. Each response's status code and UTF-8 body go into an
 * HttpResult, which parseContainer turns into a ResponseContainerData holding the body's
 * "description" and "result" strings. A non-200 status with a parsable body raises
 * CommonsCoreException carrying that data; other failures produce null.
 */
package com.syrono.commonscore.common;

import com.syrono.commonscore.CommonsCoreException;
import com.syrono.commonscore.data.HttpResult;
import com.syrono.commonscore.data.ResponseContainerData;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtility {
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_RESULT = "result";
	/**
	 * Applied only as CoreConnectionPNames.CONNECTION_TIMEOUT, the time allowed to open the
	 * connection.
	 */
	private static final int DEFAULT_TIME_OUT = 5000; // milliseconds
	
	public static ResponseContainerData requestGet(String url) throws CommonsCoreException {
		ResponseContainerData data = null;
		HttpResult httpResult = null;

		try {
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, DEFAULT_TIME_OUT);

			HttpGet httpGet = new HttpGet(url);
			httpGet.addHeader("Accept", "application/json");
			
			HttpResponse response = httpclient.execute(httpGet);
			HttpEntity responseEntity = response.getEntity();

			HttpResult result = new HttpResult();
			result.statusCode = response.getStatusLine().getStatusCode();
			result.contents = EntityUtils.toString(responseEntity, HTTP.UTF_8);

			httpResult = result;
			httpclient = null;
		} catch (Exception e) {
			// Any other exception is dropped here, leaving httpResult null, so the method returns
			// null.
			if(e instanceof CommonsCoreException) {
				throw (CommonsCoreException)e;
			}
		}

		if (httpResult != null) {
			data = parseContainer(httpResult);
		}

		return data;
	}

	
	public static ResponseContainerData requestPost(String url, List<NameValuePair> paramters)  throws CommonsCoreException {
		ResponseContainerData data = null;
		HttpResult httpResult = null;
		
		try {
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, DEFAULT_TIME_OUT);
			
			HttpPost httpPost = new HttpPost(url);
				
			if (paramters != null) {
				// Parameters are sent UTF-8 form-encoded; a null list sends the request with no
				// body.
				httpPost.setEntity(new UrlEncodedFormEntity(paramters, HTTP.UTF_8));
			}
			
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity responseEntity = response.getEntity();
	
			HttpResult result = new HttpResult();
			result.statusCode = response.getStatusLine().getStatusCode();
			result.contents = EntityUtils.toString(responseEntity, HTTP.UTF_8);
	
			httpResult = result;
			
			httpclient = null;
		} catch (Exception e) {
			if(e instanceof CommonsCoreException) {
				throw (CommonsCoreException)e;
			}
		}

		if(httpResult != null) {
			data = parseContainer(httpResult);
		}

		return data;
	}

	/**
	 * Parsing happens before the status check, so a non-200 response whose body is not JSON or
	 * lacks either key returns null rather than throwing.
	 */
	protected static ResponseContainerData parseContainer(HttpResult httpResult) throws CommonsCoreException {
		if(httpResult == null) {
			return null;
		}
		
		ResponseContainerData data = new ResponseContainerData();
		
		// The body runs once: it either breaks after both fields are read or returns null.
		while (true) {
			try {
				JSONObject jobject = new JSONObject(httpResult.contents);

				data.description = jobject.getString(KEY_DESCRIPTION);
				// org.json getString throws when the key is missing, which sends control to the
				// catch and a null return.
				data.result = jobject.getString(KEY_RESULT);

				break;
			} catch (Exception e) {
				return null;
			}
		}
		
		// Only exactly 200 passes; for example 201 or 404 throws with the parsed description and
		// result.
		if(httpResult.statusCode != HttpResult.HTTP_OK) {
			throw new CommonsCoreException(data);
		}
		
		return data;
	}
}
