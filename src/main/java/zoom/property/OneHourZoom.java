package zoom.property;

/**
 * One hour over the timeline's height, a marker every 10 minutes.
 */
public class OneHourZoom extends ZoomProperty {

    public OneHourZoom() {
        super(1, 60 * 60 * 1000L, 10 * 60 * 1000L);
    }
}
