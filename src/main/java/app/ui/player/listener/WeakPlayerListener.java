package app.ui.player.listener;

import app.streaming.CameraStreamer;
import app.streaming.CameraStreamerListener;
import app.streaming.StreamState;
import app.ui.player.view2.PlayerView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Forwards streamer events to a PlayerView held only through a weak reference, so the listener
 * does not keep the view alive. Only the Failed status and the Playing, Paused and Ended playback
 * states reach the view; other callbacks and values are ignored, and each forward is skipped once
 * the view has been collected.
 */
public class WeakPlayerListener implements CameraStreamerListener {

    private Reference<PlayerView> viewRef;

    public WeakPlayerListener(PlayerView view) {
        viewRef = new WeakReference<>(view);
    }

    private PlayerView getView() {
        return viewRef.get();
    }

    private boolean hasView() {
        return getView() != null;
    }

    @Override
    public void onStreamingStateChanged(CameraStreamer.StreamingState newState) {

    }

    @Override
    public void onStatusChanged(CameraStreamer.StreamerStatus newStatus) {
        switch (newStatus) {
            case Failed:
                // The view is fetched once and null-checked, since garbage collection may clear
                // the reference at any time.
                PlayerView view = getView();
                if (view != null) {
                    view.onFailed();
                }
                break;
        }
    }

    @Override
    public void onPlaybackStateChanged(CameraStreamer.PlaybackState newState) {
        PlayerView view = getView();
        switch (newState) {
            case Playing:
                if (view != null)
                    view.onPlaying();
                break;
            case Paused:
            // Paused and Ended share one view callback.
            case Ended:
                if (view != null) {
                    view.onPausedOrEnded();
                }
                break;
        }
    }

    @Override
    public void onItemStatusChanged(StreamState.Status newStatus) {

    }

    @Override
    public void onDurationChanged(long newDurationMs) {

    }

    @Override
    public void onVideoFrame(byte[] snapshot, long snapshotTimeMs) {

    }
}
