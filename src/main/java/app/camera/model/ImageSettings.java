/*
 * Gson model of a camera's image adjustments, usable both to read current values and to build a
 * partial update. Fields are boxed so an unset value stays null. Gson by default leaves null
 * fields out when serializing, so only the values set through the setters are sent.
 */
package app.camera.model;

import com.google.gson.annotations.SerializedName;

public class ImageSettings {

    @SerializedName("brightness")
    private Integer brightness;
    @SerializedName("backlight")
    private String backlight;
    @SerializedName("exposure")
    private String exposure;
    @SerializedName("rotation")
    private Integer rotation;
    @SerializedName("coloredNightview")
    private Boolean coloredNightview;
    @SerializedName("manualNightview")
    private String manualNightview;

    public ImageSettings() {
    }

    public String getBacklight() {
        return backlight;
    }

    public Integer getBrightness() {
        return brightness;
    }

    public String getExposure() {
        return exposure;
    }

    public String getManualNightview() {
        return manualNightview;
    }

    public Integer getRotation() {
        return rotation;
    }

    public Boolean getColoredNightview() {
        return coloredNightview;
    }

    /**
     * Each setter stores its value and returns this, so calls can be chained. The int and boolean
     * setters autobox, so a value once set cannot be cleared back to null through them.
     */
    public ImageSettings setBacklight(String backlight) {
        this.backlight = backlight;
        return this;
    }

    public ImageSettings setBrightness(int brightness) {
        this.brightness = brightness;
        return this;
    }

    public ImageSettings setColoredNightview(boolean coloredNightview) {
        this.coloredNightview = coloredNightview;
        return this;
    }

    public ImageSettings setExposure(String exposure) {
        this.exposure = exposure;
        return this;
    }

    public ImageSettings setManualNightview(String manualNightview) {
        this.manualNightview = manualNightview;
        return this;
    }

    public ImageSettings setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }
}
