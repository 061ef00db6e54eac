/*
 * Gson-mapped stream description: a stream id wrapped in an object plus a set of URLs for RTSP and
 * audio push. Stream exposes the URLs directly by delegating to its nested StreamUrls.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public class Stream {

    /**
     * Nested as {"value": n} in JSON, not a bare number.
     */
    @SerializedName("streamId")
    private StreamId streamId;

    @SerializedName("urls")
    private StreamUrls urls;

    /**
     * Every URL getter reads through urls, so the parsed JSON must have contained a urls object;
     * otherwise these calls throw NullPointerException.
     */
    public String getAudioPushHttp() {
        return urls.getAudioPushHttp();
    }

    public String getAudioPushHttps() {
        return urls.getAudioPushHttps();
    }

    public String getRtspHttps() {
        return urls.getRtspHttps();
    }

    public String getRtspSsl() {
        return urls.getRtspSsl();
    }

    public String getRtsp() {
        return urls.getRtsp();
    }

    @Override
    public String toString() {
        // StreamId has no toString, so its part prints as the default Object form, while urls
        // prints its fields.
        return "Stream{" +
                "_streamIdBean=" + streamId +
                ", _urlsBean=" + urls +
                '}';
    }

    /**
     * Holds only the numeric stream id. The private constructor leaves Gson as the way to create
     * it.
     */
    public static class StreamId {
        @SerializedName("value")
        private int value;

        private StreamId() {}

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Five URL variants for the same stream: plain, SSL and HTTPS-tunnelled RTSP, and HTTP and
     * HTTPS audio push. A variant missing from the JSON stays null.
     */
    public static class StreamUrls {

        @SerializedName("rtsp")
        private String rtsp;
        @SerializedName("rtspSsl")
        private String rtspSsl;

        @SerializedName("rtspHttps")
        private String rtspHttps;

        @SerializedName("audioPushHttp")
        private String audioPushHttp;

        @SerializedName("audioPushHttps")
        private String audioPushHttps;

        private StreamUrls() {}

        public String getAudioPushHttp() {
            return audioPushHttp;
        }

        public String getAudioPushHttps() {
            return audioPushHttps;
        }

        public String getRtsp() {
            return rtsp;
        }

        public String getRtspHttps() {
            return rtspHttps;
        }

        public String getRtspSsl() {
            return rtspSsl;
        }

        @Override
        public String toString() {
            // The label reads UrlsBean even though the class is StreamUrls, so search logs for
            // that text.
            return "UrlsBean{" +
                    "_rtsp='" + rtsp + '\'' +
                    ", _rtspSsl='" + rtspSsl + '\'' +
                    ", _rtspHttps='" + rtspHttps + '\'' +
                    ", _audioPushHttp='" + audioPushHttp + '\'' +
                    ", _audioPushHttps='" + audioPushHttps + '\'' +
                    '}';
        }
    }
}
