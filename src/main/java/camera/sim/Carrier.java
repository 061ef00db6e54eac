/*
 * A mobile carrier with its country code, mcc and mnc values and the APNs it offers; CarrierLookup
 * groups carriers by countryIso and sorts them by name through compareTo.
 */
package camera.sim;

import com.google.gson.annotations.SerializedName;

public class Carrier implements Comparable<Carrier> {
    @SerializedName("accessPointNames")
    private AccessPointName[] accessPointNames;
    @SerializedName("countryIso")
    private String countryIso;
    @SerializedName("mcc")
    private String mcc;
    @SerializedName("mnc")
    private String mnc;
    @SerializedName("name")
    private String name;

    public Carrier(final AccessPointName[] accessPointNames, final String countryIso, final String mcc, final String mnc, final String name) {
        this.accessPointNames = accessPointNames;
        this.countryIso = countryIso;
        this.mcc = mcc;
        this.mnc = mnc;
        this.name = name;
    }

    /**
     * Case-sensitive name comparison; two carriers with the same name compare as 0, so a sorted
     * set keeps only the first one added.
     */
    public int compareTo(Carrier another) {
        return this.name.compareTo(another.name);
    }

    /**
     * May be null; CarrierLookup checks for that before iterating.
     */
    public AccessPointName[] getAccessPointNames() {
        return this.accessPointNames;
    }

    public String getCountryIso() {
        return this.countryIso;
    }

    public String getMcc() {
        return this.mcc;
    }

    public String getMnc() {
        return this.mnc;
    }

    public String getName() {
        return this.name;
    }

    public String toString() {
        return this.name;
    }
}
