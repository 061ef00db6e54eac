/*
 * Describes a mobile carrier: its name, MCC, MNC, country ISO code and an array of
 * AccessPointName. Gson fills it from JSON, and Parcelable copies it between components, with the
 * nested access points going through AccessPointName.CREATOR. Carriers sort and print by name.
 * retainDefaultApn narrows the access point array to the one entry whose name equals the default
 * constant.
 */
package com.zenvalin.mobile_sdk.nubo.network.api.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Carrier implements Parcelable, Comparable<Carrier> {

    private static final String DEFAULT_NAME = "mobile.een.apn";

    public static final Parcelable.Creator<Carrier> CREATOR = new Parcelable.Creator<Carrier>() {
        @Override
        public Carrier createFromParcel(Parcel source) {
            return new Carrier(source);
        }

        @Override
        public Carrier[] newArray(int size) {
            return new Carrier[size];
        }
    };

    /**
     * The read order must match writeToParcel: name, mcc, mnc, the access point array, then
     * countryIso; reordering either side shifts every later field.
     */
    public Carrier(Parcel in) {
        name = in.readString();
        mcc = in.readString();
        mnc = in.readString();
        // createTypedArray returns null when a null array was written, so accessPointNames may be
        // null after unparcelling.
        accessPointNames = in.createTypedArray(AccessPointName.CREATOR);
        countryIso = in.readString();
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public int compareTo(Carrier o) {
        // A null name on either carrier throws NullPointerException.
        return name.compareTo(o.name);
    }

    public AccessPointName[] getAccessPointNames() {
        return accessPointNames;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores the caller's array without copying it.
     */
    public void setAccessPointNames(AccessPointName[] accessPointNames) {
        this.accessPointNames = accessPointNames;
    }

    /**
     * Keeps only the default access point in the access point names.
     */
    public void retainDefaultApn() {
        // With names ["a", "mobile.een.apn", "b"], the array becomes just the second entry. If
        // there are duplicates, the first match wins. With no match, the array is left unchanged.
        // A null array or a null entry name throws NullPointerException.
        for (AccessPointName accessPointName : accessPointNames)
            if (accessPointName.getName().equals(DEFAULT_NAME)) {
                accessPointNames = new AccessPointName[] { accessPointName };
                return;
            }
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.mcc);
        dest.writeString(this.mnc);
        dest.writeTypedArray(this.accessPointNames, flags);
        dest.writeString(this.countryIso);
    }

    @SerializedName("name")
    private String name;

    @SerializedName("mcc")
    private String mcc;

    @SerializedName("mnc")
    private String mnc;

    @SerializedName("accessPointNames")
    private AccessPointName[] accessPointNames;

    @SerializedName("countryIso")
    private String countryIso;
}
