package d.c.a.stream;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import d.c.a.g.frame.MediaFrame;
import app.audio.format.AudioFormatInfo;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * Frame source and stream control; StreamControllerProvider returns an RtspPlaybackConnection as
 * this type.
 */
public interface StreamController {
    /**
     * Pause the stream
     */
    void pause() throws IOException, MobileSdkError, TimeoutException;
    /**
     * Configure tracks and stream formats
     */
    void startStream() throws IOException, MobileSdkError, TimeoutException;
    /**
     * Set the stream playback rate
     */
    void setPlaybackRate(double rate) throws IOException, MobileSdkError, TimeoutException;
    /**
     * @return current audio format from stream
     */
    AudioFormatInfo getAudioFormat();
    /**
     * @return Next media frame
     */
    MediaFrame nextFrame() throws MobileSdkError, IOException;
    /**
     * @return current timestamp from stream
     */
    long getStreamTimestamp();
    /**
     * Close connection, release resources
     */
    void disconnect();
    String getSessionId();
    /**
     * @return timestamp values that represent start and end of full buffer
     */
    Observable<TimeRange> observeTimeRanges();
    /**
     * Immutable pair of stream timestamps bounding the buffer; the constructor does not check that
     * start precedes end.
     */
    static class TimeRange {
        public final long startTimestamp;
        public final long endTimestamp;
        public TimeRange(long startTimestamp, long endTimestamp) {
            this.startTimestamp = startTimestamp;
            this.endTimestamp = endTimestamp;
        }
    }
}
