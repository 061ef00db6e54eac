package zoom.property;

/**
 * A zoom level of the timeline: how much time its height shows and how far apart its time
 * markers are.
 */
public abstract class ZoomProperty {

    private final int id;
    private final long visibleDurationMs;
    private final long markerStepMs;

    protected ZoomProperty(int id, long visibleDurationMs, long markerStepMs) {
        this.id = id;
        this.visibleDurationMs = visibleDurationMs;
        this.markerStepMs = markerStepMs;
    }

    public int getId() {
        return id;
    }

    /**
     * The time span, in milliseconds, between the top and the bottom of the timeline.
     */
    public long getVisibleDurationMs() {
        return visibleDurationMs;
    }

    /**
     * The time, in milliseconds, between two time markers.
     */
    public long getMarkerStepMs() {
        return markerStepMs;
    }
}
