/*
 * Sends a video file and an XML file, together with lecture, auth and recorder text fields, as one
 * multipart POST, either on the calling thread through upload or on a new thread through
 * uploadAsync. uploadAsync maps the result to UploadEventListener callbacks. upload must build the
 * multipart builder before prepareClient, because prepareClient builds the entity from it,
 * measures its size and wraps it in ProgressiveEntity, whose callbacks reach transferred. The
 * builder, client, post and size live in fields, so cancel and progress refer to the most recently
 * prepared upload.
 */
package com.syrono.lecturecam.module;

import com.syrono.commonscore.data.HttpResult;
import com.syrono.commonscore.data.ProgressiveEntity;
import com.syrono.lecturecam.data.UploadResult;
import com.syrono.lecturecam.interfaces.UploadEventListener;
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class LectureDeckFileUploader implements ProgressiveEntity.ProgressListener {

	private static final String KEY_VIDEO_FILE = "video_file";
	private static final String KEY_XML_FILE = "xml_file";
	/**
	 * Milliseconds, applied only as the connection timeout.
	 */
	private static final int DEFAULT_TIME_OUT = 5000;

	private UploadEventListener mListener;
	private MultipartEntityBuilder mMpEntityBuilder;
	private HttpClient mClient;
	private HttpPost mHttpPost;
	/**
	 * Content length of the built entity, used as the progress divisor; a value of zero or less
	 * suppresses progress reports.
	 */
	private long mTotalEntitySize;

	public void setUploadEventListener (UploadEventListener listener) {
		mListener = listener;
	}

	/**
	 * Blocks until the request ends and returns null when the response cannot be read or when an
	 * exception was not caused by cancel.
	 */
	public HttpResult upload (String videoPath,
			String xmlPath, 
			String url, 
			String lectureKey, 
			String authKey, 
			String userId
			) 
	{
		prepareMultiPartEntityBuilder(
				videoPath,
				xmlPath, 
				lectureKey, 
				authKey, 
				userId
				);
		prepareClient(url);
		return requestUpload();
	}

	public void uploadAsync (final String videoPath, 
			final String xmlPath, 
			final String uploadUrl, 
			final String lectureKey, 
			final String authKey, 
			final String userId
			) 
	{
		startUploadThread(
				videoPath, 
				xmlPath, 
				uploadUrl,
				lectureKey, 
				authKey, 
				userId
				);
	}

	private void startUploadThread (final String videoLocalPath, 
			final String xmlLocalPath, 
			final String uploadUrl, 
			final String lectureKey, 
			final String authKey, 
			final String userId
			) 
	{
		// Runs the blocking upload off the caller's thread; the listener is called on this new
		// thread.
		Thread uploadThread = new Thread(new Runnable() 
		{
			@Override
			public void run () 
			{
				HttpResult result = upload(
						videoLocalPath, 
						xmlLocalPath, 
						uploadUrl, 
						lectureKey, 
						authKey, 
						userId
						);
				parseHttpResultAndNotifyListener(result);
			}
		});
		uploadThread.start();
	}

	/**
	 * Null means onFail, an aborted request means onStop, 200 means onSuccess, and any other
	 * status means onFail; nothing happens without a listener.
	 */
	private void parseHttpResultAndNotifyListener (HttpResult result) {
		if (mListener != null) {
			if (result == null) {
				mListener.onFail(UploadResult.FAIL_TO_UPLOAD);
			}
			else if (result.statusCode == HttpResult.SOCKET_CLOSED) {
				mListener.onStop(); 
			} 
			else if (result.statusCode == HttpResult.HTTP_OK) {
				// The response body in result.contents is not passed on; success always reports an
				// empty string.
				mListener.onSuccess(""); 
			} 
			else {
				mListener.onFail(UploadResult.FAIL_TO_UPLOAD); 
			}
		}
	}

	private void prepareMultiPartEntityBuilder(String videoPath, 
			String xmlPath, 
			String lectureKey, 
			String authKey, 
			String userId
			) 
	{
		// Rebuilt on every upload, so fields from an earlier call are not carried over.
		mMpEntityBuilder = MultipartEntityBuilder.create();
		mMpEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		String contentType = "video/mp4";
		if (contentType != null){
			mMpEntityBuilder.addTextBody("lecture_key", lectureKey);
			mMpEntityBuilder.addTextBody("auth_key", authKey);
			mMpEntityBuilder.addTextBody("recorder_id", userId);
			// Each file part is named after the last path segment of its local path, as returned
			// by Util.getFileName.
			mMpEntityBuilder.addBinaryBody(KEY_VIDEO_FILE, new File(videoPath), ContentType.create(contentType, MIME.UTF8_CHARSET), Util.getFileName(videoPath));
			mMpEntityBuilder.addBinaryBody(KEY_XML_FILE, new File(xmlPath), ContentType.create(contentType, MIME.UTF8_CHARSET), Util.getFileName(xmlPath));
		}
	}

	private void prepareClient (String url) {
		mClient = new DefaultHttpClient();
		mClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, DEFAULT_TIME_OUT);
		mHttpPost = new HttpPost(url);
		HttpEntity entity = mMpEntityBuilder.build();
		// Read before wrapping so transferred can turn byte counts into a percentage.
		mTotalEntitySize = entity.getContentLength();
		ProgressiveEntity pEntity = new ProgressiveEntity(entity, this);
		mHttpPost.setEntity(pEntity);
	}

	protected HttpResult requestUpload () {
		HttpResult result = null;
		try {
			HttpResponse response = mClient.execute(mHttpPost);
			result = parseHttpResponse(response);
		}
		catch (Exception e) {
			result = parseRequestFail(e);
		}
		return result;
	}

	private HttpResult parseRequestFail (Exception e) {
		HttpResult result = null;
		// After cancel() aborts the request, execute throws (httpclient 4.5: SocketException
		// "Socket closed"); the request knows it was aborted. Every other exception gives null,
		// which is reported as a plain failure.
		if (mHttpPost != null && mHttpPost.isAborted()) {
			result = new HttpResult();
			result.statusCode = HttpResult.SOCKET_CLOSED;
			return result;
		}
		return result;
	}

	/**
	 * Only a 200 response has its body read, as UTF-8; other statuses return with contents left
	 * unset, and a failure while reading gives null.
	 */
	private HttpResult parseHttpResponse (HttpResponse response) {
		try {
			HttpResult result = new HttpResult();
			HttpEntity resEntity = response.getEntity();
			result.statusCode = response.getStatusLine().getStatusCode();
			if (result.statusCode == HttpResult.HTTP_OK) {
				result.contents = EntityUtils.toString(resEntity, HTTP.UTF_8);
			}
			return result;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns true whenever a request has been prepared, even one that already finished; abort
	 * makes a running execute throw, which parseRequestFail reports as SOCKET_CLOSED.
	 */
	public boolean cancel () {
		try {
			if (mHttpPost != null) {
				mHttpPost.abort();
				return true;
			}
		}
		catch (Exception e) {
		}
		return false;
	}

	@Override
	public void transferred (long transferedBytes) {
		if (mListener != null && mTotalEntitySize > 0) {
			mListener.onProgress((double) transferedBytes / mTotalEntitySize * 100);
		}
	}
}
