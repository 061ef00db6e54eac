/*
 * Holds which detection triggers are on, mapped by Gson, where each analytics flag accepts either
 * a camelCase key or a dotted alternate key. Fields are nullable Booleans so an absent key stays
 * null, and every getter reports null as false. isAnyAnalytics combines the four analytics getters
 * and ignores audio, videoMotion, pir and doorbell.
 */
package camera.status.model.settings;

import com.google.gson.annotations.SerializedName;

public class DetectionSettings {
	@SerializedName(alternate = "analytics.object.area", value = "analyticsObjectArea")
	private Boolean analyticsObjectArea;

	@SerializedName(alternate = "analytics.object.tripWire", value = "analyticsObjectTripWire")
	private Boolean analyticsObjectTripWire;

	@SerializedName(alternate = "analytics.person.area", value = "analyticsPersonArea")
	private Boolean analyticsPersonArea;

	@SerializedName(alternate = "analytics.person.tripWire", value = "analyticsPersonTripWire")
	private Boolean analyticsPersonTripWire;

	@SerializedName("audio")
	private Boolean audio;

	@SerializedName("videoMotion")
	private Boolean videoMotion;

	@SerializedName("pir")
	private Boolean pir;

	@SerializedName("doorbell")
	private Boolean doorbell;

	public boolean isAnalyticsObjectArea() {
		return this.analyticsObjectArea != null && this.analyticsObjectArea;
	}

	public boolean isAnalyticsObjectTripWire() {
		return this.analyticsObjectTripWire != null && this.analyticsObjectTripWire;
	}

	public boolean isAnalyticsPersonArea() {
		return this.analyticsPersonArea != null && this.analyticsPersonArea;
	}

	public boolean isAnalyticsPersonTripWire() {
		return this.analyticsPersonTripWire != null && this.analyticsPersonTripWire;
	}

	public boolean isAudio() {
		return this.audio != null && this.audio;
	}

	public boolean isDoorbell() {
		return this.doorbell != null && this.doorbell;
	}

	public boolean isPir() {
		return this.pir != null && this.pir;
	}

	/**
	 * Example: only analyticsPersonTripWire true gives true; all four analytics fields null gives
	 * false, even when videoMotion is true.
	 */
	public boolean isAnyAnalytics() {
		return isAnalyticsObjectArea()
				|| isAnalyticsObjectTripWire()
				|| isAnalyticsPersonArea()
				|| isAnalyticsPersonTripWire();
	}

	public boolean isVideoMotion() {
		return this.videoMotion != null && this.videoMotion;
	}
}
