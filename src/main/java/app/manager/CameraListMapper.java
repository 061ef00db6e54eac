package app.manager;

import com.norlenex.nubo.feature.geofencing.service.GeofenceTransitionsIntentService;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Stateless, so one shared INSTANCE serves every stream. Passes the list to
 * GeofenceTransitionsIntentService.asIterable and emits the same list.
 */
public final class CameraListMapper implements Function {
    public static final CameraListMapper INSTANCE = new CameraListMapper();

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        GeofenceTransitionsIntentService.asIterable(list);
        return list;
    }
}
