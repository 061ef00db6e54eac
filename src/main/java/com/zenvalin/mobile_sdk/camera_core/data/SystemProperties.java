/*
 * Immutable record of a name plus two numeric ids (zoneId, cameraId) attached to a Camera,
 * parcelled as one string followed by two longs. Values are set only at construction, either
 * directly or from a Parcel.
 */
package com.zenvalin.mobile_sdk.camera_core.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemProperties implements Parcelable {
    private final String name;
    private final long zoneId;
    private final long cameraId;

    public SystemProperties(String name, long zoneId, long cameraId) {
        this.name = name;
        this.zoneId = zoneId;
        this.cameraId = cameraId;
    }

    public long getCameraId() {
        return cameraId;
    }

    public String getName() { return name; }

    public long getZoneId() { return zoneId; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeLong(this.zoneId);
        dest.writeLong(this.cameraId);
    }

    /**
     * Must read name, zoneId and cameraId in that order. Swapping the two readLong calls would
     * silently exchange the ids, since both are longs.
     */
    public SystemProperties(Parcel in) {
        this.name = in.readString();
        this.zoneId = in.readLong();
        this.cameraId = in.readLong();
    }

    public static final Parcelable.Creator<SystemProperties> CREATOR = new Parcelable.Creator<SystemProperties>() {
        @Override
        public SystemProperties createFromParcel(Parcel source) {
            return new SystemProperties(source);
        }

        @Override
        public SystemProperties[] newArray(int size) {
            return new SystemProperties[size];
        }
    };
}
