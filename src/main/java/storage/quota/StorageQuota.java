/*
 * Holds a slot count and a used count read from JSON, both 0 when absent. toString prints them as,
 * for example, {_slots=10, _used=3}.
 */
package storage.quota;

import com.google.gson.annotations.SerializedName;

public class StorageQuota {

    @SerializedName("slots")
    private int slots;
    @SerializedName("used")
    private int used;

    public int getSlots() {
        return slots;
    }

    public int getUsed() {
        return used;
    }

    @Override
    public String toString() {
        return String.format("{_slots=%s, _used=%s}", slots, used);
    }
}
