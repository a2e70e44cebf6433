// Stand-in for the SignalR Java client (no network): see StandInHub.
package microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler1<E1> {
    void run(E1 p1);
}
