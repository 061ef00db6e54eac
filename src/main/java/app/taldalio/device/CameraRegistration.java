/*
 * Request body for registering a camera. Gson writes it as subscriptionId, imsi and a nested
 * camera object that holds serial and name.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public class CameraRegistration {
    @SerializedName("subscriptionId")
    private final String subscriptionId;
    @SerializedName("camera")
    private CameraInfo camera;
    @SerializedName("imsi")
    private final String imsi;

    public CameraRegistration(String cameraName, String serialNumber, String subscriptionId, String imsi) {

        this.subscriptionId = subscriptionId;
        // The outer constructor takes name before serial, but CameraInfo takes serial first. The
        // swapped order here puts each value in its right JSON field.
        this.camera = new CameraInfo(serialNumber, cameraName);
        this.imsi = imsi;
    }

    @SuppressWarnings("unused")
    public static class CameraInfo {
        @SerializedName("serial")
        private String serial;
        @SerializedName("name")
        private String name;

        private CameraInfo(String serialNumber, String cameraName) {
            this.serial = serialNumber;
            this.name = cameraName;
        }
    }
}
