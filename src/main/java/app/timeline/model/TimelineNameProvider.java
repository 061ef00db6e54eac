/*
 * Lookup that turns a DetectionEvent into the name shown for it.
 */
package app.timeline.model;

import app.taldalio.device.DetectionEvent;

public interface TimelineNameProvider {

    String getEventName(DetectionEvent type);
}
