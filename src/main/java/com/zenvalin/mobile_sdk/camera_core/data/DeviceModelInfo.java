/*
 * Immutable brand and model pair describing a device's make, parcelled as two strings. Both fields
 * are final, so they are set only by the two-argument constructor or the Parcel constructor, and
 * the latter must read brand before model to match writeToParcel.
 */
package com.zenvalin.mobile_sdk.camera_core.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceModelInfo implements Parcelable {
    private final String brand;
    private final String model;

    /**
     * Accepts nulls, which the Parcel string calls carry through unchanged.
     */
    public DeviceModelInfo(String brand, String model) {
        this.brand = brand;
        this.model = model;
    }

    public String getBrand() { return brand; }
    public String getModel() { return model; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brand);
        dest.writeString(this.model);
    }

    public DeviceModelInfo(Parcel in) {
        this.brand = in.readString();
        this.model = in.readString();
    }

    public static final Parcelable.Creator<DeviceModelInfo> CREATOR = new Parcelable.Creator<DeviceModelInfo>() {
        @Override
        public DeviceModelInfo createFromParcel(Parcel source) {
            return new DeviceModelInfo(source);
        }

        @Override
        public DeviceModelInfo[] newArray(int size) {
            return new DeviceModelInfo[size];
        }
    };
}
