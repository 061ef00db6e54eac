package app.manager;

import com.norlenex.nubo.data.model.events.CameraEvent;

import io.reactivex.functions.Function;

/**
 * Tags each CameraEvent with cameraKey through withCameraName and emits the same instance.
 */
public final class CameraEventTagFunction implements Function<CameraEvent, CameraEvent> {

    public final String cameraKey;

    public CameraEventTagFunction(String str) {
        this.cameraKey = str;
    }

    @Override
    public final CameraEvent apply(CameraEvent event) throws Exception {
        EventManagerImpl.withCameraName(this.cameraKey, event);
        return event;
    }
}
