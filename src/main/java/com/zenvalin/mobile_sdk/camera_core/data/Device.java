/*
 * Base Parcelable record for a discovered device: its address, model info, a numeric type id and
 * an online flag; Camera adds fields on top. Nested Address and DeviceModelInfo are parcelled
 * through their own CREATORs. The read constructor must consume values in exactly the write order:
 * address, modelInfo, typeId, then the online byte.
 */
package com.zenvalin.mobile_sdk.camera_core.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Device implements Parcelable {
    /**
     * Starts false in the field constructor and has no setter, so it changes only through
     * parcelling.
     */
    private boolean online;

    private Address address;
    private DeviceModelInfo modelInfo;
    private int typeId;

    public Boolean getOnline() {
        return online;
    }

    public Address getAddress() {
        return address;
    }

    public DeviceModelInfo getModelInfo() {
        return modelInfo;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setModelInfo(DeviceModelInfo newDeviceModelInfo) {
        this.modelInfo = newDeviceModelInfo;
    }

    public void setTypeId(int newDeviceTypeId) {
        typeId = newDeviceTypeId;
    }


    public Device(Address address, DeviceModelInfo deviceModelInfo, int typeId) {
        this.address = address;
        this.modelInfo = deviceModelInfo;
        this.typeId = typeId;
        this.online = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.address, flags);
        dest.writeParcelable(this.modelInfo, flags);
        dest.writeInt(this.typeId);
        // Encodes the flag as one byte: 1 when online, 0 when not.
        dest.writeByte((byte) (this.getOnline() == null ? -1 : this.getOnline() ? 1 : 0));
    }

    /**
     * Subclasses call this as super(in), which leaves the parcel positioned at the first subclass
     * field.
     */
    public Device(Parcel in) {
        this.address = in.readParcelable(Address.class.getClassLoader());
        this.modelInfo = in.readParcelable(DeviceModelInfo.class.getClassLoader());
        this.typeId = in.readInt();

        byte onlineByte = in.readByte();
        this.online   = onlineByte < 0 ? null : onlineByte > 0;
    }

    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
