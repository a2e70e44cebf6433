// Stand-in for the SignalR Java client (no network): invokes go to the in-process StandInHub.
package microsoft.aspnet.signalr.client.hubs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.SignalRFuture;

public class HubProxy {
    private interface Subscription {
        void run(Object[] args);
    }

    private final HubConnection mConnection;
    private final Map<String, Subscription> mSubscriptions = new ConcurrentHashMap<String, Subscription>();

    HubProxy(HubConnection connection) {
        mConnection = connection;
    }

    public <E1> void on(String eventName, final SubscriptionHandler1<E1> handler, final Class<E1> p1) {
        // Casts arguments directly and keeps one handler per event, replacing any earlier one; the
        // SignalR client deserializes JSON into the given classes and adds handlers.
        mSubscriptions.put(eventName, args -> handler.run(p1.cast(args[0])));
    }

    public <E1, E2, E3> void on(String eventName, final SubscriptionHandler3<E1, E2, E3> handler,
            final Class<E1> p1, final Class<E2> p2, final Class<E3> p3) {
        mSubscriptions.put(eventName, args -> handler.run(p1.cast(args[0]), p2.cast(args[1]), p3.cast(args[2])));
    }

    public <E1, E2, E3, E4> void on(String eventName, final SubscriptionHandler4<E1, E2, E3, E4> handler,
            final Class<E1> p1, final Class<E2> p2, final Class<E3> p3, final Class<E4> p4) {
        mSubscriptions.put(eventName,
                args -> handler.run(p1.cast(args[0]), p2.cast(args[1]), p3.cast(args[2]), p4.cast(args[3])));
    }

    /** Fails when the connection is not started. */
    public SignalRFuture<Void> invoke(String method, Object... args) {
        SignalRFuture<Void> future = new SignalRFuture<Void>();
        if (mConnection.getState() != ConnectionState.Connected) {
            future.completeExceptionally(new IllegalStateException("The connection is not active"));
        } else {
            StandInHub.invoke(mConnection, method, args);
            // Completes at once, not on a hub reply as in the SignalR client.
            future.complete(null);
        }
        return future;
    }

    void receive(String method, Object[] args) {
        Subscription subscription = mSubscriptions.get(method);
        if (subscription != null)
            subscription.run(args);
    }
}
