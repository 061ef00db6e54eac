/*
 * Callbacks through which the dashboard gets its cameras, connectivity and firmware-upgradable
 * cameras.
 */
package app.ui.dashboard.fragment;

import app.taldalio.device.Camera;
import app.ui.base.MvpView;

import java.util.List;

public interface DashboardView extends MvpView {
    void setCameras(List<Camera> cameraList);

    void setOnline(boolean online);

    void onUpgradableCamerasFound(List<Camera> upgradables);
}
