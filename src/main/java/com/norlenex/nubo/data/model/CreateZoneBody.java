/*
 * Request payload for creating a zone: a name, an Address, a list of phone numbers, an email and a
 * status, serialized by Gson and parcelable. Values are set once by the constructor or by
 * unparceling, and only getters follow.
 */
package com.norlenex.nubo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CreateZoneBody implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("address")
    @Expose
    private Address address;
    @SerializedName("phone")
    @Expose
    private List<String> phone = null;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("status")
    @Expose
    private String status;
    public final static Parcelable.Creator<CreateZoneBody> CREATOR = new Creator<CreateZoneBody>() {
        @Override
        public CreateZoneBody createFromParcel(Parcel in) {
            return new CreateZoneBody(in);
        }

        @Override
        public CreateZoneBody[] newArray(int size) {
            return new CreateZoneBody[size];
        }
    };

    /**
     * Stores the given references as they are, including the phone list and the address object, so
     * later changes to them show through the getters.
     */
    public CreateZoneBody(String name, Address address, List<String> phone, String email, String status) {
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.email = email;
        this.status = status;
    }

    public CreateZoneBody(Parcel in) {
        this.name = ((String) in.readValue(String.class.getClassLoader()));
        // The address is read through readValue, which recreates it from the Parcelable data that
        // writeToParcel wrote with writeValue; the Address class loader lets Android find its
        // CREATOR.
        this.address = ((Address) in.readValue(Address.class.getClassLoader()));
        // A fresh list is created for readList to fill, so after unparceling phone is never null.
        this.phone = new ArrayList<String>();
        in.readList(this.phone, (java.lang.String.class.getClassLoader()));
        this.email = ((String) in.readValue(String.class.getClassLoader()));
        this.status = ((String) in.readValue(String.class.getClassLoader()));
    }

    public Address getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public List<String> getPhone() {
        return phone;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(name);
        dest.writeValue(address);
        dest.writeList(phone);
        dest.writeValue(email);
        dest.writeValue(status);
    }

}
