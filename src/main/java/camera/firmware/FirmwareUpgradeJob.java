/*
 * Server job for a camera firmware upgrade, carrying current and target versions in jobDetails and
 * progress and outcome in statusDetails.
 */
package camera.firmware;

import com.google.gson.annotations.SerializedName;

import app.server.model.job.ServerJob;

public class FirmwareUpgradeJob extends ServerJob {
  private static final String JOB_TYPE = "camera.firmware.upgrade";

  @SerializedName("jobDetails")
  private FirmwareVersions jobDetails;

  @SerializedName("statusDetails")
  private FirmwareUpgradeStatus statusDetails;

  public static boolean isFirmwareUpgrade(final String type) {
    // Calling equals on the constant makes a null type give false, and the match is
    // case-sensitive.
    return JOB_TYPE.equals(type);
  }

  public FirmwareVersions getJobDetails() {
    return jobDetails;
  }

  public FirmwareUpgradeStatus getStatusDetails() {
    return statusDetails;
  }
}
