package app.streaming;

/**
 * Callbacks from CameraStreamer. The streamer reads its listener once per notification, so a
 * replacement takes effect from the next event. On failure, the status change is delivered before
 * the playback change.
 */
public interface CameraStreamerListener {
    /**
     * The status of the streamer item changed.
     *
     * @param status new status
     */
    void onItemStatusChanged(StreamState.Status status);

    /**
     * Called when the status of the streamer has changed.
     *
     * @param status new status.
     */
    void onStatusChanged(CameraStreamer.StreamerStatus status);

    /**
     * Called when the state of the player has changed.
     *
     * @param state new state
     */
    void onPlaybackStateChanged(CameraStreamer.PlaybackState state);

    /**
     * Called when the state of the audio streaming has changed.
     *
     * @param audioState new state
     */
    void onStreamingStateChanged(CameraStreamer.StreamingState audioState);

    /**
     * Called when the duration of the currently playable archive has changed.
     *
     * @param time updated duration
     */
    void onDurationChanged(long time);

    /**
     * Called when a video frame is available.
     *
     * @param data the frame data
     * @param microSeconds the time of the frame
     */
    void onVideoFrame(byte[] data, long microSeconds);
}
