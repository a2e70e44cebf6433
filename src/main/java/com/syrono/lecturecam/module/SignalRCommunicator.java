/*
 * Wraps a SignalR hub connection for a recorder device. configure builds the connection and hub
 * proxy, initListeners subscribes the server-to-client events, and connect starts the connection
 * and blocks until it is up or fails. Incoming server calls arrive on the handler fields, which
 * decode any JSON upload info with Gson and forward it to the single Listener. Outgoing calls go
 * out by hub invoke under the R_ names, and each one does nothing until configure has created the
 * proxy. mAwaitConnection and mIsConnecting are volatile so that cancelConnecting can run on a
 * thread other than the one blocked in connect.
 */
package com.syrono.lecturecam.module;

import com.google.gson.Gson;
import com.syrono.lecturecam.data.RecorderProfileData;
import com.syrono.lecturecam.data.UploadInfoData;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.NullLogger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler3;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler4;

public class SignalRCommunicator {
    // SignalR Properties
    private HubConnection                   mConnection;
    private HubProxy                        mHub;

    // Callback to the ui
    private Listener                        mListener;

    // Type Declarations
    public interface Listener
    {
        void pong(String serverTimeString);
        void requestRecordStart(String precNo, String recordingSessionId, UploadInfoData uploadInfo, String startTime);
        void requestRecordStop(String precNo);
        void requestUpload(String precNo, String contentId, UploadInfoData uploadInfo);
        void notifyError(String errorMessage);
    }

    // SignalR Methods Name
    public static final String R_PING                          = "ping";
    public static final String R_ACK_REQUEST_RECORD_START      = "ackRequestRecordStart";
    public static final String R_ACK_REQUEST_RECORD_STOP       = "ackRequestRecordStop";
    public static final String R_JOIN_RECORDER                 = "joinRecorder";
    public static final String R_NOTIFY_RECORD_STARTED         = "notifyRecordStarted";
    public static final String R_NOTIFY_RECORD_STOPPED         = "notifyRecordStopped";
    public static final String R_NOTIFY_UPLOAD_REQUESTED       = "notifyUploadRequested";
    public static final String R_NOTIFY_UPLOAD_STARTED         = "notifyUploadStarted";
    public static final String R_NOTIFY_UPLOAD_COMPLETED       = "notifyUploadCompleted";

    /**
     * Event names subscribed in initListeners, each bound to one handler field below.
     */
    public static final String F_PONG                          = "pong";
    public static final String F_REQ_RECORD_START              = "requestRecordStart";
    public static final String F_REQ_RECORD_STOP               = "requestRecordStop";
    public static final String F_REQ_UPLOAD                    = "requestUpload";
    public static final String F_NOTIFY_ERROR                  = "notifyError";

    /**
     * Handlers are fields so initListeners registers these same instances; each reads mListener
     * when the event arrives, so events before setListener, or after setListener(null), are
     * dropped.
     */
    private SubscriptionHandler1<String> pongHandler             = new SubscriptionHandler1<String>() {
        @Override
        public void run(String serverTime) {
            if (mListener != null)
                mListener.pong(serverTime);
        }
    };
    private SubscriptionHandler4<String, String, String, String> requestRecordStartHandler             = new SubscriptionHandler4<String, String, String, String>() {
        @Override
        public void run(String precNo, String recordingSessionId, String uploadInfo, String startTime) {
            // The server sends the upload info as a JSON string, and it becomes UploadInfoData
            // here so the listener gets a typed object; malformed JSON makes Gson throw out of the
            // handler before the listener is called.
            Gson gson = new Gson();
            UploadInfoData uploadInfoData = gson.fromJson(uploadInfo, UploadInfoData.class);
            if (mListener != null)
                mListener.requestRecordStart(precNo, recordingSessionId, uploadInfoData, startTime);
        }
    };
    private SubscriptionHandler1<String> requestRecordStopHandler             = new SubscriptionHandler1<String>() {
        @Override
        public void run(String recordingSessionId) {
            if (mListener != null)
                mListener.requestRecordStop(recordingSessionId);
        }
    };
    private SubscriptionHandler3<String, String, String> requestUploadHandler             = new SubscriptionHandler3<String, String, String>() {
        @Override
        public void run(String precNo, String recordingSessionId, String uploadInfo) {
            Gson gson = new Gson();
            UploadInfoData uploadInfoData = gson.fromJson(uploadInfo, UploadInfoData.class);
            if (mListener != null)
                mListener.requestUpload(precNo, recordingSessionId, uploadInfoData);
        }
    };
    private SubscriptionHandler1<String> notifyErrorHandler             = new SubscriptionHandler1<String>() {
        @Override
        public void run(String errorMessage) {

        }
    };

    private volatile SignalRFuture<Void>    mAwaitConnection;           // for cancel connecting to server
    private volatile boolean                mIsConnecting = false;      // check if currently connecting

    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    /**
     * Configures and subscribes in one call; configure alone leaves the proxy with no handlers, so
     * no server events reach the listener.
     */
    public void init(String url, String hubName, String precNo, String deviceId)
    {
        configure(url, hubName, precNo, deviceId);
        initListeners();
    }
    /**
     * Each call replaces mConnection and mHub with new objects, so handlers must be subscribed
     * again on the new proxy; the previous connection is not stopped here.
     */
    public void configure(String url, String hubName, String precNo, String deviceId)
    {
        Platform.loadPlatformComponent(new AndroidPlatformComponent());
        // The sync code and device id travel to the server in the connect query, e.g. precNo "A1"
        // and deviceId "D9" give "recSyncCode=A1&deviceId=D9".
        String queryStr = String.format("recSyncCode=%s&deviceId=%s", precNo, deviceId);
        // The true flag tells the client to use its default SignalR URL path; NullLogger discards
        // the client's log output.
        mConnection = new HubConnection(url, queryStr, true, new NullLogger());
        mHub = mConnection.createHubProxy(hubName);
    }

    /**
     * Blocks the calling thread until start completes, so call it off the UI thread. Returns false
     * when configure never ran or when start throws; the exception is swallowed and no listener is
     * told.
     */
    public boolean connect()
    {
        boolean result = (mConnection != null && mHub != null);
        if (result)
        {
            try {
                // The flag is raised before start so cancelConnecting can act, and it is cleared
                // in finally so a cancel after connect returns does nothing.
                mIsConnecting = true;
                mAwaitConnection = mConnection.start();
                mAwaitConnection.get();
            }
            catch (Exception e)
            {
                result = false;
            }
            finally {
                mIsConnecting = false;
            }
        }
        return result;
    }
    /**
     * Cancels the pending start future, and only while connect is still waiting on it.
     */
    public void cancelConnecting()
    {
        if (mAwaitConnection != null && mIsConnecting) {
            mAwaitConnection.cancel();
        }
    }
    /**
     * Stops the connection only when it is not already Disconnected; before configure it does
     * nothing.
     */
    public void disconnect()
    {
        if (mConnection != null && mConnection.getState() != ConnectionState.Disconnected)
            mConnection.stop();
    }
    /**
     * Must run after configure, because mHub is used without a null check; the class arguments
     * tell the client how to convert each incoming argument and must match the handler's arity.
     */
    public void initListeners()
    {
        mHub.on(F_REQ_RECORD_START, requestRecordStartHandler, String.class, String.class, String.class, String.class);
        mHub.on(F_REQ_RECORD_STOP, requestRecordStopHandler, String.class);
        mHub.on(F_REQ_UPLOAD, requestUploadHandler, String.class, String.class, String.class);
        mHub.on(F_NOTIFY_ERROR, notifyErrorHandler, String.class);
        mHub.on(SignalRCommunicator.F_PONG, pongHandler, String.class);
    }
    /**
     * Like every outbound call here, the future returned by invoke is ignored, so a failed call is
     * not reported to the caller.
     */
    public void ping()
    {
        if (mHub != null)
            mHub.invoke(R_PING);
    }

    /**
     * The whole profile is sent as one JSON string argument, holding the fields as Gson serializes
     * them.
     */
    public void joinRecorder(RecorderProfileData recorderProfileData)
    {
        if (mHub != null) {
            Gson gson = new Gson();
            String jsonParam = gson.toJson(recorderProfileData);
            mHub.invoke(R_JOIN_RECORDER, jsonParam);
        }
    }
    /**
     * Reports the outcome of a start request back to the server, keyed by the recording session
     * id.
     */
    public void notifyRecordStarted(String recordingSessionId, boolean isSuccess)
    {
        if (mHub != null) {
            mHub.invoke(R_NOTIFY_RECORD_STARTED, recordingSessionId, isSuccess);
        }
    }
    public void notifyRecordStopped(String recordingSessionId, boolean isSuccess)
    {
        if (mHub != null)
            mHub.invoke(R_NOTIFY_RECORD_STOPPED, recordingSessionId, isSuccess);
    }
    public void notifyUploadRequested(String contentId, boolean isSuccess)
    {
        if (mHub != null)
            mHub.invoke(R_NOTIFY_UPLOAD_REQUESTED, contentId, isSuccess);
    }
    public void notifyUploadStarted(String contentId, boolean isSuccess)
    {
        if (mHub != null)
            mHub.invoke(R_NOTIFY_UPLOAD_STARTED, contentId, isSuccess);
    }
    /**
     * The only outbound report with three arguments, so the server method must also accept the
     * view URL, which is passed as given, even if null.
     */
    public void notifyUploadCompleted(String contentId, boolean isSuccess, String viewUrl)
    {
        if (mHub != null)
            mHub.invoke(R_NOTIFY_UPLOAD_COMPLETED, contentId, isSuccess, viewUrl);
    }
    /**
     * Acknowledges receipt of a start request, separately from notifyRecordStarted, which carries
     * the success flag.
     */
    public void ackRequestRecordStart(String recordingSessionId)
    {
        if (mHub != null)
            mHub.invoke(R_ACK_REQUEST_RECORD_START, recordingSessionId);
    }

    public void ackRequestRecordStop(String recordingSessionId)
    {
        if (mHub != null)
            mHub.invoke(R_ACK_REQUEST_RECORD_STOP, recordingSessionId);
    }
}
