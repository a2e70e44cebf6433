/*
 * Builds a multipart body from text and file parts, sends it as a POST to the stored URL, and
 * reports the bytes sent as a percentage through a ProgressEventListener. Parts collect in one
 * builder created in the constructor, so they accumulate across addPart calls and stay in place
 * for later request calls on the same instance. cancel aborts the POST that is in flight, and
 * request then maps that abort to a SOCKET_CLOSED result.
 */
package com.syrono.lecturecam.module;

import com.syrono.commonscore.data.ProgressiveEntity;
import com.syrono.lecturecam.config.DefaultHttpConst;
import com.syrono.lecturecam.data.HttpResult;
import com.syrono.lecturecam.interfaces.ProgressEventListener;
import com.syrono.lecturecam.util.Util;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Post 방식으로 HTTP 리퀘스트를 요청한다.
 */
public class HttpPoster implements ProgressiveEntity.ProgressListener
{
	private HttpPost mHttpPost;
	private HttpClient mClient;
	private MultipartEntityBuilder mMpEntityBuilder;
	private String mUrl;
	/**
	 * Full body length, taken when request builds the entity. transferred divides by it to get a
	 * percentage.
	 */
	private long mTotalEntitySize;
	
	private ProgressEventListener mProgressListener;
	
	public HttpPoster( )
	{
		initializeMultiPartEntityBuilder( );
	}
	
	public HttpPoster( String url )
	{
		this( );
		mUrl = url;
	}
	
	private void initializeMultiPartEntityBuilder( )
	{
		mMpEntityBuilder = MultipartEntityBuilder.create( );
		// Browser-compatible mode is set once for the builder and applies to every part added
		// later.
		mMpEntityBuilder.setMode( HttpMultipartMode.BROWSER_COMPATIBLE );
	}
	
	public void setUrl( String url )
	{
		mUrl = url;
	}
	
	public void setProgressListener( ProgressEventListener listener )
	{
		mProgressListener = listener;
	}

	/**
	 * 전송을 취소한다.
	 */
	public void cancel( )
	{
		try
		{
			if ( mHttpPost != null )
			{
				// abort makes the blocking execute in request throw, and parseRequestFail then
				// detects it through isAborted. Exceptions from the abort itself are ignored.
				mHttpPost.abort( );
			}
			
		}
		catch ( Exception e )
		{
			
		}
	}
	
	/**
	 * String 타입의 Part를 추가한다.
	 */
	public void addPart( String key, String value )
	{
		mMpEntityBuilder.addTextBody( key, value, 
    					ContentType.create( "text/plain", MIME.UTF8_CHARSET ) );
	}
	
	/**
	 * 파일 타입의 Part를 추가한다.
	 * 
	 * @param key
	 * @param filePath 파일 전체 경로
	 * @param contentType 컨텐츠 타입
	 */
	public void addPart( String key, String filePath, String contentType )
	{
		// The part's file name is taken from the last component of the full path. The file is read
		// only when the body is sent.
		String filename = Util.getFileName( filePath );
		File contentFile = new File( filePath );
		ContentType type = ContentType.create( contentType );
		
		mMpEntityBuilder.addBinaryBody( key, 
				contentFile, 
				type, 
				filename );
	}

	/**
	 * 설정한 URL로 HTTP 리퀘스트를 요청한다. Addpart를 호출하여 파트를 추가해야 한다.
	 * 
	 * @return		Http 응답 컨텐츠, 응답상태코드
	 */
	public HttpResult request( )
	{
		HttpResult result = null;
		
		try
		{
			mClient = new DefaultHttpClient( );
			mClient.getParams( ).setParameter( "http.connection.timeout", DefaultHttpConst.DEFAULT_TIME_OUT );
			
			mHttpPost = new HttpPost( mUrl );
			HttpEntity entity = mMpEntityBuilder.build( );
			// The length is recorded before wrapping, so that ProgressiveEntity callbacks can be
			// turned into percentages.
			mTotalEntitySize = entity.getContentLength( );
			ProgressiveEntity myEntity = new ProgressiveEntity( entity, this );
			mHttpPost.setEntity( myEntity );
			HttpResponse response = mClient.execute( mHttpPost );
			
			// A non-OK status still returns a result carrying the status code, but without
			// contents.
			result = parseHttpResponse( response );
		}
		catch ( Exception e )
		{
			result = parseRequestFail( e );
		}

		return result;
	}
	
	private HttpResult parseRequestFail( Exception e )
	{
		HttpResult result = null;

		// 사용자에 의해 네트워크 연결이 종료된 경우
		// An abort from cancel() maps to status -100, whatever execute threw (httpclient 4.5:
		// SocketException "Socket closed"). Any other failure returns null.
		if ( mHttpPost != null && mHttpPost.isAborted( ) )
		{
			result = new HttpResult( );
			result.statusCode = HttpResult.SOCKET_CLOSED;
		}
		
		return result;
	}
	
	private HttpResult parseHttpResponse( HttpResponse response )
	{
		HttpResult result = null;
		
		try
		{
			result = new HttpResult( );
			
			HttpEntity resEntity = response.getEntity( );
			
			result.statusCode = response.getStatusLine( ).getStatusCode( );
			if ( result.statusCode == HttpResult.HTTP_OK )
			{
				result.contents = EntityUtils.toString( resEntity, "UTF-8" );
			}
		}
		catch ( Exception e )
		{
			// If reading the response body fails, the whole result is null, even though the status
			// was known.
			result = null;
		}
		
		return result;
		
	}
	
	@Override
	public void transferred( long num )
	{
		// A total of zero or a negative (unknown) length skips reporting and avoids dividing by
		// zero. For example, 512 of 2048 bytes reports 25.0.
		if ( mProgressListener != null &&
				mTotalEntitySize > 0 )
		{
			mProgressListener.onProgress( ( (double)num / (double)mTotalEntitySize ) * 100.0 );
		}
	}
}
