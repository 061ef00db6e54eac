/*
 * Holds the mobile network status of a device: connected flag, network name, state, type and
 * signal strength, parsed from JSON and exposed read-only.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public class DeviceMobileStatus {
    @SerializedName("connected") private boolean connected;
    @SerializedName("network") private String network;
    @SerializedName("networkState") private String networkState;
    @SerializedName("networkType") private String networkType;
    @SerializedName("state") private String state;
    /**
     * A primitive int, so a missing key reads as 0.
     */
    @SerializedName("strengthPercentage") private int strengthPercentage;

    public boolean isConnected() {
        return connected;
    }

    public String getNetwork() {
        return network;
    }

    public String getNetworkState() {
        return networkState;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getState() {
        return state;
    }

    public int getStrengthPercentage() {
        return strengthPercentage;
    }

    @Override
    public String toString() {
        return "DeviceMobileStatus{" +
                "_connected=" + connected +
                ", _network='" + network + '\'' +
                ", _networkState='" + networkState + '\'' +
                ", _networkType='" + networkType + '\'' +
                ", _state='" + state + '\'' +
                ", _strengthPercentage=" + strengthPercentage +
                '}';
    }


}
