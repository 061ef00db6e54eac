package zoom.property;

/**
 * Three minutes over the timeline's height, a marker every 30 seconds.
 */
public class ThreeMinutesZoom extends ZoomProperty {

    public ThreeMinutesZoom() {
        super(0, 3 * 60 * 1000L, 30 * 1000L);
    }
}
