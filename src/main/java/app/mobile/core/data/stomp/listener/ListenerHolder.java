/*
 * Holds the fixed listeners in wildcard-typed fields, and each getter casts one back to whatever
 * item type its caller names. Per-job callbacks live in a concurrent map keyed by job id, so they
 * can be added and removed while frames are being dispatched. Nothing is checked for null: a
 * listener the Builder never set comes back as null from its getter, so the caller must test it
 * before use.
 */
package app.mobile.core.data.stomp.listener;

import app.client.mobile.data.stomp.callback.JobCallback;
import app.server.model.job.ServerJob;
import app.taldalio.device.SdCardInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The listeners the STOMP message handler hands parsed frames to. The fixed ones are set once
 * through the Builder; per-job callbacks come and go while jobs run. Each item listener takes the
 * model its frames parse to (Camera for camera updates and deletes, Zone, CameraEvent, Recording,
 * SimCard); the listener given to the Builder and the handler that reads it must agree on it.
 */
public class ListenerHolder {

    /**
     * One callback per parsed item, with T being the model type that the item's frames parse to.
     */
    public interface ItemListener<T> {
        void onReceived(T item);
    }

    /**
     * Besides the card info, it gets the camera id as an int, which is separate from the long ids
     * used elsewhere.
     */
    public interface SdCardListener {
        void onReceived(SdCardInfo sdCardInfo, int cameraId);
    }

    /**
     * Receives every server job frame, unlike the per-job JobCallback entries, which are looked up
     * by job id.
     */
    public interface JobsListener {
        void onJobReceived(ServerJob job);
    }

    /**
     * Stored as ItemListener<?> so that one holder can carry listeners for different model types;
     * the getters give a type back only by an unchecked cast.
     */
    private final ItemListener<?> cameraStatusListener;
    private final ItemListener<?> cameraDeleteListener;
    private final ItemListener<?> zoneUpdateListener;
    private final ItemListener<?> zoneDeleteListener;
    private final ItemListener<?> cameraEventListener;
    private final ItemListener<?> recordingListener;
    private final ItemListener<?> simStatusListener;
    private final SdCardListener sdStatusListener;
    private final JobsListener jobsListener;

    /**
     * ConcurrentHashMap rejects null keys and values, so a null jobId or callback throws
     * NullPointerException in put and remove.
     */
    private final Map<String, JobCallback> jobListeners = new ConcurrentHashMap<>();

    /**
     * Copies the Builder's slots once, so setting a slot on the Builder afterwards does not change
     * a holder that is already built.
     */
    private ListenerHolder(Builder builder) {
        cameraStatusListener = builder.cameraStatusListener;
        cameraDeleteListener = builder.cameraDeleteListener;
        zoneUpdateListener = builder.zoneUpdateListener;
        zoneDeleteListener = builder.zoneDeleteListener;
        cameraEventListener = builder.cameraEventListener;
        recordingListener = builder.recordingListener;
        simStatusListener = builder.simStatusListener;
        sdStatusListener = builder.sdStatusListener;
        jobsListener = builder.jobsListener;
    }

    /**
     * T is whatever the caller asks for, and this cast itself never fails. A T that does not match
     * the registered listener shows up only as a ClassCastException later, when onReceived runs
     * with the item.
     */
    @SuppressWarnings("unchecked")
    public <T> ItemListener<T> getCameraStatusListener() {
        return (ItemListener<T>) cameraStatusListener;
    }

    @SuppressWarnings("unchecked")
    public <T> ItemListener<T> getCameraDeleteListener() {
        return (ItemListener<T>) cameraDeleteListener;
    }

    @SuppressWarnings("unchecked")
    public <T> ItemListener<T> getZoneUpdateListener() {
        return (ItemListener<T>) zoneUpdateListener;
    }

    @SuppressWarnings("unchecked")
    public <T> ItemListener<T> getZoneDeleteListener() {
        return (ItemListener<T>) zoneDeleteListener;
    }

    @SuppressWarnings("unchecked")
    public <T> ItemListener<T> getCameraEventListener() {
        return (ItemListener<T>) cameraEventListener;
    }

    @SuppressWarnings("unchecked")
    public <T> ItemListener<T> getRecordingListener() {
        return (ItemListener<T>) recordingListener;
    }

    @SuppressWarnings("unchecked")
    public <T> ItemListener<T> getSimStatusListener() {
        return (ItemListener<T>) simStatusListener;
    }

    /**
     * Null when the Builder's onSdCardInfo was never called; the same holds for getJobsListener
     * and onServerJob.
     */
    public SdCardListener getSdStatusListener() {
        return sdStatusListener;
    }

    public JobsListener getJobsListener() {
        return jobsListener;
    }

    /**
     * Null when no callback is registered for that job.
     */
    public JobCallback getJobListener(String jobId) {
        // The null test is needed because ConcurrentHashMap.get(null) throws instead of returning
        // null.
        return jobId == null ? null : jobListeners.get(jobId);
    }

    /**
     * A second callback for the same job replaces the first.
     */
    public void addJobListener(String jobId, JobCallback callback) {
        jobListeners.put(jobId, callback);
    }

    public void removeJobListener(String jobId) {
        // Removing an id that has no callback does nothing.
        jobListeners.remove(jobId);
    }

    /**
     * Each setter overwrites its slot, so the last call wins, and slots never set stay null. Every
     * build() makes a new holder with its own empty job map.
     */
    public static class Builder {
        private ItemListener<?> cameraStatusListener;
        private ItemListener<?> cameraDeleteListener;
        private ItemListener<?> zoneUpdateListener;
        private ItemListener<?> zoneDeleteListener;
        private ItemListener<?> cameraEventListener;
        private ItemListener<?> recordingListener;
        private ItemListener<?> simStatusListener;
        private SdCardListener sdStatusListener;
        private JobsListener jobsListener;

        /**
         * The type parameter only lets callers pass a listener of any item type; the listener is
         * kept with that type erased.
         */
        public <T> Builder onCameraUpdated(ItemListener<T> listener) {
            cameraStatusListener = listener;
            return this;
        }

        public <T> Builder onCameraDeleted(ItemListener<T> listener) {
            cameraDeleteListener = listener;
            return this;
        }

        public <T> Builder onZoneUpdated(ItemListener<T> listener) {
            zoneUpdateListener = listener;
            return this;
        }

        public <T> Builder onZoneDeleted(ItemListener<T> listener) {
            zoneDeleteListener = listener;
            return this;
        }

        public <T> Builder onCameraEvent(ItemListener<T> listener) {
            cameraEventListener = listener;
            return this;
        }

        public <T> Builder onRecordingChanged(ItemListener<T> listener) {
            recordingListener = listener;
            return this;
        }

        public <T> Builder onSimCard(ItemListener<T> listener) {
            simStatusListener = listener;
            return this;
        }

        public Builder onSdCardInfo(SdCardListener listener) {
            sdStatusListener = listener;
            return this;
        }

        public Builder onServerJob(JobsListener listener) {
            jobsListener = listener;
            return this;
        }

        public ListenerHolder build() {
            return new ListenerHolder(this);
        }
    }
}
