/*
 * Declares UI handling for push and geofence notification events and a per-id call-in-progress
 * visibility flag.
 */
package app.device.store;

import app.notify.PushNotificationEvent;
import app.geofence.event.GeofenceEvent;

public interface ViewBinder extends Lifecycle {
  void showNotification(PushNotificationEvent event);

  void setCallInProgress(long id, boolean visible);

  void showGeofenceNotification(GeofenceEvent event);
}
