/*
 * Describes movement support through panTilt and zoom flags plus a preset count, each read from
 * JSON or set once by the constructor.
 */
package camera.status.model.capabilities;

import com.google.gson.annotations.SerializedName;

public class PtzCapabilities {
	@SerializedName("panTilt")
	private boolean panTilt;

	@SerializedName("zoom")
	private boolean zoom;

	/**
	 * Stays 0 when the key is missing; nothing here rejects a negative count.
	 */
	@SerializedName("nrOfPresets")
	private int nrOfPresets;

	public PtzCapabilities(final boolean panTilt, final boolean zoom, final int nrOfPresets) {
		this.panTilt = panTilt;
		this.zoom = zoom;
		this.nrOfPresets = nrOfPresets;
	}

	public int getNrOfPresets() {
		return this.nrOfPresets;
	}

	public boolean isPanTilt() {
		return this.panTilt;
	}

	public boolean isZoom() {
		return this.zoom;
	}
}
