/*
 * Wraps one serial number string under the serialNumber key. It can be built with a value or
 * changed later through the setter.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public class DeviceSerialNumberResponse {
    @SerializedName("serialNumber") private String serialNumber;

    public DeviceSerialNumberResponse(String serialNumber) {
        // Explicit call to Object's constructor. It has no effect beyond the implicit one.
        super();
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public String toString() {
        return "DeviceSerialNumberResponse{" +
                "_serialNumber='" + serialNumber + '\'' +
                '}';
    }
}
