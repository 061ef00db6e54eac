/*
 * Records one user event: an integer event type and a long timestamp, serialized under the
 * eventType and timestamp keys.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public class UserEvent {
    @SerializedName("timestamp") private long timestamp;
    @SerializedName("eventType") private int eventType;

    /**
     * The parameter order is eventType then timestamp. This is the reverse of the field order, so
     * swapping the arguments still compiles, because an int widens to long.
     */
    public UserEvent(int eventType, long timestamp) {
        this.eventType = eventType;
        this.timestamp = timestamp;
    }

    public int getEventType() {
        return eventType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "UserEvent{" +
                "_eventType=" + eventType +
                ", _timestamp=" + timestamp +
                '}';
    }
}
