/*
 * The Android host, played by Robolectric, has no Google Play services, so the geofencing client's requests go
 * nowhere. This shadow plays the device's geofencing service in-process: it keeps the fences the app registers and
 * removes, and completes each request as the service does. With GeofencingOnDevice.Region applied too (it keeps the
 * circle each Geofence.Builder is given), it watches the phone's location through Android's LocationManager (a test
 * moves the phone with ShadowLocationManager.simulateLocation) and, as the service does, sends a fence's PendingIntent
 * with the transition, the fence and the location when the phone enters or leaves its circle (and at registration, for
 * the request's initial trigger). Apply it with @Config(shadows = {GeofencingOnDevice.class,
 * GeofencingOnDevice.Region.class}, instrumentedPackages = "com.google.android.gms.location").
 */
package host;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(GeofencingClient.class)
public class GeofencingOnDevice {

    private static final Map<String, Geofence> FENCES = new LinkedHashMap<>();
    /** Circle of each fence built: latitude, longitude, radius in metres, transition types. */
    private static final Map<Geofence, double[]> REGIONS = new WeakHashMap<>();
    /** Where the phone is for each fence watched: true inside, false outside; absent until known. */
    private static final Map<String, Boolean> INSIDE = new HashMap<>();
    private static final Map<String, PendingIntent> INTENTS = new HashMap<>();
    private static LocationManager watched;
    private static final LocationListener WATCHER = GeofencingOnDevice::onLocation;

    /** The request ids of the fences registered now, in the order they were added. */
    public static synchronized List<String> registeredIds() {
        return new ArrayList<>(FENCES.keySet());
    }

    @Resetter
    public static synchronized void reset() {
        FENCES.clear();
        INSIDE.clear();
        INTENTS.clear();
        if (watched != null) {
            watched.removeUpdates(WATCHER);
            watched = null;
        }
    }

    @Implementation
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        synchronized (GeofencingOnDevice.class) {
            for (Geofence fence : request.getGeofences()) {
                FENCES.put(fence.getRequestId(), fence);
                INSIDE.remove(fence.getRequestId());
                INTENTS.put(fence.getRequestId(), intent);
            }
        }
        // the service answers the request first, then places the phone against the new fences (the initial trigger)
        int initialTrigger = request.getInitialTrigger();
        new Handler(Looper.getMainLooper()).post(() -> watch(initialTrigger));
        return Tasks.forResult(null);
    }

    @Implementation
    public Task<Void> removeGeofences(List<String> requestIds) {
        synchronized (GeofencingOnDevice.class) {
            FENCES.keySet().removeAll(requestIds);
            INSIDE.keySet().removeAll(requestIds);
            INTENTS.keySet().removeAll(requestIds);
        }
        return Tasks.forResult(null);
    }

    @Implementation
    public Task<Void> removeGeofences(PendingIntent intent) {
        reset();
        return Tasks.forResult(null);
    }

    private static void watch(int initialTrigger) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        synchronized (GeofencingOnDevice.class) {
            if (watched != manager) {
                watched = manager;
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, WATCHER, Looper.getMainLooper());
            }
        }
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            place(last, initialTrigger);
        }
    }

    private static void onLocation(Location location) {
        place(location, 0);
    }

    /** Places the phone against each fence; a fence first placed reports the initial trigger, a crossing its transition. */
    private static void place(Location location, int initialTrigger) {
        List<Object[]> fired = new ArrayList<>();
        synchronized (GeofencingOnDevice.class) {
            for (Geofence fence : FENCES.values()) {
                double[] region = REGIONS.get(fence);
                if (region == null) {
                    continue;
                }
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), region[0], region[1], distance);
                boolean inside = distance[0] <= region[2];
                Boolean before = INSIDE.put(fence.getRequestId(), inside);
                int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                boolean report = before == null
                        ? (initialTrigger & (inside ? GeofencingRequest.INITIAL_TRIGGER_ENTER : GeofencingRequest.INITIAL_TRIGGER_EXIT)) != 0
                        : before != inside;
                if (report && ((int) region[3] & transition) != 0) {
                    fired.add(new Object[] {fence, INTENTS.get(fence.getRequestId()), transition});
                }
            }
        }
        for (Object[] event : fired) {
            Parcel parcel = Parcel.obtain();
            ((Parcelable) event[0]).writeToParcel(parcel, 0);
            ArrayList<byte[]> fences = new ArrayList<>();
            fences.add(parcel.marshall());
            parcel.recycle();
            Intent fillIn = new Intent()
                    .putExtra("com.google.android.location.intent.extra.transition", (int) event[2])
                    .putExtra("com.google.android.location.intent.extra.geofence_list", fences)
                    .putExtra("com.google.android.location.intent.extra.triggering_location", location);
            try {
                ((PendingIntent) event[1]).send(RuntimeEnvironment.getApplication(), 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Keeps the circle and transitions each fence is built with, which the built fence doesn't show. */
    @Implements(Geofence.Builder.class)
    public static class Region {
        @RealObject private Geofence.Builder builder;
        private final double[] region = new double[4];

        @Implementation
        public final Geofence.Builder setCircularRegion(double latitude, double longitude, float radius) {
            region[0] = latitude;
            region[1] = longitude;
            region[2] = radius;
            return reflector(BuilderReflector.class, builder).setCircularRegion(latitude, longitude, radius);
        }

        @Implementation
        public final Geofence.Builder setTransitionTypes(int types) {
            region[3] = types;
            return reflector(BuilderReflector.class, builder).setTransitionTypes(types);
        }

        @Implementation
        public final Geofence build() {
            Geofence fence = reflector(BuilderReflector.class, builder).build();
            synchronized (GeofencingOnDevice.class) {
                REGIONS.put(fence, region.clone());
            }
            return fence;
        }
    }

    @ForType(Geofence.Builder.class)
    interface BuilderReflector {
        @Direct
        Geofence.Builder setCircularRegion(double latitude, double longitude, float radius);

        @Direct
        Geofence.Builder setTransitionTypes(int types);

        @Direct
        Geofence build();
    }
}
