package camera.firmware;

import com.google.gson.annotations.SerializedName;

/**
 * Contains information about the camera firmware versions:
 *
 * <ul>
 * <li>The upgraded (new) firmware version</li>
 * <li>The current (old) firmware version</li>
 * </ul>
 */
public final class FirmwareVersions {
  /**
   * Either field stays null when the JSON lacks its key, and the getters return it unchanged.
   */
  @SerializedName("currentVersion")
  private String currentVersion;

  @SerializedName("targetVersion")
  private String targetVersion;

  public String getCurrentVersion() {
    return currentVersion;
  }

  public String getTargetVersion() {
    return targetVersion;
  }
}
