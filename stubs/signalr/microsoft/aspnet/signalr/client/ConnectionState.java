// Stand-in for the SignalR Java client (no network): see hubs/StandInHub.
package microsoft.aspnet.signalr.client;

/**
 * Lacks the real client's Connecting and Reconnecting states.
 */
public enum ConnectionState {
    Connected, Disconnected
}
