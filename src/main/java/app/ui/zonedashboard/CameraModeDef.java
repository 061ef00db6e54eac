/*
 * Source-only int constants for the camera-add modes, used as a type marker on int values. Values
 * 0 to 6 match AddCameraModeFragment.AddCameraModeDef, so a mode can pass between the two as a
 * plain int.
 */
package app.ui.zonedashboard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CameraModeDef {
    int MODE_CLOUD = 0;
    int MODE_NUBO = 1;
    int MODE_MANUAL = 2;
    int MODE_CLOUD_INFO = 3;
    int MODE_DOORBELL = 4;
    int MODE_MAC = 5;
    int MODE_MAC_INFO = 6;
}
