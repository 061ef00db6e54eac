/*
 * The Android host, played by Robolectric, has no Google Play services, so the geofencing client's requests go
 * nowhere. This shadow plays the device's geofencing service in-process: it keeps the fences the app registers and
 * removes, and completes each request as the service does. Apply it with
 * @Config(shadows = GeofencingOnDevice.class, instrumentedPackages = "com.google.android.gms.location").
 */
package host;

import android.app.PendingIntent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(GeofencingClient.class)
public class GeofencingOnDevice {

    private static final Map<String, Geofence> FENCES = new LinkedHashMap<>();

    /** The request ids of the fences registered now, in the order they were added. */
    public static synchronized List<String> registeredIds() {
        return new ArrayList<>(FENCES.keySet());
    }

    public static synchronized void reset() {
        FENCES.clear();
    }

    @Implementation
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        synchronized (GeofencingOnDevice.class) {
            for (Geofence fence : request.getGeofences()) {
                FENCES.put(fence.getRequestId(), fence);
            }
        }
        return Tasks.forResult(null);
    }

    @Implementation
    public Task<Void> removeGeofences(List<String> requestIds) {
        synchronized (GeofencingOnDevice.class) {
            FENCES.keySet().removeAll(requestIds);
        }
        return Tasks.forResult(null);
    }

    @Implementation
    public Task<Void> removeGeofences(PendingIntent intent) {
        reset();
        return Tasks.forResult(null);
    }
}
