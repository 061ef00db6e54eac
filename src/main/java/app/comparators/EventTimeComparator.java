package app.comparators;

import com.norlenex.nubo.data.model.events.CameraEvent;

import java.util.Comparator;

public class EventTimeComparator implements Comparator<CameraEvent> {
    public EventTimeComparator() {
    }

    @Override
    public int compare(CameraEvent lhs, CameraEvent rhs) {
        // Sorts newest first, events of the same time by id, highest first. Returns 0 only when both
        // the id and the time match.
        if (lhs.getTimestampMillis() < rhs.getTimestampMillis())
            return 1;
        else if (lhs.getTimestampMillis() == rhs.getTimestampMillis())
            return Long.compare(rhs.getEventId(), lhs.getEventId());
        else
            return -1;
    }
}
