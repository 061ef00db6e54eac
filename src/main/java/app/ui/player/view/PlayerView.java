package app.ui.player.view;

import app.streaming.AudioStreamingMethod;

/**
 * PlayerController posts these calls through its Handler, so they run on that Handler's thread.
 */
public interface PlayerView {

    void onStreamFailed();

    void onStreamResumed();

    void onStreamPaused();

    void onStreamClosed();

    void onStatusChanged(AudioStreamingMethod audioStreamingMethod);

    /**
     * Notifies the view that a stream has stopped
     */
    void onStreamStopped();

    /**
     * Notifies the view that a stream is now starting
     */
    void onStreamPreparing();

    void onStreamReady();

}
