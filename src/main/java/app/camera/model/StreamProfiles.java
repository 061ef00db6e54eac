/*
 * Gson model of a camera's stream profiles, mapping profile names to untyped property maps for
 * recording and live streams. getResolution turns one recording profile into a typed Resolution,
 * and getProfileKeys lists the names that can be passed to it.
 */
package app.camera.model;

import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StreamProfiles {

    @SerializedName("rec")
    private Map<String, Map> recordProfiles;
    @SerializedName("live")
    private Map<String, Map> liveProfiles;

    public StreamProfiles() {
    }

    /**
     * Gson reads numbers inside untyped maps as Double, hence the casts and intValue calls, which
     * truncate: a width of 1920.0 becomes 1920 and a rate of 29.97 becomes 29. A name missing from
     * the recording map, or a profile without width, height or framerates, ends in a
     * NullPointerException.
     */
    public Resolution getResolution(final String resolution) {
        final Resolution res = new Resolution();
        final Map<String, Object> recordProfile = recordProfiles.get(resolution);
        res.setWidth(((Double) recordProfile.get("width")).intValue());
        res.setHeight(((Double) recordProfile.get("height")).intValue());
        res.setFrameRates(Observable.fromIterable((ArrayList<Double>) recordProfile.get("framerates"))
                .map(Double::intValue)
                .toList()
                .blockingGet());
        return res;
    }

    public List<String> getProfileKeys() {
        return new ArrayList<>(recordProfiles.keySet());
    }

    public class Resolution {
        @SerializedName("width")
        private int width;
        @SerializedName("height")
        private int height;
        @SerializedName("framerates")
        private List<Integer> frameRates = null;

        public List<Integer> getFrameRates() {
            return frameRates;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public void setFrameRates(List<Integer> frameRates) {
            this.frameRates = frameRates;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
