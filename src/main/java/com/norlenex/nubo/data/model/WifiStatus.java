/*
 * Mutable record of one Wi-Fi network as a camera reports it: SSID, signal strength, connection
 * state, encryption, enabled flag and owning camera. merge folds a newer partial report into an
 * existing one, keeping old values where the new one has nulls, and compareTo orders networks by
 * strength and then SSID. getStrength and getStatus replace a null with Unknown on first read, so
 * even getters can change the object, and isEnabled falls back on the connection state when no
 * explicit flag is known.
 */
package com.norlenex.nubo.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import app.taldalio.device.Priority;
import nubo.camera.status.ConnectivityState;

/**
 * Model to represent a Wi-Fi status
 */
public class WifiStatus implements Parcelable, Comparable<WifiStatus> {
    public final static Parcelable.Creator<WifiStatus> CREATOR = new Creator<WifiStatus>() {

        @Override
        public WifiStatus createFromParcel(Parcel in) {
            return new WifiStatus(in);
        }

        @Override
        public WifiStatus[] newArray(int size) {
            return new WifiStatus[size];
        }
    };
    @SerializedName("ssid")
    private String ssid;
    @SerializedName("strength")
    private Priority strength;
    @SerializedName("status")
    private ConnectivityState status;
    @SerializedName("encrypted")
    private Boolean encrypted;
    @SerializedName("id")
    private String id;
    @SerializedName("preferred")
    private Boolean preferred;
    @SerializedName("enabled")
    private Boolean enabled;
    @SerializedName("cameraId")
    private Integer cameraId;
    /**
     * Bit flags, 0 by default; merge ORs in the other record's bits rather than replacing them.
     */
    private int visibility = 0;

    public WifiStatus(ConnectivityState newStatus) {
        this.status = newStatus;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A null cameraId was written as
     * -1 and comes back as -1, which getCameraId also reports for null. The last byte is
     * tri-state: negative means null, positive true, zero false.
     */
    public WifiStatus(Parcel in) {
        encrypted = in.readByte() != 0;
        ssid = in.readString();
        cameraId = in.readInt();
        status = ConnectivityState.values()[in.readInt()];
        strength = Priority.values()[in.readInt()];
        byte nullbyte = in.readByte();
        enabled = nullbyte < 0 ? null : nullbyte > 0;
    }

    public int getCameraId() {
        return cameraId != null ? cameraId : -1;
    }

    public Priority getStrength() {
        if (strength == null) {
            strength = Priority.Unknown;
        }
        return strength;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getId() {
        return id;
    }


    public WifiStatus(WifiStatus wifiStatusCopy) {
        this.ssid = wifiStatusCopy.ssid;
        this.strength = wifiStatusCopy.strength;
        this.encrypted = wifiStatusCopy.encrypted;
        this.cameraId = wifiStatusCopy.cameraId;
        this.status = wifiStatusCopy.status;
        this.id = wifiStatusCopy.id;
        this.enabled = wifiStatusCopy.enabled;
        this.preferred = wifiStatusCopy.preferred;
        this.visibility = wifiStatusCopy.visibility;
    }

    public void setStatus(ConnectivityState status) {
        this.status = status;
    }

    public void setVisibility(final int visibility) {
        this.visibility = visibility;
    }

    public void merge(WifiStatus newWifiStatus) {
        if (newWifiStatus.ssid != null) {
            ssid = newWifiStatus.ssid;
        }
        // getStrength turns a null strength in the incoming record into Unknown, so a missing
        // strength never overwrites a known one.
        if (newWifiStatus.getStrength() != Priority.Unknown) {
            strength = newWifiStatus.getStrength();
        }
        if (newWifiStatus.id != null) {
            id = newWifiStatus.id;
        }
        // Example: 0b01 merged with 0b10 gives 0b11.
        visibility |= newWifiStatus.visibility;

        if (newWifiStatus.cameraId != null) {
            cameraId = newWifiStatus.cameraId;
        }
        if (newWifiStatus.status != null) {
            status = newWifiStatus.status;
        }

        if (newWifiStatus.enabled != null) {
            enabled = newWifiStatus.enabled;
        }
    }

    @Override
    public int compareTo(@NonNull WifiStatus o) {
        // Higher strength sorts later in an ascending sort (High above Medium above Low above
        // Unknown); equal strengths sort by SSID in reverse case-insensitive order, e.g. with both
        // Medium, this 'alpha' against 'beta' returns a positive number, putting 'beta' first.
        if (getStrength() == o.getStrength()) {
            return o.getSsid().compareToIgnoreCase(this.getSsid());
        } else {
            switch (getStrength()) {
                case High:
                    return 1;
                case Medium:
                    if (o.getStrength() == Priority.High) {
                        return -1;
                    }
                    return 1;
                case Low:
                    if (o.getStrength() == Priority.Unknown) {
                        return 1;
                    }
                    return -1;
                case Unknown:
                    return -1;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WifiStatus that = (WifiStatus) o;
        // Equality uses SSID, status and the derived isEnabled value; hashCode hashes only the
        // SSID, which equal objects always share, so the two stay consistent.
        boolean areEqualStatus = status == that.status;
        boolean areEqualSsid = TextUtils.equals(ssid, that.ssid);
        boolean areEqualEnabled = this.isEnabled() == that.isEnabled();
        return areEqualSsid && areEqualStatus && areEqualEnabled;
    }

    public String getSsid() {
        return ssid;
    }

    public ConnectivityState getStatus() {
        if (status == null) {
            status = ConnectivityState.Unknown;
        }
        return status;
    }

    public int getVisibility() {
        return visibility;
    }

    @Override
    public int hashCode() {
        return ssid != null ? ssid.hashCode() : 0;
    }

    public boolean isConnected() {
        return status != null && status == ConnectivityState.Connected;
    }

    public boolean isEnabled() {
        if (enabled != null) {
            return enabled;
        }
        // With no explicit flag, Disconnected, Connected, Connecting and AccessPointMode count as
        // enabled; Unknown, including a null status that getStatus turns into Unknown, and any
        // other state count as disabled.
        switch (getStatus()) {
            case Disconnected:
            case Connected:
            case Connecting:
            case AccessPointMode:
                return true;
            case Unknown:
            default:
                return false;
        }
    }

    public boolean isEncrypted() {
        return encrypted != null ? encrypted : false;
    }

    /**
     * Two null SSIDs count as the same; a null on one side only, or a null argument, does not
     * match.
     */
    public boolean isSameSsid(WifiStatus w) {
        if (w == null) {
            return false;
        } else if (ssid != null) {
            return ssid.equals(w.ssid);
        } else if (w.ssid == null) {
            return true;
        }
        return false;
    }

    public boolean isValid() {
        // Valid only with a non-empty SSID and both status and strength known; the getters store
        // Unknown in place of nulls while checking.
        return !TextUtils.isEmpty(ssid) && getStatus() != ConnectivityState.Unknown && getStrength() != Priority.Unknown;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setStrength(Priority strength) {
        this.strength = strength;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }

    @Override
    public String toString() {
        return "WifiStatus{" +
                "_ssid='" + ssid + '\'' +
                ", _strength=" + strength +
                ", _status=" + status +
                ", _id='" + id + '\'' +
                ", _enabled=" + enabled +
                '}';
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isEncrypted() ? 1 : 0));
        dest.writeString(ssid);
        // A null cameraId is written as -1, and a null status or strength is written as Unknown's
        // ordinal because the getters fill them in.
        dest.writeInt(cameraId != null ? cameraId : -1);
        dest.writeInt(getStatus().ordinal());
        dest.writeInt(getStrength().ordinal());
        // Encodes enabled as -1 for null, 1 for true and 0 for false, so the reader can restore
        // null.
        dest.writeByte((byte) (getEnabled() != null ? (isEnabled() ? 1 : 0) : -1));
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
