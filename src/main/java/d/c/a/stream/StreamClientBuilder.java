/*
 * Builds a PlayerControls from settings gathered through chained setters, each of which returns
 * the builder. build checks the access token and requires a source set by setMp4Source or
 * setRtspSource. An MP4 source goes to ExoMediaClient with the context. An RTSP source first gets
 * a StreamController from StreamControllerProvider, then a live or recording client, as chosen by
 * live() or recording().
 */
package d.c.a.stream;

import android.content.Context;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import app.util.Utils;
import app.streaming.LiveStreamSession;
import app.player.exo.ExoMediaClient;

import java.io.IOException;

public class StreamClientBuilder {

    private final Surface surface;
    private StreamMode mode = null;
    private StreamType type = null;
    private String accessToken;
    private LiveStreamSession streamerItem;
    private Context context;
    private PlayerControls.StreamListener streamListener;

    public StreamClientBuilder(@NonNull Surface surface) {
        this.surface = surface;
    }

    public StreamClientBuilder setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public PlayerControls build() throws MobileSdkError, IOException, IllegalArgumentException {
        Utils.checkNotEmpty(accessToken, "Access token");
        if (streamerItem == null) {
            throw new IllegalArgumentException("StreamerItem cannot be null");
        }
        // MP4 is settled before the switch, so mode is ignored for it.
        if (type == StreamType.MP4) {
            return new ExoMediaClient(context, surface, streamerItem, streamListener);
        }
        // type is non-null here, because the only methods that set streamerItem also set type. For
        // RTSP, if neither live() nor recording() was called, mode is still null and switching on
        // it throws NullPointerException.
        switch (type) {
            case RTSP:
                // The controller is created, and may throw, before mode is examined.
                StreamController streamController = StreamControllerProvider.create(streamerItem, accessToken);
                switch (mode) {
                    case LIVE:
                        return new LiveMediaClient(streamController, surface, streamListener);
                    case RECORDING:
                        return new PlaybackMediaClient(streamController, surface, streamListener);
                    default:
                        throw new IllegalArgumentException("Unsupported mode: " + type);
                }
            default:
                throw new IllegalArgumentException("Unsupported type: " + type);
        }
    }

    public StreamClientBuilder setContext(@NonNull Context context) {
        this.context = context;
        return this;
    }

    public StreamClientBuilder live() {
        mode = StreamMode.LIVE;
        return this;
    }

    /**
     * This and setRtspSource overwrite both type and streamerItem, so whichever is called last
     * decides the source.
     */
    public StreamClientBuilder setMp4Source(LiveStreamSession streamerItemDecorator) {
        type = StreamType.MP4;
        this.streamerItem = streamerItemDecorator;
        return this;
    }

    public StreamClientBuilder recording() {
        mode = StreamMode.RECORDING;
        return this;
    }

    public StreamClientBuilder setRtspSource(LiveStreamSession streamerItemDecorator) {
        type = StreamType.RTSP;
        this.streamerItem = streamerItemDecorator;
        return this;
    }

    public StreamClientBuilder setStreamListener(PlayerControls.StreamListener listener) {
        this.streamListener = listener;
        return this;
    }

    public enum StreamType {
        RTSP,MP4
    }
    public enum StreamMode {
        LIVE,RECORDING
    }
}
