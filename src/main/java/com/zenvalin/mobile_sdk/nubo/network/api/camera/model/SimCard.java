/*
 * Describes a SIM card: ICCID, IMSI, status text, and its nested Carrier and AccessPointName. Gson
 * fills it through the serialized names after the no-argument constructor. Parcelable copies it
 * with the nested objects stored through writeParcelable and rebuilt with readParcelable.
 */
package com.zenvalin.mobile_sdk.nubo.network.api.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SimCard implements Parcelable {

    public static final Parcelable.Creator<SimCard> CREATOR = new Parcelable.Creator<SimCard>() {
        @Override
        public SimCard createFromParcel(Parcel source) {
            return new SimCard(source);
        }

        @Override
        public SimCard[] newArray(int size) {
            return new SimCard[size];
        }
    };

    /**
     * Leaves every field null; Gson sets them afterwards.
     */
    public SimCard() {}

    public AccessPointName getApn() {
        return apn;
    }

    public Carrier getCarrier() {
        return carrier;
    }

    public String getIccid() {
        return iccid;
    }

    public String getImsi() {
        return imsi;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public String toString() {
        // Leaves out iccid and apn; the carrier prints through Carrier.toString, which gives its
        // name.
        return "SimCard{" +
                "_imsi='" + imsi + '\'' +
                ", _carrier=" + carrier +
                ", _status='" + status + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order (imsi, iccid, carrier, apn, status) differs from the field declaration
        // order. Only the match with the Parcel constructor matters.
        dest.writeString(this.imsi);
        dest.writeString(this.iccid);
        // writeParcelable records the class name and accepts null. The reader then needs a class
        // loader that can find Carrier and AccessPointName to rebuild them through their CREATOR.
        dest.writeParcelable(this.carrier, flags);
        dest.writeParcelable(this.apn, flags);
        dest.writeString(this.status);
    }

    public SimCard(Parcel in) {
        this.imsi = in.readString();
        this.iccid = in.readString();
        // A null carrier or apn written earlier reads back as null.
        this.carrier = in.readParcelable(Carrier.class.getClassLoader());
        this.apn = in.readParcelable(AccessPointName.class.getClassLoader());
        this.status = in.readString();
    }

    @SerializedName("iccid")
    private String iccid;

    @SerializedName("imsi")
    private String imsi;

    @SerializedName("carrier")
    private Carrier carrier;

    @SerializedName("apn")
    private AccessPointName apn;

    @SerializedName("status")
    private String status;
}
