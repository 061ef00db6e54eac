package app.manager;

import com.norlenex.nubo.data.model.events.CameraEvent;

import io.reactivex.functions.Function;

/**
 * Tags each CameraEvent with cameraKey through applyCameraKey and emits the same instance. Other
 * types fail the cast.
 */
public final class CameraEventTagFunction implements Function {

    public final String cameraKey;

    public CameraEventTagFunction(String str) {
        this.cameraKey = str;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        CameraEvent event = (CameraEvent) obj;
        EventManagerImpl.withCameraName(this.cameraKey, event);
        return event;
    }
}
