/*
 * Contract for saving and reading an int player state per camera id.
 */
package app.ui.player.state;

public interface CameraStateStore {
    void setState(long cameraId, int state);

    int getState(long cameraId);
}
