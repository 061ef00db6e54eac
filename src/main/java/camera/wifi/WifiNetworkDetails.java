/*
 * Wi-Fi network details from a job, where the network id arrives under a dotted JSON key.
 */
package camera.wifi;

import com.google.gson.annotations.SerializedName;

public final class WifiNetworkDetails {
  @SerializedName("camera.wifi.network.id")
  private String wifiNetworkId;

  @SerializedName("ssid")
  private String ssid;

  @SerializedName("enabled")
  private Boolean enabled;

  @SerializedName("keyProvided")
  private Boolean keyProvided;

  public String getWifiNetworkId() {
    return wifiNetworkId;
  }

  public String getSsid() {
    return ssid;
  }

  public boolean isEnabled() {
    // A missing value reads as false, avoiding a NullPointerException on unboxing; isKeyProvided
    // does the same.
    return enabled != null
        && enabled;
  }

  public boolean isKeyProvided() {
    return keyProvided != null
        && keyProvided;
  }
}
