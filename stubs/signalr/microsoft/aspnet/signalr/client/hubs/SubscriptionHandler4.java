// Stand-in for the SignalR Java client (no network): see StandInHub.
package microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler4<E1, E2, E3, E4> {
    void run(E1 p1, E2 p2, E3 p3, E4 p4);
}
