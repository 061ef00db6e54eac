/*
 * Holds a device's mobile-data details (APN, IMEI, IMSI, state) and its enabled and online flags
 * as parsed from JSON. There are no setters, and toString lists every field.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public class DeviceMobile {
    @SerializedName("apn") private String apn;
    /**
     * Both booleans are primitives, so a missing key reads as false, not null.
     */
    @SerializedName("enabled") private boolean enabled;
    @SerializedName("imei") private String imei;
    @SerializedName("imsi") private String imsi;
    @SerializedName("online") private boolean online;
    @SerializedName("state") private String state;

    public String getApn() {
        return apn;
    }

    public String getImei() {
        return imei;
    }


    public String getImsi() {
        return imsi;
    }

    public String getState() {
        return state;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isOnline() {
        return online;
    }


    @Override
    public String toString() {
        return "DeviceMobile{" +
                "_apn='" + apn + '\'' +
                ", _enabled=" + enabled +
                ", _imei='" + imei + '\'' +
                ", _imsi='" + imsi + '\'' +
                ", _online=" + online +
                ", _state='" + state + '\'' +
                '}';
    }
}
