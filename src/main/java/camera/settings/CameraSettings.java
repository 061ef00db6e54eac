/*
 * Describes which image controls a camera supports, as read from JSON by Gson. Each capability is
 * a boxed Boolean so a missing key stays null, and each is-getter treats null as false. The option
 * lists are returned as stored and stay null when their key is absent.
 */
package camera.settings;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CameraSettings {

    @SerializedName("backlight")
    private Boolean backlight;
    @SerializedName("backlightOptions")
    private List<String> backlightOptions = null;
    @SerializedName("brightness")
    private Boolean brightness;
    @SerializedName("coloredNightview")
    private Boolean coloredNightview;
    @SerializedName("exposure")
    private Boolean exposure;
    @SerializedName("exposureOptions")
    private List<String> exposureOptions = null;
    @SerializedName("focus")
    private Boolean focus;
    @SerializedName("manualNightview")
    private Boolean manualNightview;
    @SerializedName("manualNightviewOptions")
    private List<String> manualNightviewOptions = null;
    @SerializedName("rotation")
    private Boolean rotation;
    @SerializedName("rotationOptions")
    private List<Integer> rotationOptions = null;
    /**
     * The field name differs in case from the JSON key "shutterspeed", so the annotation supplies
     * the key.
     */
    @SerializedName("shutterspeed")
    private Boolean shutterSpeed;

    /**
     * Returns the stored list itself, so a caller that changes it changes this object; it is null
     * when the JSON lacked the key.
     */
    public List<String> getBacklightOptions() {
        return backlightOptions;
    }

    /**
     * Retrieve exposure options supported by camera
     *
     * @return {@link List} exposure options
     */
    public List<String> getExposureOptions() {
        return exposureOptions;
    }

    /**
     * Retrieve night mode options supported
     *
     * @return {@link List} night mode options
     */
    public List<String> getManualNightviewOptions() {
        return manualNightviewOptions;
    }

    /**
     * Retrieve list of rotation angles supported by the device.
     *
     * @return {@link List} of rotation angles
     */
    public List<Integer> getRotationOptions() {
        return rotationOptions;
    }

    /**
     * The null check comes first, so an absent flag yields false instead of an unboxing
     * NullPointerException; each is-getter below uses the same pattern.
     */
    public boolean isBacklight() {
        return backlight != null && backlight;
    }

    public boolean isBrightness() {
        return brightness != null && brightness;
    }

    public boolean isColoredNightview() {
        return coloredNightview != null && coloredNightview;
    }

    public boolean isExposure() {
        return exposure != null && exposure;
    }

    public boolean isFocus() {
        return focus != null && focus;
    }

    public boolean isManualNightview() {
        return manualNightview != null && manualNightview;
    }

    public boolean isRotation() {
        return rotation != null && rotation;
    }

    public boolean isShutterSpeed() {
        return shutterSpeed != null && shutterSpeed;
    }
}
