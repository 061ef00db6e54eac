package app.recording;

import app.device.store.StateHolder;

import java.util.List;

/**
 * Loads the cloud's latest events of cameras into a CameraEventCache.
 */
public interface EventLoader {

    /**
     * True when the load of every one of the cameras has finished, with or without events.
     */
    boolean hasRecordings(List<Long> cameraIds);

    /**
     * Loads the latest events of the cameras, again for cameras loaded before.
     */
    void loadRecordings(List<Long> cameraIds, StateHolder userRights);

    /**
     * Stops every load and forgets which cameras were loaded.
     */
    void reset();
}
