/*
 * Carries a camera id and a summary timestamp to DailySummaryActivity as Intent extras, and
 * rebuilds the pair from a received Intent.
 */
package app.summary.navigation;

import android.app.Activity;
import android.content.Intent;

import app.ui.navigation.IntentLauncher;

import com.norlenex.nubo.feature.summary.DailySummaryActivity;

public class DailySummaryIntent extends IntentLauncher {

  private static final String TIMESTAMP_KEY = "Timestamp";

  private long cameraId;
  private long timestamp;

  public DailySummaryIntent(final long cameraId, final long summaryTimestamp) {
    this.cameraId = cameraId;
    timestamp = summaryTimestamp;
  }

  /**
   * A missing extra reads back as -1, so a caller can tell an absent id or timestamp from a real
   * one.
   */
  public static DailySummaryIntent fromIntent(final Intent intent) {
    return new DailySummaryIntent(intent.getLongExtra("CAMERA_ID", -1),
        intent.getLongExtra(TIMESTAMP_KEY, -1));
  }

  @Override
  public Intent createIntent(final Activity currentActivity) {
    final Intent intent = new Intent(currentActivity, DailySummaryActivity.class);
    intent.putExtra("CAMERA_ID", cameraId);
    intent.putExtra(TIMESTAMP_KEY, timestamp);
    return intent;
  }

  public long getCameraId() {
    return cameraId;
  }

  public long getTimestamp() {
    return timestamp;
  }
}
