/*
 * Pairs an access point name with a status string for it; both are set once, by the constructor or
 * by deserialization, and nothing here changes them.
 */
package camera.sim;

import com.google.gson.annotations.SerializedName;

public class SimApnStatus {
    @SerializedName("apn")
    private AccessPointName apn;
    @SerializedName("status")
    private String status;

    public SimApnStatus(AccessPointName apn, String status) {
        this.apn = apn;
        this.status = status;
    }

    public AccessPointName getApn() {
        return this.apn;
    }

    public String getStatus() {
        return this.status;
    }
}
