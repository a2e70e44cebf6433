/*
 * Uploads one file as a multipart POST and reports progress to an optional listener. upload runs
 * three steps in order: it fills a multipart builder with the file part, then creates the HTTP
 * client and wraps the built entity in a ProgressiveEntity whose progress listener is this object,
 * then executes the post and turns the response or failure into an HttpResult. The post and the
 * total entity size are kept in fields. This lets cancel abort the running post from another
 * thread and lets transferred compute percentages. An instance holds the state of one upload at a
 * time, and a later upload call replaces those fields.
 */
package com.syrono.commonscore;

import com.syrono.commonscore.common.Util;
import com.syrono.commonscore.data.HttpResult;
import com.syrono.commonscore.data.ProgressiveEntity;
import com.syrono.commonscore.data.UploadProgress;
import com.syrono.commonscore.data.type.ContentType;
import com.syrono.commonscore.data.type.UploadStatus;
import com.syrono.commonscore.event.UploadEventListener;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 설명: 파일 업로드 및 상태 업데이트 클래스.
 */
public class CoreFileUploader implements ProgressiveEntity.ProgressListener {

    /**
     * Form field name that the file part is sent under.
     */
    private static final String KEY_FILE    = "file";
    /**
     * Connection timeout in milliseconds (5000). Only the connection timeout is set from this
     * value.
     */
    private static final int DEFAULT_TIME_OUT = 5 * 1000;

    private HttpClient mClient;

    private MultipartEntityBuilder mMpEntityBuilder;
    private HttpPost               mHttpPost;
    /**
     * Byte length of the built multipart entity, used as the 100% mark in transferred. HttpEntity
     * reports a negative value when the length is unknown.
     */
    private long   mTotalEntitySize;
    private UploadEventListener mProgressListener;

    public CoreFileUploader(){ }

    /**
     * 업로드 이벤트 리스너 설정
     *
     * @param l 업로드 이벤트 리스너
     */
    public void setUploadEventListener(UploadEventListener l) {
        // Set this before calling upload to receive UPLOADING events. They arrive on the thread
        // that runs the upload.
        this.mProgressListener = l;
    }

    /**
     * 동기 업로드 요청
     *
     * @param path 업로드 파일 식별자
     * @param url 업로드 서버 접속 url
     * @param contentType 파일의 종류, 별도의 구분이 필요함.
     * @return HttpResult {@link com.syrono.commonscore.data.HttpResult} 응답결과 데이터
     */
    public HttpResult upload(String path, String url, ContentType contentType) {
        // The order is required. prepareClient builds the entity from mMpEntityBuilder, so the
        // builder must be filled first, and requestUpload needs both mClient and mHttpPost.
        prepareMultiPartEntityBuilder(path, contentType);
        prepareClient(url);
        return requestUpload();
    }

    private void prepareMultiPartEntityBuilder(String path, ContentType contentType) {
        mMpEntityBuilder = MultipartEntityBuilder.create();
        mMpEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        // MIME type is chosen from the content type and, for video, the file extension. It is null
        // when no mapping exists.
        String headerContentType = getHeaderContentType(contentType, path);

        // When no MIME type maps, no file part is added, so a body with no "file" part is posted.
        // For example, ContentType.movie with "clip.mkv" adds nothing. The full path string is
        // sent as the part's file name.
        if(headerContentType != null)
            mMpEntityBuilder.addBinaryBody(KEY_FILE, new File(path), org.apache.http.entity.ContentType.create(headerContentType, MIME.UTF8_CHARSET), path);
    }

    private void prepareClient(String url) {
        mClient = new DefaultHttpClient();
        final HttpParams params = mClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, DEFAULT_TIME_OUT);

        mHttpPost = new HttpPost(url);
        HttpEntity entity = mMpEntityBuilder.build();
        // build() runs only after all parts are added. The length is read from the unwrapped
        // entity, which is what progress is measured against.
        mTotalEntitySize = entity.getContentLength();

        // The wrapper reports the bytes written back through transferred(long) on this object.
        ProgressiveEntity pEntity = new ProgressiveEntity(entity, this);


        mHttpPost.setEntity(pEntity);
    }

    protected HttpResult requestUpload() {
        HttpResult result;

        try {
           // Blocks until the server answers or the request fails. Network errors, timeouts and an
           // abort all land in the catch.
           HttpResponse response = mClient.execute(mHttpPost);
           result = parseHttpResponse(response);

        } catch(Exception e) {
            result = parseRequestFail(e);
        }

        return result;
    }

    private HttpResult parseRequestFail(Exception e) {
        HttpResult result = null;
        // An aborted post (cancel()) is known by the request itself, whatever it threw (httpclient
        // 4.5 throws SocketException "Socket closed"); statusCode -100 marks it so ContentsClient
        // reports CANCEL instead of FAIL. Other failures return null.
        if(mHttpPost != null && mHttpPost.isAborted()) {
            result  = new HttpResult();
            result.statusCode = HttpResult.SOCKET_CLOSED;
        }

        return result;
    }

    private HttpResult parseHttpResponse(HttpResponse response) {
        HttpResult result = null;
        try {
            result = new HttpResult();
            HttpEntity resEntity = response.getEntity();

            // The status code is recorded for every response, so callers can tell non-200 replies
            // apart from failures.
            result.statusCode = response.getStatusLine().getStatusCode();

            // The body is read as UTF-8 only on 200. Other codes leave contents unset.
            if(result.statusCode == HttpStatus.SC_OK)
                result.contents = EntityUtils.toString(resEntity, "UTF-8");

        } catch(Exception e) {
            // Any error while reading the status or body discards the partial result, so the
            // caller sees null, just as for a failed request.
            result = null;
        }

        return result;
    }

    /**
     * Get Content Type of Http Header
     *
     * @param contentType 파일의 컨텐츠 타입
     * @return ContentType
     */
    protected String getHeaderContentType(ContentType contentType, String path) {
        String result = null;

        // Only movie and lecturecam map by extension, compared case-insensitively, so "CLIP.MP4"
        // gives "video/mp4". An extension outside this list leaves the result null.
        if(contentType == ContentType.movie || contentType == ContentType.lecturecam) {
            String ext = Util.getExtension(path);

            if(ext.equalsIgnoreCase("mp4"))
                result =  "video/mp4";
            else if(ext.equalsIgnoreCase("3gp"))
                result = "video/3gpp";
            else if(ext.equalsIgnoreCase("3g2"))
                result = "video/3gpp2";
            else if(ext.equalsIgnoreCase("mov"))
                result = "video/quicktime";
            else if(ext.equalsIgnoreCase("mpeg"))
                result = "video/mpeg";
            else if(ext.equalsIgnoreCase("mpeg"))
                result = "video/mpeg";
            else if(ext.equalsIgnoreCase("wmv"))
                result = "video/x-ms-wmv";
            else if(ext.equalsIgnoreCase("asf"))
                result = "video/x-ms-asf";
            else if(ext.equalsIgnoreCase("avi"))
                result = "video/x-msvideo";

        } else if(contentType == ContentType.ssz) {
            // Non-video types each map to one fixed MIME type, and the path is ignored.
            result = "application/x-silverstream";
        } else if(contentType == ContentType.photoset) {
            result = "application/x-commonscapture";
        } else if(contentType == ContentType.pdf) {
            result = "application/pdf";
        } else if(contentType == ContentType.syncthink) {
            result = "application/x-syncthink";
        } else if(contentType == ContentType.syncslide) {
            result = "application/x-syncslide";
        }

        // Null for any ContentType not named above, which makes prepareMultiPartEntityBuilder skip
        // the file part.
        return result;
    }

    /**
     * 진행 중인 업로드를 취소한다.
     * @return 성공여부
     */
    public boolean cancel() {
        boolean result = false;
        try {

            // mHttpPost is null before the first upload call, so cancel returns false then. After
            // abort, the blocked execute in requestUpload throws, and parseRequestFail finds the
            // post aborted.
            if(mHttpPost != null) {
                mHttpPost.abort();
                result = true;
            }

        } catch (Exception e) {
            // Nothing
        }

        // true only means abort was called on the post. It does not prove the upload stopped
        // before finishing.
        return result;
    }

    @Override
    public void transferred(long num) {
        // Skipped when the total size is unknown or zero, since no meaningful rate can be
        // computed.
        if(mProgressListener != null && mTotalEntitySize > 0) {
            UploadProgress progress = new UploadProgress();
            progress.send_size = num;
            progress.total_size = mTotalEntitySize;
            // Percentage from 0 to 100. For example, 250000 of 1000000 bytes gives 25.0.
            progress.send_rate = ((double)num/(double) mTotalEntitySize)*100;

            mProgressListener.onStatusChanged(UploadStatus.UPLOADING, progress);
        }
    }
}
