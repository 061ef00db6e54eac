package app.recording;

import app.device.store.StateHolder;

import java.util.List;

/**
 * Loads the cloud's recordings of cameras into a RecordStore.
 */
public interface RecordingLoader {

    /**
     * True when a load was started for every one of the cameras and not cancelled since.
     */
    boolean isLoading(List<Long> cameraIds);

    /**
     * Loads the recordings of the cameras when the user's rights allow playback.
     */
    void loadRecordings(List<Long> cameraIds, StateHolder userRights);

    /**
     * Stops every load and forgets which cameras were loaded.
     */
    void cancel();
}
