package com.zenvalin.mobile_sdk.nubo.network.api.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.camera.setup.model.SetupEvent;

public class WifiNetwork implements Parcelable, SetupEvent {

    public static final Parcelable.Creator<WifiNetwork> CREATOR = new Parcelable.Creator<WifiNetwork>() {
        @Override
        public WifiNetwork createFromParcel(Parcel source) {
            return new WifiNetwork(source);
        }

        @Override
        public WifiNetwork[] newArray(int size) {
            return new WifiNetwork[size];
        }
    };

    /**
     * encryption, strength and state stay null here, and getStrength then reports 0.
     */
    public WifiNetwork(String essid, String password) {
        this.essid = essid;
        this.password = password;
    }

    /**
     * Creates a new WifiNetwork with this essid and the given password.
     *
     * @param password New password.
     * @return The new WifiNetwork.
     */
    public WifiNetwork withPassword(String password) {
        // The copy keeps only essid and the new password. Encryption, strength and state are not
        // carried over.
        return new WifiNetwork(essid, password);
    }

    @Override
    public int describeContents() { return 0; }

    public String getEncryption() {
        return encryption;
    }

    /**
     * Never returns null; a missing essid reads as an empty string.
     */
    public String getEssid() {
        return essid == null ? "" : essid;
    }

    public String getPassword() {
        return password;
    }

    public Availability getState() {
        return state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WifiNetwork that = (WifiNetwork) o;
        // equals also compares encryption, while hashCode uses essid alone, so equal objects still
        // share a hash. Both calls need essid to be non-null; a null encryption equals only another
        // null encryption.
        return essid.equals(that.essid) &&
                (encryption == null ? that.encryption == null : encryption.equals(that.encryption));
    }

    public int getStrength() {
        return (strength != null) ? strength : 0;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Copies the encryption, strength and state of another WifiNetwork into this one.
     *
     * @param source The update source
     */
    public void updateFrom(WifiNetwork source) {
        // Copies nulls as well. essid and password are left untouched.
        encryption = source.encryption;
        strength = source.strength;
        state = source.state;
    }

    @Override
    public int hashCode() {
        return essid.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.encryption);
        dest.writeString(this.essid);
        // A null strength is written as 0, so after a round trip getStrength reports 0 either way.
        // state is not parcelled and comes back null.
        dest.writeInt(this.strength != null ? this.strength : 0);
        dest.writeString(this.password);
    }

    /**
     * Constructor.
     *
     * @param essid The essid
     * @param encryption The encryption
     * @param strength Signal strength
     */
    public WifiNetwork(String essid, String encryption, int strength) {
        this.encryption = encryption;
        this.essid = essid;
        this.strength = strength;
    }

    public WifiNetwork(Parcel in) {
        this.encryption = in.readString();
        this.essid = in.readString();
        this.strength = in.readInt();
        this.password = in.readString();
    }

    @SerializedName("encryption")
    private String encryption;

    @SerializedName("essid")
    private String essid;

    @SerializedName("password")
    private String password;

    @SerializedName("state")
    private Availability state;

    /**
     * Boxed so that a missing JSON key stays null instead of becoming 0.
     */
    @SerializedName("strengthPercentage")
    private Integer strength;

    /**
     * The lower-case constant names are the values Gson matches by name in JSON, "online" and
     * "offline".
     */
    public enum Availability {
        online, offline
    }
}
