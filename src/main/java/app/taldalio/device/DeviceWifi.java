/*
 * Describes a device's Wi-Fi network: encryption type, ESSID, password, online/offline state and
 * strength. Two instances count as equal when ESSID and encryption match. copyFrom refreshes the
 * reported fields from a newer instance and keeps the ESSID and password already held.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public class DeviceWifi {
    public static final String WEP = "wep";
    public static final String WPA_EAP = "wpa-eap";
    public static final String WPA_PSK = "wpa-psk";
    public static final String NONE = "none";

    // "none", "wpa-psk", "wep", "wpa-eap"
    @SerializedName(value = "encryption") private String encryption;
    // SSID on Wifi network
    @SerializedName(value = "essid") private String essid;
    /**
     * Has no SerializedName, so Gson maps it by its field name under whatever naming policy the
     * Gson instance uses.
     */
    private String password;
    @SerializedName(value = "state") private WifiState state;
    // 0 ~ 100 reported
    @SerializedName(value = "strengthPercentage") private int strength;

    public DeviceWifi() {
    }

    public String getEncryption() {
        return encryption;
    }

    public String getEssid() {
        // Maps a null ESSID to an empty string, so callers can compare it without a null check.
        return essid == null ? "" : essid;
    }

    public String getPassword() {
        return password;
    }

    public WifiState getState() {
        return state;
    }

    public int getStrength() {
        return strength;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceWifi that = (DeviceWifi) o;

        // Equality uses only essid and encryption; state, strength and password are ignored. For
        // example, two entries for the same SSID and encryption but with different strengths are
        // equal.
        if (essid != null ? !essid.equals(that.essid) : that.essid != null) return false;
        return encryption != null ? encryption.equals(that.encryption) : that.encryption == null;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public void setEssid(String essid) {
        this.essid = essid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public int hashCode() {
        // Hashes only essid. This stays consistent with equals, because equal objects always share
        // the same essid.
        return essid != null ? essid.hashCode() : 0;
    }

    public void setState(WifiState state) {
        this.state = state;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    /**
     * Overwrites encryption, strength and state, even with null or 0 from the argument. It leaves
     * essid and password unchanged.
     */
    public void copyFrom(DeviceWifi newDeviceWifi) {
        this.encryption = newDeviceWifi.encryption;
        this.strength = newDeviceWifi.strength;
        this.state = newDeviceWifi.state;
    }

    @Override
    public String toString() {
        return "DeviceWifiResponse{" +
                "_encryption='" + encryption + '\'' +
                ", _essid='" + essid + '\'' +
                ", _strength=" + strength +
                ", _state=" + state +
                ", _password='" + password + '\'' +
                '}';
    }

    /**
     * Leaves state and password null.
     */
    @SuppressWarnings("unused")
    public DeviceWifi(String encryption, String essid, int strength) {
        this.encryption = encryption;
        this.essid = essid;
        this.strength = strength;
    }

    /**
     * State of WiFi connection.
     */
    public enum WifiState {
        online,
        offline
    }

}
