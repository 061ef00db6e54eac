/*
 * Immutable value holding a camera hotspot's ESSID. It passes between Android components as a
 * Parcelable by writing and reading that one string.
 */
package com.zenvalin.mobile_sdk.wizard.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the ESSID of a camera hotspot.
 */
public class CameraHotspot implements Parcelable {

    final private String essid;

    public CameraHotspot(final String essid) {
        this.essid = essid;
    }

    public String getEssid() {
        return essid;
    }

    @Override
    public String toString() {
        return "CameraHotspot{" +
                "_essid='" + essid + '\'' +
                '}';
    }

    /*
    Parcelable implementation
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(essid);
    }

    /**
     * Android's Parcelable contract needs this public static CREATOR, which rebuilds instances
     * through the Parcel constructor.
     */
    public static final Creator<CameraHotspot> CREATOR = new Creator<CameraHotspot>() {
        @Override
        public CameraHotspot createFromParcel(Parcel in) {
            return new CameraHotspot(in);
        }

        @Override
        public CameraHotspot[] newArray(int size) {
            return new CameraHotspot[size];
        }
    };

    /**
     * Reads the string that writeToParcel wrote; a null ESSID comes back as null.
     */
    public CameraHotspot(Parcel in) {
        essid = in.readString();
    }
}
