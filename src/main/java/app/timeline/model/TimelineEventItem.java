/*
 * Adapts a CameraEvent to the EventItem interface for timeline lists. Each getter forwards to one
 * event accessor: the event id as id, priority as type id, the downloaded flag as completion, plus
 * the event's display name, millisecond timestamp and raw type string.
 */
package app.timeline.model;

import app.timeline.EventItem;

import com.norlenex.nubo.data.model.events.CameraEvent;

public class TimelineEventItem implements EventItem {

    private CameraEvent event;
    private TimelineNameProvider nameProvider;

    public TimelineEventItem(CameraEvent event, TimelineNameProvider nameProvider) {
        this.event = event;
        this.nameProvider = nameProvider;
    }

    @Override
    public long getId() {
        return event.getEventId();
    }

    @Override
    public int getTypeId() {
        return event.getPriority();
    }

    @Override
    public boolean isCompleted() {
        return event.isDownloaded();
    }

    @Override
    public String getDisplayType() {
        return event.getDisplayName();
    }

    @Override
    public long getTimestamp() {
        return event.getTimestampMillis();
    }

    @Override
    public String getType() {
        return event.getType();
    }
}
