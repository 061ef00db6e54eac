package app.sync;

import camera.stream.playback.AudioPlayer;
import camera.stream.playback.Playback;
import camera.stream.playback.SynchronizedPlayer;
import util.repeat.ThreadUtils;

/**
 * Periodically syncs video and audio when live streaming.
 * Whichever of the two is ahead is paused until the other one catches up.
 */
public class LiveSynchronizationHandler implements Playback {
    public static final int MAX_DRIFT_MS = 100;
    public static final int MIN_SLEEP_MS = 50;

    private final static String TAG = "LiveSynchronizationHand";

    private AudioPlayer audioPlayer;
    private long audioTime;
    private SynchronizedPlayer videoPlayer;
    private long videoTime;

    /**
     * Volatile so a stop() from another thread ends the loop in run().
     */
    private volatile boolean stopped;

    /**
     * @param videoPlayer The video source to sync
     * @param audioPlayer The audio source (reference)
     */
    public LiveSynchronizationHandler(final SynchronizedPlayer videoPlayer, final AudioPlayer audioPlayer) {
        this.videoPlayer = videoPlayer;
        this.audioPlayer = audioPlayer;
    }

    private boolean canRun() {
        if (audioPlayer == null) return false;

        return videoPlayer != null;
    }

    @Override
    public boolean isPlaying() {
        return !stopped;
    }

    @Override
    public void run() {
        // If either player is null, run returns at once and never enters the loop.
        if (canRun()) {
            while (!stopped) {
                videoTime = videoPlayer.getPlaybackPosition();
                audioTime = audioPlayer.getPlaybackPosition();

                // Positive means audio is ahead of video, negative means video is ahead.
                long difference = audioTime - videoTime;

                if (difference > MAX_DRIFT_MS) {
                    // video too slow, audio too fast
                    audioPlayer.pause();
                    videoPlayer.resume();
                } else if (difference < -MAX_DRIFT_MS) {
                    // audio too slow, video too fast
                    videoPlayer.pause();
                    audioPlayer.resume();
                } else {
                    // in sync
                    audioPlayer.resume();
                    videoPlayer.resume();
                }

                // Sleeps for the drift but at least MIN_SLEEP_MS, so a 300 ms gap keeps the faster
                // player paused for 300 ms, while a 20 ms gap waits 50 ms.
                ThreadUtils.sleep(Math.max(Math.abs(difference), MIN_SLEEP_MS));
            }
        }
    }

    @Override
    public void start() {
        stopped = false;
    }

    @Override
    public void stop() {
        stopped = true;
    }
}
