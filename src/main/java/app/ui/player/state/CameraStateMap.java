/*
 * Stores a player state per camera id in a LongSparseArray; ids never set read back as STATE_IDLE.
 */
package app.ui.player.state;

import android.util.LongSparseArray;

public class CameraStateMap implements CameraStateStore {

    private static final int DEFAULT_STATE = PlayerState.STATE_IDLE;
    private LongSparseArray<Integer> states = new LongSparseArray<>();

    @Override
    public void setState(long cameraId, int state) {
        // Setting an id again replaces its earlier state.
        states.put(cameraId, state);
    }

    @Override
    public int getState(long cameraId) {
        return states.get(cameraId, DEFAULT_STATE);
    }
}
