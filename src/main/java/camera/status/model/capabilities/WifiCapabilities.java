/*
 * Records four Wi-Fi management abilities from JSON: scanning for available networks, disabling
 * Wi-Fi, saving several networks and forgetting one. Values come only from the constructor or
 * Gson, since there are no setters.
 */
package camera.status.model.capabilities;

import com.google.gson.annotations.SerializedName;

public class WifiCapabilities {
  @SerializedName("scanForAvailableWifi")
  private boolean scanForAvailableWifi;

  @SerializedName("disableWifi")
  private boolean disableWifi;

  @SerializedName("saveMultipleWifi")
  private boolean saveMultipleWifi;

  @SerializedName("forgetWifi")
  private boolean forgetWifi;

  /**
   * The parameter order is scan, disable, save multiple, forget; all four are booleans, so the
   * compiler cannot catch a swap.
   */
  public WifiCapabilities(final boolean scanForAvailableWifi, final boolean disableWifi, final boolean saveMultipleWifi, final boolean forgetWifi) {
    this.scanForAvailableWifi = scanForAvailableWifi;
    this.disableWifi = disableWifi;
    this.saveMultipleWifi = saveMultipleWifi;
    this.forgetWifi = forgetWifi;
  }

  public boolean isDisableWifi() {
    return this.disableWifi;
  }

  public boolean isForgetWifi() {
    return this.forgetWifi;
  }

  public boolean isSaveMultipleWifi() {
    return this.saveMultipleWifi;
  }

  public boolean isScanForAvailableWifi() {
    return this.scanForAvailableWifi;
  }
}
