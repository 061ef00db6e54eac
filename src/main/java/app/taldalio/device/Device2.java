/*
 * Describes a device type as Gson reads it: capabilities, display and sniffer brand/model, and the
 * local-connection API family. isDb11 and isNubo compare that family id, ignoring case, against
 * two fixed family strings. Capabilities turns each missing flag into false, so a device without a
 * capabilities entry for a feature reads as not having it.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public class Device2 {

    private static final String NUBO_FAMILY = "Nubo";
    private static final String DB11_FAMILY = "DB11";

    @SerializedName(value = "capabilities")
    private Capabilities capabilities;
    /**
     * A primitive, so it reads as 0 when the JSON has no deviceTypeId.
     */
    @SerializedName(value = "deviceTypeId")
    private int deviceTypeId;
    @SerializedName(value = "display")
    private DisplayInfo display;
    @SerializedName(value = "localConnection")
    private ApiFamily localConnection;
    @SerializedName(value = "sniffer")
    private ProductInfo sniffer;

    public Capabilities getCapabilities() {
        return capabilities;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public DisplayInfo getDisplay() {
        return display;
    }

    public ApiFamily getLocalConnection() {
        return localConnection;
    }

    public ProductInfo getSniffer() {
        return sniffer;
    }

    /**
     * Checks localConnection for null before apiFamilyIdOf, which reads the field directly, and
     * then checks the id for null before comparing. The compare ignores case, so "db11" or "Db11"
     * also match DB11_FAMILY. A missing family gives false, not an exception.
     */
    public boolean isDb11() {
        return (localConnection != null) && (ApiFamily.apiFamilyIdOf(localConnection) != null) && ApiFamily.apiFamilyIdOf(localConnection).equalsIgnoreCase(DB11_FAMILY);
    }

    /**
     * Follows the same null-guarded, case-insensitive steps as isDb11, but against NUBO_FAMILY.
     */
    public boolean isNubo() {
        return (localConnection != null) && (ApiFamily.apiFamilyIdOf(localConnection) != null) && ApiFamily.apiFamilyIdOf(localConnection).equalsIgnoreCase(NUBO_FAMILY);
    }

    /**
     * Set of all the camera's capabilities.
     */
    public static class Capabilities {

        @SerializedName(value = "disableWifi")
        private Boolean disableWifi;

        @SerializedName(value = "firmwareUpgrade")
        private Boolean firmwareUpgrade;

        @SerializedName(value = "forgetWifi")
        private Boolean forgetWifi;

        @SerializedName(value = "microphone")
        private Boolean microphone;

        @SerializedName(value = "panTilt")
        private Boolean panTilt;

        @SerializedName(value = "provideFirmwareVersion")
        private Boolean provideFirmwareVersion;

        @SerializedName(value = "saveMultipleWifi")
        private Boolean saveMultipleWifi;

        @SerializedName(value = "speaker")
        private Boolean speaker;

        @SerializedName(value = "wifi")
        private Boolean wifi;

        @SerializedName(value = "zoom")
        private Boolean zoom;

        /**
         * Each getter in Capabilities maps a null Boolean (key missing in the JSON) to false, and
         * otherwise returns the parsed value.
         */
        public boolean isDisableWifi() {
            return (disableWifi != null) && disableWifi;
        }

        public boolean isFirmwareUpgrade() {
            return (firmwareUpgrade != null) && firmwareUpgrade;
        }

        public boolean isForgetWifi() {
            return (forgetWifi != null) && forgetWifi;
        }

        public boolean isMicrophone() {
            return (microphone != null) && microphone;
        }

        public boolean isPanTilt() {
            return (panTilt != null) && panTilt;
        }

        public boolean isProvideFirmwareVersion() {
            return (provideFirmwareVersion != null) && provideFirmwareVersion;
        }

        public boolean isSaveMultipleWifi() {
            return (saveMultipleWifi != null) && saveMultipleWifi;
        }

        public boolean isSpeaker() {
            return (speaker != null) && speaker;
        }

        public boolean isWifi() {
            return (wifi != null) && wifi;
        }

        public boolean isZoom() {
            return (zoom != null) && zoom;
        }
    }

    public static class ApiFamily {

        @SerializedName(value = "apiFamilyId")
        private String apiFamilyId;

        /**
         * Private, so instances come only from deserialization.
         */
        private ApiFamily() {}

        /**
         * Reads the field of the given instance and does no null check of its own. The callers in
         * this class check the argument for null first.
         */
        public static String apiFamilyIdOf(ApiFamily apiFamily) {
            return apiFamily.apiFamilyId;
        }

        public String getApiFamilyId() {
            return apiFamilyId;
        }
    }

    public static class ProductInfo {

        @SerializedName(value = "brand")
        private String brand;

        @SerializedName(value = "model")
        private String model;

        private ProductInfo() {}

        public String getBrand() {
            return brand;
        }

        public String getModel() {
            return model;
        }
    }

    /**
     * Has the same brand and model keys as ProductInfo. Unlike ProductInfo, it keeps the default
     * public constructor.
     */
    public static class DisplayInfo {

        @SerializedName(value = "brand")
        private String brand;

        @SerializedName(value = "model")
        private String model;

        public String getBrand() {
            return brand;
        }

        public String getModel() {
            return model;
        }
    }
}
