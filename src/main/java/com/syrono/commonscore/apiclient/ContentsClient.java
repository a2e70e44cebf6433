/*
 * Talks to the contents endpoints of the session's server. newContent posts metadata and gets back
 * an UploadInfo, whose upload_url is where the file is then sent. getContent fetches details by
 * asset id, and uploadContent or uploadContentAsync sends the file through a CoreFileUploader.
 * Request URLs are signed through OauthUtility with the session's consumer and access token plus
 * the culture parameter from DefaultClient. The uploader of the latest upload is kept so
 * cancelUpload can abort it. The async path runs uploadContent on a new thread and maps the
 * HttpResult to a listener status.
 */
package com.syrono.commonscore.apiclient;

import com.syrono.commonscore.CommonsCoreException;
import com.syrono.commonscore.CoreFileUploader;
import com.syrono.commonscore.common.HttpUtility;
import com.syrono.commonscore.common.OauthUtility;
import com.syrono.commonscore.common.Util;
import com.syrono.commonscore.data.ContentInfo;
import com.syrono.commonscore.data.DetailContentInfo;
import com.syrono.commonscore.data.HttpResult;
import com.syrono.commonscore.data.ResponseContainerData;
import com.syrono.commonscore.data.UploadInfo;
import com.syrono.commonscore.data.type.ContentType;
import com.syrono.commonscore.data.type.UploadStatus;
import com.syrono.commonscore.event.UploadEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 설명: Content에 대한 조작을 담당 Process
 */
public class ContentsClient extends DefaultClient {

    private static final String NEW_CONTENT_URL = "/v2/contents/new";
    /**
     * Prefix joined with the asset id in getContent. For example, asset id "a1" gives
     * "/v2/contents/a1".
     */
    private static final String GET_CONTENT_URL = "/v2/contents/";

    // HTTP Request Key Strings
    public static final String KEY_URL = "url";
    /**
     * Form field names used when posting new content.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_SUBTYPE = "subtype";
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TAGS = "tags";

    /**
     * Set by uploadContentAsync, then attached to every later uploader of this instance, including
     * synchronous uploadContent calls.
     */
    private UploadEventListener mListener;
    /**
     * Replaced on each upload, so cancelUpload acts only on the most recent one.
     */
    private CoreFileUploader mUploader;
    /**
     * Content 생성 요청
     *
     * @param additionalParams 부가 요청 데이터
     * @param content 콘텐츠 정보 {@link com.syrono.commonscore.data.ContentInfo}
     * @throws CommonsCoreException REST API 수행 중 에러 처리
     * @return 새로운 upload 정보 {@link com.syrono.commonscore.data.UploadInfo}<br>
     *         Params 유효성 체크 실패 시 {@literal NULL} 리턴
     */
    public UploadInfo newContent(ContentInfo content, Map<String, String> additionalParams) throws CommonsCoreException {

        UploadInfo info = null;

        // A null content returns null without sending any request.
        if (content == null ) // Parameter Valid check.
            return info;

        final Map<String, String> parameters = createDefaultParameters();

        String url = OauthUtility.generateUrl(OauthUtility.Method.POST, Util.combieUrl(mSession.getEndPoint(), NEW_CONTENT_URL),
                mSession.getConsumerInfo(), mSession.getAccessToken(), null, null, parameters);

        List<NameValuePair> postParam = generatePostParamsForNewReq(content, additionalParams);

        // A null response passes through parseNewContentResponse as a null result.
        ResponseContainerData data = HttpUtility.requestPost(url, postParam);
        info = parseNewContentResponse(data);

        return info;
    }

    /**
     * 인스턴스 내부 업로드 작업 취소
     *
     * @return 작업의 성공여부
     */
    public boolean cancelUpload() {
        // false when no upload has started on this instance.
        return (mUploader != null) ? mUploader.cancel() : false;
    }

    /**
     * 콘텐츠 조회
     *
     * @param assetId 콘텐츠 ID
     * @return 상세 콘텐츠 정보 주어진 assetId가 잘 못되었을 시 NULL 반환
     * @throws com.syrono.commonscore.CommonsCoreException 서버 처리 시 예외 발생
     */
    public DetailContentInfo getContent(String assetId) throws CommonsCoreException {
        DetailContentInfo info = null;
        // A null asset id returns null without sending any request.
        if(assetId == null)
            return info;
        final Map<String, String> parameters = createDefaultParameters();

        // The asset id is appended as given, without encoding.
        String path = GET_CONTENT_URL + assetId;

        String url = OauthUtility.generateUrl(OauthUtility.Method.GET, Util.combieUrl(mSession.getEndPoint(), path),
                mSession.getConsumerInfo(), mSession.getAccessToken(), null, null, parameters);

        ResponseContainerData data = HttpUtility.requestGet(url);
        DetailContentInfo result = parseGetContentResponse(data);

        return result;
    }

    /**
     * 파일 업로드 수행
     *
     * @param ContentType 컨텐츠 타입
     * @param path 파일 경로
     * @return 업로드 Http 결과 sync call
     */
    public HttpResult uploadContent(UploadInfo uploadInfo, ContentType ContentType, String path) {
        HttpResult result = null;

        // If any argument is null, the method returns null and creates no uploader, so
        // cancelUpload still targets the previous one.
        if(uploadInfo == null || ContentType == null || path == null) return result;

        this.mUploader = new CoreFileUploader();

        if(mListener != null)
            mUploader.setUploadEventListener(mListener);

        // Blocks until the upload ends. The result is null on failures other than cancel, carries
        // SOCKET_CLOSED after a cancel, and otherwise carries the server's status code.
        result = mUploader.upload(path, uploadInfo.upload_url, ContentType);

        return result;
    }
    
    /**
     * 파일 업로드 비동기 수행
     * 
     * @param uploadInfo 업로드 URL 정보
     * @param ContentType 컨텐츠 타입
     * @param path 파일 경로
     * @param listener 업로드 이벤트 핸들러 {@link UploadEventListener}. not null
     */
    public void uploadContentAsync(final UploadInfo uploadInfo, final ContentType ContentType, final String path, UploadEventListener listener) {
    	// The listener is stored before the null checks. With invalid arguments, no event fires,
    	// but the listener still becomes the one used by later uploads.
    	this.mListener = listener;
    	if(uploadInfo == null || ContentType == null || path == null) return;
    	
    	startUploadThread(uploadInfo, ContentType, path);
    }
    
    private void startUploadThread(final UploadInfo uploadInfo, final ContentType ContentType, final String path) {
    	// The thread is not kept, so cancellation goes only through cancelUpload. Progress and
    	// final status events are delivered on this thread, not the caller's.
    	Thread uploadThread = new Thread(new Runnable() {
    		@Override
    		public void run() {
    			HttpResult result = uploadContent(uploadInfo, ContentType, path);
    			parseHttpResultAndNotifyListener(result);
    		}
    	});
    	
    	uploadThread.start();
    }
    
    private void parseHttpResultAndNotifyListener(HttpResult result) {
    	if(mListener == null) return;
    	// null gives FAIL, SOCKET_CLOSED gives CANCEL, 200 gives SUCCESS, and any other code, such
    	// as 500, gives FAIL.
    	if(result == null) 
    		mListener.onStatusChanged(UploadStatus.FAIL, "");
    	else if(result.statusCode == HttpResult.SOCKET_CLOSED)
    		mListener.onStatusChanged(UploadStatus.CANCEL, null);
    	else if(result.statusCode == HttpStatus.SC_OK)
    		mListener.onStatusChanged(UploadStatus.SUCCESS, null);
    	else 
    		mListener.onStatusChanged(UploadStatus.FAIL, "");
    }

    private UploadInfo parseNewContentResponse(ResponseContainerData data) throws CommonsCoreException {
        if(data == null) return null;

        // If Gson yields null for data.result, the server reply is wrapped in a
        // CommonsCoreException, so callers can tell it apart from a null response.
        UploadInfo uploadInfo = mGson.fromJson(data.result, UploadInfo.class);

        if(uploadInfo == null)
            throw new CommonsCoreException(data);

        return uploadInfo;
    }

    private DetailContentInfo parseGetContentResponse(ResponseContainerData data) throws CommonsCoreException {
        if(data == null) return null;

        DetailContentInfo detailContentInfo = mGson.fromJson(data.result, DetailContentInfo.class);
        if(detailContentInfo == null)
            throw new CommonsCoreException(data);

        return detailContentInfo;
    }

    private List<NameValuePair> generatePostParamsForNewReq(ContentInfo content, Map<String, String> additionalParams) {
        List<NameValuePair> result = new ArrayList<>();

        // Only non-null fields are sent. type and subType are sent as their toString values.
        if(content.url != null)
            result.add(new BasicNameValuePair(KEY_URL, content.url));

        if(content.type != null)
            result.add(new BasicNameValuePair(KEY_TYPE, content.type.toString()));

        if(content.content != null)
            result.add(new BasicNameValuePair(KEY_CONTENT, content.content));

        if(content.subType != null)
            result.add(new BasicNameValuePair(KEY_SUBTYPE, content.subType.toString()));

        if(content.author != null)
            result.add(new BasicNameValuePair(KEY_AUTHOR, content.author));

        if(content.title != null)
            result.add(new BasicNameValuePair(KEY_TITLE, content.title));

        if(content.tags != null)
            result.add(new BasicNameValuePair(KEY_TAGS, content.tags));

        // Additional parameters are appended after the content fields, in the map's iteration
        // order, and null values are dropped. A key equal to a standard name adds a second pair
        // with that name rather than replacing the first.
        if(additionalParams != null) {
            Set<String> keys = additionalParams.keySet();
            for (String key : keys) {
                String value = additionalParams.get(key);

                if (value != null)
                    result.add(new BasicNameValuePair(key, value));
            }

            return result;
        } else {
            return result;
        }

    }
}
