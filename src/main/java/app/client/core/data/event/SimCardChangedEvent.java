package app.client.core.data.event;

import camera.sim.SimCard;

/**
 * Posted on the bus whenever the SIM card cached for a camera is written.
 */
public class SimCardChangedEvent {

    private final long cameraId;
    private final SimCard simCard;

    public SimCardChangedEvent(long cameraId, SimCard simCard) {
        this.cameraId = cameraId;
        this.simCard = simCard;
    }

    public long getCameraId() {
        return cameraId;
    }

    public SimCard getSimCard() {
        return simCard;
    }
}
