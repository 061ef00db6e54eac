/*
 * Read-only Gson model of how to reach a camera: a connection type plus two endpoints, global and
 * local, each with a host, port and SSL flag. There are no setters, so values come only from
 * deserialization. Keys missing from the JSON leave strings null, ports 0 and flags false.
 */
package app.camera.model;

import com.google.gson.annotations.SerializedName;

public class ConnectionSettings {

    @SerializedName("connectionType")
    private String connectionType;
    @SerializedName("globalHost")
    private String globalHost;
    @SerializedName("globalPort")
    private int globalPort;
    @SerializedName("globalSSL")
    private boolean globalSsl;
    @SerializedName("localHost")
    private String localHost;
    @SerializedName("localPort")
    private int localPort;
    @SerializedName("localSSL")
    private boolean localSsl;

    public String getConnectionType() {
        return connectionType;
    }

    public String getGlobalHost() {
        return globalHost;
    }

    public int getGlobalPort() {
        return globalPort;
    }

    public String getLocalHost() {
        return localHost;
    }

    public int getLocalPort() {
        return localPort;
    }

    public boolean isGlobalSsl() {
        return globalSsl;
    }

    public boolean isLocalSsl() {
        return localSsl;
    }
}
