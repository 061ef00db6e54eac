package app.camera.setup.model;

import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.AccessPointName;
import com.google.gson.annotations.SerializedName;

/**
 * Object that holds APN settings and status sent to update a SIM card.
 */
public class ApnConfig {
    /**
     * Request body for updateSim; Gson writes the fields under these key names. Neither value is
     * checked here.
     */
    @SerializedName("apn")
    private AccessPointName apn;
    @SerializedName("status")
    private String status;

    public ApnConfig(AccessPointName apn, String status) {
        this.apn = apn;
        this.status = status;
    }

    public AccessPointName getApn() {
        return apn;
    }

    public String getStatus() {
        return status;
    }
}
