/*
 * Holds one enabled flag from the JSON key enabled, set once and exposed read-only.
 */
package camera.status.model.settings;

import com.google.gson.annotations.SerializedName;

public final class ActivationSetting {
  @SerializedName("enabled")
  private boolean enabled;

  public ActivationSetting(final boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return this.enabled;
  }
}
