/*
 * Keeps one enabled flag from JSON or the constructor and only exposes it through a getter.
 */
package camera.status.model.settings;

import com.google.gson.annotations.SerializedName;

public final class SimpleToggleSetting {
	@SerializedName("enabled")
	private boolean enabled;

	public SimpleToggleSetting(final boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return this.enabled;
	}
}
