package camera.sim;

import com.google.gson.annotations.SerializedName;

/**
 * Pairs an APN with a status string; the status value is not checked here.
 */
public class SimApnStatus {
    @SerializedName("apn")
    private AccessPointName2 apn;
    @SerializedName("status")
    private String status;

    public SimApnStatus(AccessPointName2 apn, String status) {
        this.apn = apn;
        this.status = status;
    }

    public AccessPointName2 getApn() {
        return this.apn;
    }

    public String getStatus() {
        return this.status;
    }
}
