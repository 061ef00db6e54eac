/*
 * Holds a camera's status as Gson maps it from JSON: cloud and SD recording states, connection
 * type, snapshot and counted-mobile flags, and a nested set of stream URLs. The MP4 and RTSP
 * getters reach into that nested set and give null when the urls object is absent.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;
import nubo.camera.status.RecordingPlanStatus;
import nubo.camera.status.SdCardStatus;

public class CameraStatus {
    @SerializedName("cloudRecStatus")
    private RecordingPlanStatus cloudRecStatus;

    @SerializedName("connectionType")
    private String connectionType;

    @SerializedName("hasSnapshot")
    private boolean hasSnapshot;

    @SerializedName("isCountedMobile")
    private boolean isCountedMobile;

    @SerializedName("sdRecStatus")
    private SdCardStatus sdRecStatus;

    @SerializedName("urls")
    private UrlSet urls;

    public RecordingPlanStatus getCloudRecStatus() {
        return this.cloudRecStatus;
    }

    public String getConnectionType() {
        return this.connectionType;
    }

    /**
     * Returns null instead of throwing when the JSON had no urls object; a present object without
     * an mp4Https key also yields null.
     */
    public String getMp4Url() {
        return this.urls == null ? null : CameraStatus.UrlSet.getMp4Url(this.urls);
    }

    public String getRtspUrl() {
        return this.urls == null ? null : CameraStatus.UrlSet.getRtspUrl(this.urls);
    }

    public SdCardStatus getSdRecStatus() {
        return this.sdRecStatus;
    }

    public UrlSet getUrls() {
        return this.urls;
    }

    public boolean hasSnapshot() {
        return this.hasSnapshot;
    }

    public boolean isCountedMobile() {
        return this.isCountedMobile;
    }

    /**
     * Only Gson creates this, through the private constructor. The keys mp4Https and rtspSsl fill
     * the two fields, which static accessors read from a passed instance.
     */
    public static class UrlSet {
        @SerializedName("mp4Https")
        private String mp4Url;

        @SerializedName("rtspSsl")
        private String rtspUrl;

        private UrlSet() {
        }

        /**
         * Does not null-check its argument; the outer getters check before calling.
         */
        public static String getMp4Url(final UrlSet urlSet) {
            return urlSet.mp4Url;
        }

        public static String getRtspUrl(final UrlSet urlSet) {
            return urlSet.rtspUrl;
        }
    }
}
