/*
 * Describes a cellular link: carrier name, network type string, link state and signal strength,
 * filled by Gson, the constructors or the setters. getGeneration combines type and strength into a
 * CellularSignalLevel only after isAvailable has screened out incomplete or unsupported data.
 * getStrength replaces a null strength with Priority.Unknown and stores it, so reads can change
 * the object. getNetworkType substitutes display text for a missing type, while the other checks
 * read the raw field.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;
import nubo.camera.status.CellularSignalLevel;
import nubo.camera.status.WifiStatus2;

public class MobileStatus {
    private static final String CLASS_NAME = "MobileStatus";

    @SerializedName("network")
    private String network;

    @SerializedName("networkType")
    private String networkType;

    @SerializedName("state")
    private WifiStatus2 state;

    @SerializedName("strength")
    private Priority strength;

    public MobileStatus(final String network, final String networkType, final WifiStatus2 state, final Priority strength) {
        this.network = network;
        this.networkType = networkType;
        this.state = state;
        this.strength = strength;
    }

    /**
     * Returns Unknown unless isAvailable passes, which also guarantees networkType is non-null
     * before the String switch; switching on a null String throws. For example, Fourth_Generation
     * with High gives High4G, and Third_Generation with Low gives Low3G.
     */
    public CellularSignalLevel getGeneration() {
        if (!isAvailable()) {
            return CellularSignalLevel.Unknown;
        }

        switch (this.networkType) {
            case "Fourth_Generation":
                switch (getStrength()) {
                    case Low:
                        return CellularSignalLevel.Low4G;
                    case Medium:
                        return CellularSignalLevel.Medium4G;
                    case High:
                        return CellularSignalLevel.High4G;
                }

                // A strength other than Low, Medium or High breaks out to the final Unknown.
                break;
            case "Third_Generation":
                switch (getStrength()) {
                    case Low:
                        return CellularSignalLevel.Low3G;
                    case Medium:
                        return CellularSignalLevel.Medium3G;
                    case High:
                        return CellularSignalLevel.High3G;
                }

                break;
        }

        // Reached for any type string other than the two handled cases, and for unmatched
        // strengths.
        return CellularSignalLevel.Unknown;
    }

    public String getNetwork() {
        return this.network;
    }

    /**
     * Gives the text Not connected for a null type; getGeneration and isAvailable read the field
     * directly and see null instead.
     */
    public String getNetworkType() {
        if (this.networkType != null) {
            return this.networkType;
        }

        return "Not connected";
    }

    public WifiStatus2 getState() {
        return this.state;
    }

    /**
     * Writes Priority.Unknown into a null strength and keeps it, so after this call toString
     * prints Unknown rather than null.
     */
    public Priority getStrength() {
        if (this.strength == null) {
            this.strength = Priority.Unknown;
        }

        return this.strength;
    }

    /**
     * Counts Connected, Online and Ready as connected, independent of isAvailable, which only
     * requires state to be non-null and not Unknown.
     */
    public boolean isConnected() {
        return this.state == WifiStatus2.Connected
                || this.state == WifiStatus2.Online
                || this.state == WifiStatus2.Ready;
    }

    /**
     * The checks run in order, and the strength check goes through getStrength, so calling this
     * also stores Unknown in a null strength.
     */
    public boolean isAvailable() {
        if (this.networkType == null) {
            return false;
        }

        if (this.state == null) {
            return false;
        }

        if (this.state == WifiStatus2.Unknown) {
            return false;
        }

        if (getStrength() == Priority.Unknown) {
            return false;
        }

        // A Second_Generation link is reported as unavailable even when its state and strength are
        // valid.
        if ("Second_Generation".equals(this.networkType)) {
            return false;
        }

        return true;
    }

    public void setNetwork(final String network) {
        this.network = network;
    }

    public void setNetworkType(final String networkType) {
        this.networkType = networkType;
    }

    public void setState(final WifiStatus2 state) {
        this.state = state;
    }

    public void setStrength(final Priority strength) {
        this.strength = strength;
    }

    @Override
    public String toString() {
        return "MobileStatus{" +
                "_network='" + this.network + '\'' +
                ", _networkType='" + this.networkType + '\'' +
                ", _state='" + this.state + '\'' +
                ", _strength='" + this.strength + '\'' +
                '}';
    }

    /**
     * Leaves network, type and strength null, so isAvailable returns false and getNetworkType
     * reports Not connected until setters fill them.
     */
    public MobileStatus(final WifiStatus2 state) {
        this.state = state;
    }
}
