/*
 * Reports a device's cellular modem: its APN, enabled flag, IMEI, IMSI, online flag and state
 * text. Instances normally come from Gson through the serialized names or from a Parcel. The
 * boolean constructor builds one locally with only enabled set. Parcelable writes and reads all
 * six fields in one fixed order.
 */
package com.zenvalin.mobile_sdk.nubo.network.api.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Mobile implements Parcelable {

    public static final Parcelable.Creator<Mobile> CREATOR = new Parcelable.Creator<Mobile>() {
        @Override
        public Mobile createFromParcel(Parcel source) {
            return new Mobile(source);
        }

        @Override
        public Mobile[] newArray(int size) {
            return new Mobile[size];
        }
    };

    /**
     * Every other field stays at its default: null strings and online false.
     */
    public Mobile(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int describeContents() { return 0; }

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
        // Prints all six fields, IMEI and IMSI included.
        return "Mobile{" +
                "_apn='" + apn + '\'' +
                ", _enabled=" + enabled +
                ", _imei='" + imei + '\'' +
                ", _imsi='" + imsi + '\'' +
                ", _online=" + online +
                ", _state='" + state + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: apn, enabled byte, imei, imsi, online byte,
        // state. Each boolean is one byte, 1 for true.
        dest.writeString(this.apn);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.imei);
        dest.writeString(this.imsi);
        dest.writeByte((byte) (this.online ? 1 : 0));
        dest.writeString(this.state);
    }

    public Mobile(Parcel in) {
        this.apn = in.readString();
        this.enabled = in.readByte() != 0;
        this.imei = in.readString();
        this.imsi = in.readString();
        this.online = in.readByte() != 0;
        this.state = in.readString();
    }

    @SerializedName("apn")
    private String apn;

    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("imei")
    private String imei;

    @SerializedName("imsi")
    private String imsi;

    @SerializedName("online")
    private boolean online;

    @SerializedName("state")
    private String state;
}
