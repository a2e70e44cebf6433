// Stand-in for the SignalR Java client (no network): see hubs/StandInHub.
package microsoft.aspnet.signalr.client;

import java.util.concurrent.CompletableFuture;

public class SignalRFuture<V> extends CompletableFuture<V> {
    public void cancel() {
        cancel(true);
    }
}
