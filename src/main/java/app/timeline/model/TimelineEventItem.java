package app.timeline.model;

import app.timeline.EventItem;

import com.norlenex.nubo.data.model.events.CameraEvent;

/**
 * Read-only EventItem over a CameraEvent. Each getter reads the wrapped event on every call, so
 * values follow later changes to that event.
 */
public class TimelineEventItem implements EventItem {

    private CameraEvent event;
    private TimelineNameProvider nameProvider;

    public TimelineEventItem(CameraEvent event, TimelineNameProvider nameProvider) {
        this.event = event;
        this.nameProvider = nameProvider;
    }

    @Override
    public long getId() {
        return event.getId();
    }

    @Override
    public int getTypeId() {
        return event.getTypeId();
    }

    @Override
    public boolean isCompleted() {
        return event.isCompleted();
    }

    @Override
    public String getDisplayType() {
        return event.getDisplayType();
    }

    @Override
    public long getTimestamp() {
        return event.getTimestamp();
    }

    @Override
    public String getType() {
        return event.getType();
    }
}
