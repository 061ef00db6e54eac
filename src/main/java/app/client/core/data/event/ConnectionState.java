package app.client.core.data.event;

/**
 * The app's connection as posted on the bus: Online and Offline follow the device's network,
 * ServerDown means the network is up but the server does not answer.
 */
public enum ConnectionState {
    Online,
    Offline,
    ServerDown
}
