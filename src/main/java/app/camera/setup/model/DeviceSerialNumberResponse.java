package app.camera.setup.model;

import com.google.gson.annotations.SerializedName;

/**
 * Object that represents a response to {@link app.camera.setup.api.CameraMobileApi#fetchDevice},
 * which returns camera serial number property.
 */
public class DeviceSerialNumberResponse {
    /**
     * Gson fills this from the "serialNumber" key of the device response; it stays null when the
     * key is absent.
     */
    @SerializedName("serialNumber")
    private String serialNumber;

    public DeviceSerialNumberResponse(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public String toString() {
        return "DeviceSerialNumberResponse{" +
                "_serialNumber='" + serialNumber + '\'' +
                '}';
    }
}
