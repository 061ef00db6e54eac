/*
 * Passes a List through unchanged after handing it to GeofenceTransitionsIntentService.asIterable,
 * whose return value is discarded. Input that is not a List fails the cast and surfaces as an Rx
 * error.
 */
package app.geofence.rx;

import com.norlenex.nubo.feature.geofencing.service.GeofenceTransitionsIntentService;

import io.reactivex.functions.Function;

import java.util.List;

public final class GeofenceEventsFunction implements Function {
  public static final GeofenceEventsFunction INSTANCE = new GeofenceEventsFunction();

  @Override
  public final Object apply(Object units) throws Exception {
    List list = (List) units;
    GeofenceTransitionsIntentService.asIterable(list);
    return list;
  }
}
