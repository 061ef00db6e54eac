/*
 * Holds two nullable flags from JSON, enabled and personDetectionOnly, each reported as false when
 * absent or null.
 */
package camera.status.model.settings;

import com.google.gson.annotations.SerializedName;

public final class PersonDetectionSettings {
  @SerializedName("enabled")
  private Boolean enabled;

  @SerializedName("personDetectionOnly")
  private Boolean personDetectionOnly;

  public PersonDetectionSettings(final Boolean enabled, final Boolean personDetectionOnly) {
    this.enabled = enabled;
    this.personDetectionOnly = personDetectionOnly;
  }

  public boolean isEnabled() {
    return this.enabled != null && this.enabled;
  }

  /**
   * Read independently of isEnabled, so it can return true while enabled is false.
   */
  public boolean isPersonDetectionOnly() {
    return this.personDetectionOnly != null && this.personDetectionOnly;
  }
}
