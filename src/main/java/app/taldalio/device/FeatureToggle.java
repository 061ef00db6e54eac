/*
 * Wraps one on/off flag that Gson maps from the JSON key enabled and that callers may flip through
 * the setter.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public class FeatureToggle {

  @SerializedName("enabled")
  private boolean enabled;

  public FeatureToggle(final boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }
}
