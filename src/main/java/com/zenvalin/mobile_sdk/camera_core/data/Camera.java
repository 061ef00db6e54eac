/*
 * Extends the generic device record with optional SystemProperties, which are parcelled after the
 * Device fields. The three-argument constructor leaves systemProperties null, and writeParcelable
 * and readParcelable carry that null across, so readers of getSystemProperties must expect it.
 */
package com.zenvalin.mobile_sdk.camera_core.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Camera extends Device {
    private SystemProperties systemProperties;

    public SystemProperties getSystemProperties() {
        return systemProperties;
    }

    public Camera (Address address, DeviceModelInfo deviceModelInfo, int typeId) {
        super(address, deviceModelInfo, typeId);
    }

    public Camera (Address address, DeviceModelInfo deviceModelInfo, int typeId, SystemProperties systemProperties) {
        super(address, deviceModelInfo, typeId);
        this.systemProperties = systemProperties;
    }


    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after everything Device writes, so Camera(Parcel) must call super(in) first to
        // consume the Device fields before reading this one.
        dest.writeParcelable(this.systemProperties, flags);
    }

    public Camera(Parcel in) {
        super(in);
        this.systemProperties = in.readParcelable(SystemProperties.class.getClassLoader());
    }

    public static final Parcelable.Creator<Camera> CREATOR = new Parcelable.Creator<Camera>() {
        @Override
        public Camera createFromParcel(Parcel source) {
            return new Camera(source);
        }

        @Override
        public Camera[] newArray(int size) {
            return new Camera[size];
        }
    };
}
