/*
 * Routes incoming STOMP messages to listeners held in a ListenerHolder, first by message group
 * (cameras, jobs, zones) and then by message type, turning each JSON body into a model object with
 * the shared Gson instance. dispatch is the entry point. It hands the body to the camera, job or
 * zone router, and each router checks that the matching listener exists before parsing, so
 * messages with no listener are dropped without being parsed. The holder is set by addListener,
 * and until then every dispatch is dropped and job register and unregister only log a warning.
 * JSON parse failures are logged and never reach the caller.
 */
package app.stomp;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norlenex.nubo.data.model.events.CameraEvent;
import com.norlenex.nubo.data.model.zone.Zone;

import app.log.AppLog;
import app.taldalio.device.Camera;
import app.taldalio.device.SdCardInfo;
import app.server.model.job.ServerJob;
import camera.firmware.FirmwareUpgradeJob;
import camera.recording.Recording;
import camera.sim.SimCard;
import camera.videosummary.VideoSummaryJob;
import camera.wifi.WifiJob;
import app.core.main.data.json.GsonProvider;
import app.client.mobile.data.stomp.callback.JobCallback;
import app.mobile.core.data.stomp.listener.ListenerHolder;
import app.mobile.core.data.stomp.message.StompMessage;

public class StompMessageHandlerImpl implements MessageHandler {
    private static final String TAG = "StompMessageHandlerImpl";

    /**
     * Message type values compared by the routers; UPDATES and DELETES are shared by the camera,
     * job and zone groups.
     */
    private static final String UPDATES = "updates";
    private static final String STATUS = "status";
    private static final String DELETES = "deletes";
    private static final String MODE = "mode";
    private static final String JOBS = "jobs";
    private static final String EVENTS = "events_v24";
    private static final String RECORDINGS = "recordings";
    private static final String DELETED_RECORDINGS = "deletedrecordings";
    private static final String SIM_STATUS = "simstatus";
    private static final String SD_STATUS = "sdstatus";

    /**
     * Set only through addListener and never cleared here; while it is null every has*Listener
     * check returns false.
     */
    private ListenerHolder holder;
    private Gson gson = GsonProvider.getGson();

    /* ***************************************************************************************
     * -------------------------------------RECEIVE  SIDE--------------------------------------
     * ***************************************************************************************/

    private boolean hasDeletesListener() {
        // Each has*Listener check guards both a missing holder and a holder without that listener,
        // so the routers never call onReceived on null.
        return holder != null && holder.getCameraDeleteListener() != null;
    }

    private boolean hasStatusListener() {
        return holder != null && holder.getCameraStatusListener() != null;
    }

    private boolean hasEventListener() {
        return holder != null && holder.getCameraEventListener() != null;
    }

    @hugo.weaving.DebugLog
    private boolean hasJobListener(String id) {
        return holder != null && holder.getJobListener(id) != null;
    }

    private boolean hasDeletedRecordingsListener() {
        return holder != null && holder.getRecordingListener() != null;
    }

    private boolean hasRecordingsListener() {
        return holder != null && holder.getRecordingListener() != null;
    }

    private boolean hasSdStatusListener() {
        return holder != null && holder.getSdStatusListener() != null;
    }

    private boolean hasJobsListener() {
        return holder != null && holder.getJobsListener() != null;
    }

    private boolean hasSimStatusListener() {
        return holder != null && holder.getSimStatusListener() != null;
    }

    private boolean hasZoneDeleteListener() {
        return holder != null && holder.getZoneDeleteListener() != null;
    }

    private boolean hasZoneUpdateListener() {
        return holder != null && holder.getZoneUpdateListener() != null;
    }

    /**
     * Routes a cameras-group body by type. UPDATES, STATUS and MODE all reach the status listener
     * as a Camera. Bodies are parsed only after the listener check succeeds.
     */
    private void dispatchCameraMessage(String idType, String strMessage, int userId) {
        try {
            Camera camera;
            switch (idType) {
                case UPDATES:
                case STATUS:
                case MODE:
                    if (hasStatusListener()) {
                        camera = gson.fromJson(strMessage, Camera.class);
                        holder.getCameraStatusListener().onReceived(camera);
                    }
                    break;
                case DELETES:
                    if (hasDeletesListener()) {
                        camera = gson.fromJson(strMessage, Camera.class);
                        holder.getCameraDeleteListener().onReceived(camera);
                    }
                    break;
                case JOBS:
                    // A jobs-type camera message reaches the per-job listener only when a general
                    // jobs listener is also registered, because the forwarding call sits inside
                    // this check.
                    if (hasJobsListener()) {
                        ServerJob job = gson.fromJson(strMessage, ServerJob.class);
                        holder.getJobsListener().onJobReceived(job);
                        // also forward to the listener registered for this particular job
                        dispatchJobMessage(idType, strMessage);
                    }
                    break;
                case EVENTS:
                    if (hasEventListener()) {
                        CameraEvent event = gson.fromJson(strMessage, CameraEvent.class);
                        holder.getCameraEventListener().onReceived(event);
                    }
                    break;
                case RECORDINGS:
                    if (hasRecordingsListener()) {
                        Recording recording = gson.fromJson(strMessage, Recording.class);
                        holder.getRecordingListener().onReceived(recording);
                    }
                    break;
                case DELETED_RECORDINGS:
                    if (hasDeletedRecordingsListener()) {
                        Recording recording = gson.fromJson(strMessage, Recording.class);
                        holder.getRecordingListener().onReceived(recording);
                    }
                    break;
                case SIM_STATUS:
                    if (hasSimStatusListener()) {
                        SimCard simStatus = gson.fromJson(strMessage, SimCard.class);
                        holder.getSimStatusListener().onReceived(simStatus);
                    }
                    break;
                case SD_STATUS:
                    if (hasSdStatusListener()) {
                        SdCardInfo sdCardInfo = gson.fromJson(strMessage, SdCardInfo.class);
                        // userId comes from the message id that dispatch parsed as an integer, and
                        // it is passed on only for SD status.
                        holder.getSdStatusListener().onReceived(sdCardInfo, userId);
                    }
                    break;
                default:
                    AppLog.logWarning(TAG, "parseCameraMessage()::Unsupported message type: " + idType);
                    break;
            }
        } catch (JsonParseException e) {
            AppLog.logError(TAG, "parseCameraMessage()::", e);
        }
    }

    /**
     * Delivers job updates to the callback registered for one job id. Only the UPDATES and JOBS
     * types are handled.
     */
    @hugo.weaving.DebugLog
    private void dispatchJobMessage(String type, String strMessage) {
        try {

            switch (type) {
                case UPDATES:
                case JOBS:
                    // The body is parsed twice: first as a plain ServerJob to read the id and
                    // type, then again as the concrete job class that the callback receives.
                    ServerJob masterJob = gson.fromJson(strMessage, ServerJob.class);

                    // The listener lookup is keyed by the job id inside the body, so a message for
                    // a job that was never registered, or was unregistered, is ignored.
                    if (hasJobListener(masterJob.getJobId())) {

                        // The three type tests are separate ifs, not else-ifs, so a type accepted
                        // by more than one predicate triggers one callback per match, and a type
                        // matching none triggers nothing.
                        if (WifiJob.isWifiJob(masterJob.getType())) {
                            WifiJob wifiJob = gson.fromJson(strMessage, WifiJob.class);
                            holder.getJobListener(masterJob.getJobId()).onJobUpdated(wifiJob);
                        }

                        if (FirmwareUpgradeJob.isFirmwareUpgrade(masterJob.getType())) {
                            FirmwareUpgradeJob fwJob = gson.fromJson(strMessage, FirmwareUpgradeJob.class);
                            holder.getJobListener(masterJob.getJobId()).onJobUpdated(fwJob);
                        }

                        if (VideoSummaryJob.isVideoSummary(masterJob.getType())) {
                            VideoSummaryJob vsJob = gson.fromJson(strMessage, VideoSummaryJob.class);
                            holder.getJobListener(masterJob.getJobId()).onJobUpdated(vsJob);
                        }
                    }

                    break;
                default:
                    AppLog.logWarning(TAG, "parseJobMessage()::Unsupported message type: " + type);
                    break;
            }
        } catch (JsonParseException e) {
            AppLog.logError(TAG, "parseJobMessage()::", e);
        }
    }

    /**
     * Zone messages carry only UPDATES or DELETES; both parse to Zone and go to separate
     * listeners.
     */
    private void dispatchZoneMessage(String type, String strMessage) {
        try {
            switch (type) {
                case UPDATES:
                    if (hasZoneUpdateListener()) {
                        Zone zone = gson.fromJson(strMessage, Zone.class);
                        holder.getZoneUpdateListener().onReceived(zone);
                    }
                    break;
                case DELETES:
                    if (hasZoneDeleteListener()) {
                        Zone zone = gson.fromJson(strMessage, Zone.class);
                        holder.getZoneDeleteListener().onReceived(zone);
                    }
                    break;
                default:
                    AppLog.logWarning(TAG, "parseZoneMessage()::Unsupported message type: " + type);
                    break;
            }
        } catch (JsonParseException e) {
            AppLog.logError(TAG, "parseZoneMessage()::", e);
        }
    }

    /**
     * For example, group "cameras" with type "jobs" goes to dispatchCameraMessage, which notifies
     * the jobs listener and then calls dispatchJobMessage with "jobs" for the per-job callback.
     * Group "jobs" with the same type goes straight to dispatchJobMessage.
     */
    @Override
    public void dispatch(StompMessage message) {

        String messageGroup = message.getGroup();
        String messageType = message.getType();

        // Logs the full body before any filtering, so messages that are later dropped still appear
        // in the debug log.
        AppLog.logDebug(TAG, "parseMessageFromStomp():: group[" + messageGroup +
                "]  ==  type[" + messageType + "]  ==  body: [" + message.getBody() + "]");

        // A message without a type is dropped here, before the group is examined.
        if (messageType == null)
            return;

        switch (messageGroup) {
            case "cameras":
                // Only the cameras group reads the message id, and it must parse as an integer or
                // Integer.parseInt throws NumberFormatException, which is not caught here.
                dispatchCameraMessage(messageType, message.getBody(), Integer.parseInt(message.getId()));
                break;
            case "jobs":
                dispatchJobMessage(messageType, message.getBody());
                break;
            case "zones":
                dispatchZoneMessage(messageType, message.getBody());
                break;
            default:
                AppLog.logWarning(TAG, "parseMessageFromStomp()::Unsupported group: " + messageGroup);
                break;
        }
    }

    /**
     * Removes the callback for one job id; a call made before addListener only logs a warning.
     */
    @Override
    public void unregister(String jobId) {
        if (holder == null) {
            AppLog.logWarning(TAG, "removeListener()::Base holder is null");
            return;
        }
        holder.removeJobListener(jobId);
    }

    /**
     * Registers a per-job callback that dispatchJobMessage looks up by job id. addListener must
     * run first, or the registration is lost with only a warning logged.
     */
    @Override
    public void register(String jobId, JobCallback callback) {
        if (holder == null) {
            AppLog.logWarning(TAG, "addListener()::Base holder is null");
            return;
        }
        holder.addJobListener(jobId, callback);
    }

    /**
     * Replaces any earlier holder, so listeners and job callbacks registered on the old holder
     * stop receiving messages.
     */
    @Override
    public void addListener(ListenerHolder listenersHolder) {
        this.holder = listenersHolder;
    }
}
