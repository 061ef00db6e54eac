/*
 * Gson model of the video settings for the live and recording streams, each nested one level
 * deeper under a "video" key, so the JSON reads as live.video and rec.video. The getters remove
 * that level and the setters add it, so callers only handle VideoSettings.
 */
package app.camera.model;

import com.google.gson.annotations.SerializedName;

public class VideoConfig {

    @SerializedName("live")
    private VideoWrapper liveVideo;
    @SerializedName("rec")
    private VideoWrapper recordVideo;

    public VideoConfig() {
    }

    /**
     * Returns null when the live entry was absent from the JSON or never set; a wrapper holding no
     * video also yields null.
     */
    public VideoSettings getLiveVideo() {
        return liveVideo != null ? liveVideo.getVideo() : null;
    }

    public VideoSettings getRecordVideo() {
        return recordVideo != null ? recordVideo.getVideo() : null;
    }

    /**
     * Always creates a wrapper, even for a null video, which Gson then writes as an empty object
     * under the key instead of leaving the key out.
     */
    public VideoConfig setLiveVideo(VideoSettings video) {
        this.liveVideo = new VideoWrapper(video);
        return this;
    }

    public VideoConfig setRecordVideo(VideoSettings video) {
        this.recordVideo = new VideoWrapper(video);
        return this;
    }

    /**
     * Resolution, frame rate and maximum bit rate of one stream; the boxed fields stay null until
     * set, and each setter returns this for chaining.
     */
    public static class VideoSettings {
        @SerializedName("resolution")
        private String resolution;
        @SerializedName("framerate")
        private Integer frameRate;
        @SerializedName("maxBitRate")
        private Integer maxBitRate;

        public VideoSettings() {
        }

        public Integer getFrameRate() {
            return frameRate;
        }

        public Integer getMaxBitRate() {
            return maxBitRate;
        }

        public String getResolution() {
            return resolution;
        }

        public VideoSettings setFrameRate(Integer frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public VideoSettings setMaxBitRate(Integer maxBitRate) {
            this.maxBitRate = maxBitRate;
            return this;
        }

        public VideoSettings setResolution(String resolution) {
            this.resolution = resolution;
            return this;
        }
    }

    public static class VideoWrapper {
        @SerializedName("video")
        private VideoSettings video;

        public VideoWrapper(VideoSettings video) {
            this.video = video;
        }

        public VideoSettings getVideo() {
            return video;
        }
    }
}
