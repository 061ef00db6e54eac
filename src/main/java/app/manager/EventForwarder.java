/*
 * Rx mapping step that hands each CameraEvent to the event manager's applyCacheInfoSafe and then
 * emits that same event object downstream.
 */
package app.manager;

import com.norlenex.nubo.data.model.events.CameraEvent;

import io.reactivex.functions.Function;

public final class EventForwarder implements Function {
    public final EventManagerImpl eventManager;

    public EventForwarder(EventManagerImpl eventManagerImpl) {
        this.eventManager = eventManagerImpl;
    }

    @Override
    public final Object apply(Object obj) {
        EventManagerImpl eventManagerImpl = this.eventManager;
        // The cast throws ClassCastException if anything other than a CameraEvent reaches this
        // function.
        CameraEvent cameraEvent = (CameraEvent) obj;
        eventManagerImpl.applyCacheInfoSafe(cameraEvent);
        return cameraEvent;
    }
}
