/*
 * Routes a job type string to one of three shared job managers, one each for firmware upgrade,
 * wifi and video summary jobs. The managers are created once when the class loads and live for the
 * whole process.
 */
package app.server.jobs.v7;

import app.log.AppLog;
import app.server.model.job.ServerJob;
import camera.firmware.FirmwareUpgradeJob;
import camera.videosummary.VideoSummaryJob;
import camera.wifi.WifiJob;

/**
 * Holds one job manager per job type, call {@link #getManager(String)} to get the manager for a type.
 */
public final class ServerJobManagerHolder {

    private static final String TAG = "ServerJobManagerHolder";

    /**
     * Static instances, so every caller shares the same subjects, STOMP subscriptions and known
     * job ids for a type.
     */
    public static final JobManager< FirmwareUpgradeJob > cameraJobManager = new CameraJobManager();

    public static final JobManager<WifiJob> streamJobManager = new StreamJobManager();

    public static final JobManager<VideoSummaryJob> recordingJobManager = new RecordingJobManager();

    /**
     * Checks the type predicates in a fixed order and returns the first match. An unsupported type
     * is logged as a wtf and yields null, so callers must null-check. The wildcard return type
     * lets callers read jobs but not pass a typed job back in.
     */
    public static JobManager< ? extends ServerJob > getManager(String type) {

        AppLog.logVerbose(TAG, "getManager: " + type);

        if (FirmwareUpgradeJob.isFirmwareUpgrade(type)) {

            return /* camera */ cameraJobManager;

        } else if (WifiJob.isWifiJob(type)) {

            return /* stream */ streamJobManager;

        } else if (VideoSummaryJob.isVideoSummary(type)) {

            return /* recording */ recordingJobManager;

        } else {
            AppLog.logWtf(TAG, "getManager()::Unsupported type: " + type);
        }

        return null;
    }
}
