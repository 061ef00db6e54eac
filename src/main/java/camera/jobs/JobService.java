/*
 * Provides camera job lookups as RxJava Singles. The caller chooses the result model by method,
 * and a separate call lists every job of one camera.
 */
package camera.jobs;

import camera.firmware.FirmwareUpgradeJob;
import camera.videosummary.VideoSummaryJob;
import camera.wifi.WifiJob;

import app.server.model.job.ServerJob;

import io.reactivex.Single;

import java.util.List;

public interface JobService {

  Single<FirmwareUpgradeJob> getJob(long cameraId, String jobId);


  Single<VideoSummaryJob> getJobStatus(long cameraId, String jobId);


  Single<List<ServerJob>> listJobs(long cameraId);


  Single<WifiJob> getJobResult(long cameraId, String wifiJobId);
}
