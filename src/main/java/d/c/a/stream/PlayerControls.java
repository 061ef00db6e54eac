package d.c.a.stream;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import camera.stream.playback.PlayerState;

/**
 * Control surface shared by the live, recorded and MP4 clients returned from StreamClientBuilder.
 */
public interface PlayerControls {

    /***
     * Configure and start audio and video playback
     */
    void startPlayback();

    /***
     * Set mute flag for playing audio
     *
     * @param mute - true if an audio stream should be mute
     */
    void setMuted(boolean mute);

    /***
     * Disconnect the client and clear resources
     */
    void release();

    /***
     * Stop the client
     */
    void stop();

    /***
     * Pause playback and players
     */
    void pause();

    /***
     * Resume playback and player.
     */
    void resume();

    /***
     * Immediately skip video frames
     *
     * @param offsetFromCurrent - number of frames to drop
     */
    void skipFrames(int offsetFromCurrent);

    /***
     * Set playback speed
     *
     * @param speed - The speed value to use.
     */
    void setPlaybackSpeed(float speed);

    /***
     * Get the value of the current playback timestamp
     *
     * @return timestamp of the currently playing frame
     */
    long getCurrentTimestamp();

    /***
     * Shift playback to the new current timestamp
     *
     * @param offsetFromStartMs - key point offset from the start of the stream
     */
    void seekTo(long offsetFromStartMs);

    /***
     * Get buffered stream time duration
     */
    long getBufferedDuration();

    enum AudioMuteMode {
        Off(), On(), MuteDueToTalk()
    }

    /**
     * Client callbacks. onStreamTime fires for every received video frame. In live mode, decoder
     * errors and end of stream both arrive through onError.
     */
    interface StreamListener {
        void onPositionChanged(long timestamp);
        void onStreamTime(long timestamp);
        void onBufferProgress(long latestTimestamp, long totalDuration);
        void onError(MobileSdkError error);
        void onStateChanged(PlayerState state);
        void onFrameData(byte[] data, long streamDuration, int width, int height, int audioSamplingRate, int airplaneMode);
    }
}
