package zoom.property;

/**
 * Fifteen minutes over the timeline's height, a marker every 3 minutes.
 */
public class FifteenMinutesZoom extends ZoomProperty {

    public FifteenMinutesZoom() {
        super(2, 15 * 60 * 1000L, 3 * 60 * 1000L);
    }
}
