/*
 * Postal address made of five optional strings, read from JSON by Gson and carried between Android
 * components as a Parcelable.
 */
package com.norlenex.nubo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Address implements Parcelable {

    @SerializedName("streetAddress")
    @Expose
    private String streetAddress;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("region")
    @Expose
    private String region;
    @SerializedName("postalCode")
    @Expose
    private String postalCode;
    @SerializedName("country")
    @Expose
    private String country;
    public final static Parcelable.Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    /**
     * Reads the five values in the same order writeToParcel writes them; changing the order on one
     * side alone would shift every later field. Nulls written by writeValue come back as null.
     */
    public Address(Parcel in) {
        this.streetAddress = ((String) in.readValue(String.class.getClassLoader()));
        this.city = ((String) in.readValue(String.class.getClassLoader()));
        this.region = ((String) in.readValue(String.class.getClassLoader()));
        this.postalCode = ((String) in.readValue(String.class.getClassLoader()));
        this.country = ((String) in.readValue(String.class.getClassLoader()));
    }

    /**
     * Leaves every part null; there are no setters, so such an instance stays empty unless Gson
     * fills its fields.
     */
    public Address() {
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getRegion() {
        return region;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(streetAddress);
        dest.writeValue(city);
        dest.writeValue(region);
        dest.writeValue(postalCode);
        dest.writeValue(country);
    }

}
