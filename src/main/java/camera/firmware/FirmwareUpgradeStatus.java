/*
 * Firmware upgrade status from a server job, adding an upgrade state and a current/total progress
 * counter to the shared operation result; getPercent turns that counter into a whole percentage.
 */
package camera.firmware;

import com.google.gson.annotations.SerializedName;

import app.server.model.job.ServerOperationResult;
import app.main.data.remote.device.FirmwareStatus;

public final class FirmwareUpgradeStatus extends ServerOperationResult {
  @SerializedName("upgradeStatus")
  private FirmwareStatus upgradeStatus;

  @SerializedName("progress")
  private UpgradeProgress progress;

  public UpgradeProgress getProgress() {
    return progress;
  }

  public int getPercent() {
    // Stays 0 when progress is missing or total is 0, which also avoids a division by zero.
    int result = 0;

    if (progress != null && progress.getTotal() > 0) {
      // The cast truncates toward zero: current 3 of total 8 gives 37.5, reported as 37; a current
      // above total yields more than 100.
      result = (int) (((double) progress.getCurrent() / (double) progress.getTotal()) * 100);
    }
    return result;
  }

  public FirmwareStatus getUpgradeStatus() {
    return upgradeStatus;
  }

  public static final class UpgradeProgress {
    @SerializedName("current")
    private Long current;

    @SerializedName("total")
    private Long total;

    /**
     * Both getters report a missing JSON value as 0.
     */
    public long getCurrent() {
      return current != null
          ? current
          : 0;
    }

    public long getTotal() {
      return total != null
          ? total
          : 0;
    }

  }
}
