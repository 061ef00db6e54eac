/*
 * RxJava mapping step for one fixed camera id: it hands each emitted DeviceModel to
 * SupportedCamerasManagerImpl.storeCamera and passes the same model downstream unchanged.
 */
package app.manager;

import app.taldalio.device.DeviceModel;

import io.reactivex.functions.Function;

public final class AreaUpdateFunction implements Function {
    public final SupportedCamerasManagerImpl manager;
    public final long cameraId;

    public AreaUpdateFunction(SupportedCamerasManagerImpl manager, long cameraId) {
        this.manager = manager;
        this.cameraId = cameraId;
    }

    @Override
    public final Object apply(Object deviceModel) {
        SupportedCamerasManagerImpl manager = this.manager;
        long cameraId = this.cameraId;
        // Function is raw, so an item that is not a DeviceModel throws ClassCastException here,
        // which RxJava delivers as a stream error.
        DeviceModel model = (DeviceModel) deviceModel;
        manager.storeCamera(cameraId, model);
        return model;
    }
}
