/*
 * Keeps audio and video playback aligned by comparing their positions and calling syncTo on one
 * player with the gap once it exceeds 100 ms. run works only for a BufferedVideoPlayer and
 * BufferedAudioPlayer pair and loops on the calling thread until stop sets the volatile flag.
 * start only clears the flag.
 */
package app.sync;

import camera.stream.playback.Playback;
import camera.stream.playback.Synchronizable;
import camera.player.buffered.BufferedAudioPlayer;
import camera.player.buffered.BufferedVideoPlayer;
import util.repeat.ThreadUtils;
import app.util.Logger2;

public class PlaybackSynchronizationHandler implements Playback {
    private final static String TAG = "PlaybackSynchronization";

    private static final int DRIFT_THRESHOLD_MS = 100;
    // Minimum wait between two sync checks
    private static final int MIN_SLEEP_MS = 250;
    private final Synchronizable audioPlayer;
    private final boolean canSync;
    private final Synchronizable videoPlayer;
    private volatile boolean stopped;

    public PlaybackSynchronizationHandler(final Synchronizable videoPlayer, final Synchronizable audioPlayer) {
        this.videoPlayer = videoPlayer;
        this.audioPlayer = audioPlayer;
        // Computed once, so the player types decide for the handler's lifetime whether run does
        // anything.
        this.canSync = videoPlayer instanceof BufferedVideoPlayer && audioPlayer instanceof
                BufferedAudioPlayer;
    }

    private boolean canRun() {
        if (audioPlayer == null) return false;

        return videoPlayer != null;
    }

    private void syncLoop() {
        while (!stopped) {
            // Calculate the difference, if any
            long difference = audioPlayer.getPlaybackPosition() - videoPlayer.getPlaybackPosition();
            // Positions are read again for this log, so the logged values can differ from those
            // used for the difference.
            Logger2.verbose(TAG, String
                    .format("run: %d audio: %d video: %d", difference, audioPlayer
                            .getPlaybackPosition(), videoPlayer.getPlaybackPosition()));

            // Video playback is behind, need to sync
            if (difference > DRIFT_THRESHOLD_MS) {
                // Example: audio 1500 and video 1200 give 300, so audioPlayer.syncTo(300) runs and
                // the next check comes 300 ms later; a gap of 50 triggers nothing and waits 250
                // ms.
                audioPlayer.syncTo(difference);
                // Audio playback is behind, need to sync
            } else if (difference < -DRIFT_THRESHOLD_MS) {
                videoPlayer.syncTo(-difference);
            }

            // Wait before checking for sync
            ThreadUtils.sleep(Math.max(Math.abs(difference), MIN_SLEEP_MS));
        }
    }

    @Override
    public boolean isPlaying() {
        // True whenever stop has not been called, even if run returned early.
        return !stopped;
    }

    @Override
    public void run() {
        if (canRun() && canSync) {
            syncLoop();
        }
    }

    @Override
    public void start() {
        Logger2.trace(TAG, "start: Stopping sync handler");
        stopped = false;
    }

    @Override
    public void stop() {
        Logger2.trace(TAG, "stop: Stopping sync handler");
        stopped = true;
    }
}
