/*
 * Pairs a camera event with an int kind; both are fixed at construction and read back through
 * getters, and the kind is meant to be one of the two constants declared here.
 */
package app.taldalio.device;

import com.norlenex.nubo.data.model.events.CameraEvent;

public class CameraNotification {

  public static final int TYPE_PRIMARY = 0;
  public static final int TYPE_SECONDARY = 1;


  @NotificationType
  private final int notificationType;

  private final CameraEvent cameraEvent;

  public CameraNotification(@NotificationType final int notificationType, final CameraEvent cameraEvent) {
    this.notificationType = notificationType;
    this.cameraEvent = cameraEvent;
  }

  public CameraEvent getCameraEvent() {
    return this.cameraEvent;
  }

  @NotificationType
  public int getNotificationType() {
    return this.notificationType;
  }

  /**
   * Marker with no members and no stated retention, so nothing checks that a passed int is
   * TYPE_PRIMARY or TYPE_SECONDARY.
   */
  public @interface NotificationType {
  }
}
