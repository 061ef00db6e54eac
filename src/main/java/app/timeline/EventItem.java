package app.timeline;

/**
 * An event as the timeline shows it: a marker at its time, with its snapshot, type and menu.
 */
public interface EventItem {

    long getId();

    int getTypeId();

    /**
     * True when the event's clip has been downloaded.
     */
    boolean isCompleted();

    String getDisplayType();

    /**
     * Milliseconds since the epoch.
     */
    long getTimestamp();

    String getType();
}
