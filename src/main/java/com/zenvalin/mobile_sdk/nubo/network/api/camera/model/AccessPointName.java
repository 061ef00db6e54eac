/*
 * Holds a cellular access point: its name, username, password, auto-confirm flag and time windows.
 * Gson fills the fields from JSON through the serialized names, and Parcelable lets instances
 * cross Android components. Instances sort and print by name alone, and isDefault compares the
 * name with a fixed constant. The parcel carries name, username, password and autoConfirm but not
 * ranges, so a copy read from a parcel has null ranges.
 */
package com.zenvalin.mobile_sdk.nubo.network.api.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import app.camera.setup.model.SetupEvent;
import app.camera.setup.model.TimeWindow;

public class AccessPointName implements Parcelable, SetupEvent, Comparable<AccessPointName> {

    private static final String DEFAULT_NAME = "mobile.een.apn";

    public static final Parcelable.Creator<AccessPointName> CREATOR = new Parcelable.Creator<AccessPointName>() {
        @Override
        public AccessPointName createFromParcel(Parcel source) {
            return new AccessPointName(source);
        }

        @Override
        public AccessPointName[] newArray(int size) {
            return new AccessPointName[size];
        }
    };

    /**
     * Constructor.
     * @param name The name
     * @param username The username
     * @param password The password
     */
    public AccessPointName(String name, String username, String password) {
        this.name = name;
        this.username = username;
        this.password = password;
    }

    @Override
    public int compareTo(@NonNull AccessPointName o) {
        // Plain String ordering of names; a null name on either side throws NullPointerException.
        return this.name.compareTo(o.name);
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Returns the array held by this object, so a caller's changes to its elements show up here.
     */
    public TimeWindow[] getRanges() {
        return ranges;
    }

    public String getUsername() {
        return username;
    }

    public boolean isAutoConfirm() {
        return autoConfirm;
    }

    /**
     * Checks if the name is the default.
     * @return True if the name is the default.
     */
    public boolean isDefault() {
        // Exact, case-sensitive match; a null name throws NullPointerException.
        return name.equals(DEFAULT_NAME);
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: name, username, password, then
        // autoConfirm as one byte (1 for true, 0 for false).
        dest.writeString(this.name);
        dest.writeString(this.username);
        dest.writeString(this.password);
        dest.writeByte((byte) (this.autoConfirm ? 1 : 0));
    }

    public AccessPointName(Parcel in) {
        this.name = in.readString();
        this.username = in.readString();
        this.password = in.readString();
        // Any nonzero byte reads as true.
        this.autoConfirm = in.readByte() != 0;
    }

    /** The name of the access point. */
    @SerializedName("name")
    private String name;

    /** The user name. */
    @SerializedName("username")
    private String username;

    /** The password. */
    @SerializedName("password")
    private String password;

    /** The auto-confirm flag. */
    @SerializedName("autoConfirm")
    private boolean autoConfirm;

    /** The ranges. */
    @SerializedName("ranges")
    private TimeWindow[] ranges;
}
