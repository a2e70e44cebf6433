// Stand-in for the SignalR Java client (no network): connects to the in-process StandInHub.
package microsoft.aspnet.signalr.client.hubs;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.SignalRFuture;

public class HubConnection {
    private final String mUrl;
    private final String mQueryString;
    private HubProxy mProxy;
    private volatile ConnectionState mState = ConnectionState.Disconnected;

    /**
     * Ignores useDefaultUrl and logger; the SignalR client appends /signalr to the URL when
     * useDefaultUrl is true.
     */
    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        mUrl = url;
        mQueryString = queryString;
    }

    /**
     * Ignores hubName and replaces the single proxy on each call.
     */
    public HubProxy createHubProxy(String hubName) {
        mProxy = new HubProxy(this);
        return mProxy;
    }

    /** Fails when there is no hub URL to connect to. */
    public SignalRFuture<Void> start() {
        SignalRFuture<Void> future = new SignalRFuture<Void>();
        if (mUrl == null || mUrl.isEmpty()) {
            future.completeExceptionally(new IllegalStateException("No hub URL"));
        } else {
            mState = ConnectionState.Connected;
            StandInHub.join(this);
            future.complete(null);
        }
        return future;
    }

    public ConnectionState getState() {
        return mState;
    }

    public void stop() {
        StandInHub.leave(this);
        mState = ConnectionState.Disconnected;
    }

    /** A value of the query string, e.g. recSyncCode; null when absent. */
    String getQueryValue(String key) {
        if (mQueryString != null) {
            for (String pair : mQueryString.split("&")) {
                if (pair.startsWith(key + "="))
                    return pair.substring(key.length() + 1);
            }
        }
        return null;
    }

    void receive(String method, Object[] args) {
        if (mProxy != null)
            mProxy.receive(method, args);
    }
}
