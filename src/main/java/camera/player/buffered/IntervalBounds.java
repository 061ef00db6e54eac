/*
 * Holds a mutable pair of long values, a minimum and a maximum interval, both starting at zero;
 * the constructor and setters store values as given, with no ordering check.
 */
package camera.player.buffered;

public class IntervalBounds {

    private long minInterval = 0;
    private long maxInterval = 0;

    public IntervalBounds(long minInterval, long maxInterval) {
        this.minInterval = minInterval;
        this.maxInterval = maxInterval;
    }

    public long getMaxInterval() {
        return maxInterval;
    }

    public long getMinInterval() {
        return minInterval;
    }

    public void setMaxInterval(long maxInterval) {
        this.maxInterval = maxInterval;
    }

    public void setMinInterval(long minInterval) {
        this.minInterval = minInterval;
    }
}
