// Stand-in for the SignalR Java client (no network): see hubs/StandInHub.
package microsoft.aspnet.signalr.client;

import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;

public class Platform {
    public static void loadPlatformComponent(AndroidPlatformComponent component) {
        // Nothing to load: the stand-in has no HTTP transport.
    }
}
