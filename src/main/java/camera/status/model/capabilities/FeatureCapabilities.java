/*
 * Records four capability flags from the JSON keys ptz, wifi, playAudio and recordAudio; only the
 * constructor or Gson set them, since there are only getters.
 */
package camera.status.model.capabilities;

import com.google.gson.annotations.SerializedName;

public class FeatureCapabilities {
	@SerializedName("ptz")
	private boolean ptz;

	@SerializedName("wifi")
	private boolean wifi;

	@SerializedName("playAudio")
	private boolean playAudio;

	@SerializedName("recordAudio")
	private boolean recordAudio;

	/**
	 * The argument order is ptz, wifi, playAudio, recordAudio; all four are booleans, so swapped
	 * arguments still compile.
	 */
	public FeatureCapabilities(final boolean ptz, final boolean wifi, final boolean playAudio, final boolean recordAudio) {
		this.ptz = ptz;
		this.wifi = wifi;
		this.playAudio = playAudio;
		this.recordAudio = recordAudio;
	}

	public boolean isPlayAudio() {
		return this.playAudio;
	}

	public boolean isPtz() {
		return this.ptz;
	}

	public boolean isRecordAudio() {
		return this.recordAudio;
	}

	public boolean isWifi() {
		return this.wifi;
	}
}
