/*
 * Server job for one of three camera Wi-Fi operations, carrying network details and a generic
 * operation result; the static check and the instance checks recognise the same three type
 * strings.
 */
package camera.wifi;

import com.google.gson.annotations.SerializedName;

import app.server.model.job.ServerJob;
import app.server.model.job.ServerOperationResult;

public final class WifiJob extends ServerJob {
  private static final String ADD_NETWORK_TYPE = "camera.wifi.addNetwork";

  private static final String CONNECT_NETWORK_TYPE = "camera.wifi.connectNetwork";

  private static final String ENABLE_OR_DISABLE_TYPE = "camera.wifi.enableOrDisable";

  @SerializedName("jobDetails")
  private WifiNetworkDetails jobDetails;

  @SerializedName("statusDetails")
  private ServerOperationResult statusDetails;

  public static boolean isWifiJob(final String type) {
    // Exact, case-sensitive match, so a null or differently cased type gives false.
    return ADD_NETWORK_TYPE.equals(type)
        || CONNECT_NETWORK_TYPE.equals(type)
        || ENABLE_OR_DISABLE_TYPE.equals(type);
  }

  public WifiNetworkDetails getJobDetails() {
    return jobDetails;
  }

  public ServerOperationResult getStatusDetails() {
    return statusDetails;
  }

  public boolean isAddNetwork() {
    // Uses the type field inherited from ServerJob and ignores case, unlike isWifiJob.
    return ADD_NETWORK_TYPE.equalsIgnoreCase(this.type);
  }

  public boolean isConnectNetwork() {
    return CONNECT_NETWORK_TYPE.equalsIgnoreCase(this.type);
  }

  public boolean isEnableOrDisable() {
    return ENABLE_OR_DISABLE_TYPE.equalsIgnoreCase(this.type);
  }
}
