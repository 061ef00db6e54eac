/*
 * Holds a device's network location (IP, port and MAC, all as strings) and lets it travel between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * three fields in the same order, ip then port then mac, because a Parcel is read back by
 * position.
 */
package com.zenvalin.mobile_sdk.camera_core.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Address implements Parcelable {
    private String ip;
    private String port;
    private String mac;

    public Address(String ip, String port, String mac) {
        this.ip = ip;
        this.port = port;
        this.mac = mac;
    }

    public String getIp() { return ip; }

    public String getMac() { return mac; }

    public String getPort() {
        return port;
    }

    public void setIp(String ip) { this.ip = ip; }

    public void setMac(String mac) { this.mac = mac; }

    public void setPort(String port) {
        this.port = port;
    }

    @Override
    public String toString() {
        // Used for logging. Null fields print as the text null, e.g. Address{_ip='null',
        // _port='80', _mac='null'}.
        return "Address{" +
                "_ip='" + ip + "'" +
                ", _port='" + port + "'" +
                ", _mac='" + mac + "'" +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ip);
        dest.writeString(this.port);
        dest.writeString(this.mac);
    }

    /**
     * Reads in the order writeToParcel wrote, so a new field must be added at the same position in
     * both methods.
     */
    public Address(Parcel in) {
        this.ip = in.readString();
        this.port = in.readString();
        this.mac = in.readString();
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
