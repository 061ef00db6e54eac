package app.client.core.data.event;

import camera.sim.SimCard2;

/**
 * Posted on the bus whenever the SIM card cached for a camera is written.
 */
public class SimCardChangedEvent {

    private final long cameraId;
    private final SimCard2 simCard;

    public SimCardChangedEvent(long cameraId, SimCard2 simCard) {
        this.cameraId = cameraId;
        this.simCard = simCard;
    }

    public long getCameraId() {
        return cameraId;
    }

    public SimCard2 getSimCard() {
        return simCard;
    }
}
