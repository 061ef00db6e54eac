/*
 * Matches local camera events whose camera id equals a stored id, and treats two such tests as
 * equivalent when their ids agree.
 */
package app.util.filter.predicate.camera;

import com.norlenex.nubo.data.model.events.CameraEvent;

import app.util.filter.predicate.Predicate;

public class CameraEventPredicate implements Predicate<CameraEvent> {

    /**
     * Public and mutable, so changing it alters later matches and equivalence checks.
     */
    public long cameraId;

    public CameraEventPredicate(long cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public boolean isEquivalentTo(Predicate predicate) {
        if (predicate == null) {
            return false;
        }
        if (!(predicate instanceof CameraEventPredicate)) {
            return false;
        }
        return cameraId == ((CameraEventPredicate) predicate).cameraId;
    }

    @Override
    public boolean apply(CameraEvent event) {
        // Events that are not local never match, whatever their camera id.
        return event.isLocal() && event.getCameraId() == cameraId;
    }

}
