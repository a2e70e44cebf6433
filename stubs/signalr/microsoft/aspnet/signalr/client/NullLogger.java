// Stand-in for the SignalR Java client (no network): see hubs/StandInHub.
package microsoft.aspnet.signalr.client;

public class NullLogger implements Logger {
}
