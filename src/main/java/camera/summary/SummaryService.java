/*
 * Starts a camera summary over a time window and later fetches it by integer job id.
 */
package camera.summary;

import app.server.model.job.ServerJob;
import summary.request.TimeWindow;

import io.reactivex.Single;

public interface SummaryService {


  Single<ServerJob> createSummary(long cameraId, TimeWindow timeWindow);

  Single<ServerJob> getSummary(long cameraId, int jobId);
}
