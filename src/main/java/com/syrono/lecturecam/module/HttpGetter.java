/*
 * Sends a GET request to one stored URL with a connection timeout and returns the status code. The
 * body is returned only for an OK response.
 */
package com.syrono.lecturecam.module;

import com.syrono.lecturecam.config.DefaultHttpConst;
import com.syrono.lecturecam.data.HttpResult;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Get 방식으로 HTTP 리퀘스트를 요청한다.
 * 
 */
public class HttpGetter
{
	private String mUrl;
	
	public HttpGetter( )
	{
		
	}
	
	public HttpGetter( String url )
	{
		mUrl = url;
	}
	
	public void setUrl( String url )
	{
		mUrl = url;
	}
	
	/**
	 * 등록한 URL로 HTTP 리퀘스트를 요청한다.
	 * 
	 * @return		Http 응답 컨텐츠, 응답상태코드
	 */
	public HttpResult reqeust( )
	{
		// No URL means no request, and the method returns null.
		if ( mUrl == null )
		{
			return null;
		}
		
		HttpResult result = null;
		
		try
		{
			HttpClient httpclient = new DefaultHttpClient( );
			httpclient.getParams( ).setParameter( "http.connection.timeout", DefaultHttpConst.DEFAULT_TIME_OUT );
			
			HttpGet httpGet = new HttpGet( mUrl );
			HttpResponse response = httpclient.execute( httpGet );

			HttpEntity resEntity = response.getEntity( );
			
			result = new HttpResult( );
			result.statusCode = response.getStatusLine( ).getStatusCode( );
			// The body is read as UTF-8 only for HTTP_OK. Other statuses return a result whose
			// contents are left unset.
			if ( result.statusCode == HttpResult.HTTP_OK )
			{
				result.contents = EntityUtils.toString( resEntity, "UTF-8" );
			}
		}
		catch ( Exception e )
		{
			// Any failure, such as a connection error or a timeout, returns null instead of a
			// status.
			result = null;
		}

		return result;
	}
	
}
