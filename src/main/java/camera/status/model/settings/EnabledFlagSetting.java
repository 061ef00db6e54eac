/*
 * Carries a single read-only enabled flag, taken from the JSON key enabled or the constructor.
 */
package camera.status.model.settings;

import com.google.gson.annotations.SerializedName;

public final class EnabledFlagSetting {
  @SerializedName("enabled")
  private boolean enabled;

  public EnabledFlagSetting(final boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return this.enabled;
  }
}
