/*
 * A camera's SIM card as sent in JSON, holding its APN, carrier, ICCID and IMSI identifiers,
 * metered flag and status text; cameraId has no SerializedName, and the only way to set it here is
 * withCameraId, which returns a new copy.
 */
package camera.sim;

import com.google.gson.annotations.SerializedName;

public class SimCard {

    @SerializedName("apn")
    private AccessPointName apn;
    /**
     * Stays 0 from both constructors; only withCameraId assigns it.
     */
    private long cameraId;
    @SerializedName("carrier")
    private Carrier carrier;
    @SerializedName("iccid")
    private String iccid;
    @SerializedName("imsi")
    private String imsi;
    @SerializedName("metered")
    private boolean metered;
    @SerializedName("status")
    private String status;

    /**
     * Status-only form, leaving every other field null, false or 0.
     */
    public SimCard(String status) {
        this.status = status;
    }

    /**
     * Leaves cameraId at 0; withCameraId builds on this constructor to attach one.
     */
    public SimCard(AccessPointName apn, Carrier carrier, String iccid, String imsi, boolean metered, String status) {
        this.apn = apn;
        this.carrier = carrier;
        this.iccid = iccid;
        this.imsi = imsi;
        this.metered = metered;
        this.status = status;
    }

    public AccessPointName getApn() {
        return this.apn;
    }

    public long getCameraId() {
        return this.cameraId;
    }

    public Carrier getCarrier() {
        return this.carrier;
    }

    public String getIccid() {
        return this.iccid;
    }

    public String getImsi() {
        return this.imsi;
    }

    public String getStatus() {
        return this.status;
    }

    public boolean isMetered() {
        return this.metered;
    }

    public SimCard withCameraId(long cameraId) {
        // The copy shares the same APN and Carrier objects, and the receiver keeps its own
        // cameraId.
        SimCard copy = new SimCard(this.apn, this.carrier, this.iccid, this.imsi, this.metered, this.status);
        copy.cameraId = cameraId;
        return copy;
    }

    public String toString() {
        return "SimCard{_apn=" + this.apn + ", _imsi='" + this.imsi + '\'' + ", _iccid='" + this.iccid + '\'' + ", _carrier=" + this.carrier + ", _metered=" + this.metered + ", _status='" + this.status + '\'' + ", _cameraId=" + this.cameraId + '}';
    }
}
