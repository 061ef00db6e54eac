/*
 * Server job for a camera video summary, carrying its status details; isVideoSummary checks a type
 * string exactly, with a null type giving false.
 */
package camera.videosummary;

import com.google.gson.annotations.SerializedName;

import app.server.model.job.ServerJob;

public class VideoSummaryJob extends ServerJob {
  private static final String TYPE = "camera.video.summary";

  @SerializedName("statusDetails")
  private VideoSummaryStatusDetails statusDetails;

  public static boolean isVideoSummary(final String type) {
    return TYPE.equals(type);
  }

  public VideoSummaryStatusDetails getStatusDetails() {
    return statusDetails;
  }
}
