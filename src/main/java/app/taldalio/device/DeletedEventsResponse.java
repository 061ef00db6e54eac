/*
 * Holds the ids of deleted events for one camera, filled by Gson from the cameraId and
 * deletedEventIds keys and read through getters only.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeletedEventsResponse {
    @SerializedName("cameraId") private int cameraId;
    @SerializedName("deletedEventIds") private List<Integer> deletedEventIds;

    /**
     * Private and empty, so callers outside the class can't build one.
     */
    private DeletedEventsResponse() {};

    public int getCameraId() {
        return cameraId;
    }

    public List<Integer> getDeletedEventIds() {
        return deletedEventIds;
    }
}
