/*
 * Stores one boolean under the JSON key enabled, with no way to change it after construction.
 */
package camera.status.model.settings;

import com.google.gson.annotations.SerializedName;

public final class OnOffSetting {
  @SerializedName("enabled")
  private boolean enabled;

  public OnOffSetting(final boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return this.enabled;
  }
}
