/*
 * Closes the firmware changelog screen once its camera is gone or is busy updating firmware. start
 * registers on the event bus before checking the camera, then finishes the view if shouldClose
 * holds. While registered, a firmware CameraUpdateEvent for the same camera id also finishes it.
 * stop unregisters and drops the view, so a late event is ignored. cancelUpdate hands the camera
 * id to the firmware upgrade manager's startFirmwareUpdate.
 */
package app.firmware.changelog;

import com.norlenex.nubo.application.M2Application;

import app.client.core.data.event.CameraUpdateEvent;
import app.client.mobile.core.event.CameraUpdateType;
import app.client.core.data.event.bus.EventBusHolder;
import app.taldalio.device.Camera;
import nubo.camera.status.CameraLinkState;

import org.greenrobot.eventbus.Subscribe;

public class FirmwareChangelogPresenterImpl implements FirmwareChangelogPresenter {

    private int cameraId;
    private FirmwareChangelogView view;

    public FirmwareChangelogPresenterImpl(FirmwareChangelogView view, int cameraId) {
        this.view = view;
        this.cameraId = cameraId;
    }

    @Override
    public void start() {
        // Registering first means a firmware event posted during the check below is still
        // received.
        EventBusHolder.BUS.register(this);
        if (shouldClose()) {
            view.finish();
        }
    }

    @Override
    public void stop() {
        EventBusHolder.BUS.unregister(this);
        view = null;
    }

    @Subscribe
    public void onCameraUpdateEvent(CameraUpdateEvent event) {
        if (event == null || event.getType() != CameraUpdateType.Firmware || event.getCameraId() != cameraId) {
            return;
        }
        if (view != null) {
            view.finish();
        }
    }

    // True when the camera is gone or is already updating its firmware.
    private boolean shouldClose() {
        Camera camera = M2Application.getCameraManager().getCameraById(cameraId);
        if (camera == null) {
            return true;
        }
        return camera.getCameraState() == CameraLinkState.UpdatingFirmware;
    }

    @Override
    public void cancelUpdate() {
        M2Application.getAppComponent().getFirmwareUpgradeManager().startFirmwareUpdate(cameraId);
    }
}
