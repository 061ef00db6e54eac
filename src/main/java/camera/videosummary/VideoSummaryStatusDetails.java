/*
 * Video summary outcome from a server job, adding an HTTPS URL, a success flag and a status string
 * to the shared operation result.
 */
package camera.videosummary;

import com.google.gson.annotations.SerializedName;

import app.server.model.job.ServerOperationResult;

public final class VideoSummaryStatusDetails extends ServerOperationResult {
  @SerializedName("httpsUrl")
  private String httpsUrl;

  @SerializedName("successful")
  private boolean successful;

  @SerializedName("summaryStatus")
  private String summaryStatus;

  public String getHttpsUrl() {
    return httpsUrl;
  }

  public String getSummaryStatus() {
    return summaryStatus;
  }

  public boolean isSummarySuccessful() {
    return successful;
  }

  /**
   * Omits summaryStatus and labels itself SummaryStatusDetails.
   */
  @Override
  public String toString() {
    return "SummaryStatusDetails{"
        + "_successFul="
        + successful
        + ", _httpsUrl='"
        + httpsUrl
        + "'"
        + "}";
  }

}
