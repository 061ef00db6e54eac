/*
 * What the camera settings presenter pushes: the camera's zone and detection mask.
 */
package d.m.a.i.c.settingsview;

import app.ui.base.MvpView;

public interface CameraSettingsView extends MvpView {
    void showZone(long zoneId, String name);

    void showDetectionMask(int detectionSensors);
}
