/*
 * Plays one camera's live stream into a TextureView through a CameraStreamer and reports progress
 * to a PlayerView via the UI handler. start stores the view and calls startWhenReady, which starts
 * streaming or stops the preview; startStreaming waits for the surface texture and builds a
 * streamer whose listener routes playback and failure events to the handle methods. A failure
 * retries once, then gives up. Stopping saves the last frame as the camera snapshot once playback
 * has begun, releases the streamer under lock and notifies the view. Audio pause and resume run in
 * call order on one background thread.
 */
package app.ui.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.norlenex.nubo.application.M2Application;

import app.concurrent.ThreadPools;
import d.m.a.g.auth.AuthTokenProvider;
import app.taldalio.device.Camera;
import app.log.AppLog;
import app.ui.player.view.PlayerView;
import app.util2.KeyboardUtils;
import app.streaming.AudioStreamingMethod;
import app.streaming.CameraStreamer;
import app.streaming.CameraStreamerListener;
import app.streaming.StreamState;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import hugo.weaving.DebugLog;

public class PlayerController {
    private static final String TAG = "PlayerController";

    /**
     * With 1, a single retry follows the first failure.
     */
    private static final int MAX_RETRIES = 1;
    private static final int POLL_INTERVAL_MS = 50;

    private final Camera camera;
    private final PlayerView playerView;
    private final AuthTokenProvider tokenProvider;
    private final Handler uiHandler;

    private TextureView textureView;
    private CameraStreamer streamer;

    /**
     * Set by start and startStreaming, cleared in handleStreamPaused; the surface poll stops once
     * it is false.
     */
    private boolean streaming;
    private boolean started;
    /**
     * Set by createStreamer and reported once at the first Playing event; -1 means nothing to
     * report.
     */
    private long startTimeMs = -1;
    private boolean savePending;

    private final AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Guards the availability check and start against releasePlayer, apart from the this monitor
     * of the synchronized methods.
     */
    private final Object lock = new Object();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();


    public PlayerController(Camera camera, PlayerView playerView, Handler uiHandler) {
        this.camera = camera;
        this.playerView = playerView;
        this.tokenProvider = new AuthTokenProvider();
        this.uiHandler = uiHandler;
    }

    /**
     * Also re-entered by handleStreamError to retry.
     */
    @DebugLog
    private synchronized void startWhenReady() {
        uiHandler.post(playerView::onStreamPreparing);

        synchronized (lock) {
            if (this.textureView.isAvailable()) {
                startStreaming();
            } else {
                stopPreview();
            }
        }
    }

    /**
     * Needs the non-null SurfaceTexture that startStreaming waits for.
     */
    @DebugLog
    private synchronized void createStreamer() {
        final Context context = M2Application.getAppContext();
        this.streamer = new CameraStreamer(context, new Surface(this.textureView.getSurfaceTexture()));
        this.streamer.prepare(this.tokenProvider, M2Application.getServerUrl() + "/rest/v2.2/");
        this.streamer.setListener(this.createStreamListener());
        this.startTimeMs = System.currentTimeMillis();
        this.streamer.setStreamerItem(StreamState.forCamera(this.camera.getCameraId()));
    }

    /**
     * Polls every 50 ms until a surface texture exists or streaming clears. A pending retry always
     * replaces the streamer; otherwise an existing one is reused. IllegalArgumentException during
     * setup goes to handleStreamError.
     */
    @DebugLog
    private void startStreaming() {
        while (this.textureView.getSurfaceTexture() == null && this.streaming) {
            ThreadPools.sleep(POLL_INTERVAL_MS);
        }
        if (!this.streaming && this.retryCount.get() <= 0) return;
        try {
            if (this.streamer == null || this.retryCount.get() > 0) {
                releasePlayer();
                createStreamer();
            }

            this.streamer.setRate(CameraStreamer.RATE_NORMAL);
            this.streaming = true;
        } catch (IllegalArgumentException e) {
            AppLog.logError(TAG, "Couldn't start CameraStreamer: ", e);
            handleStreamError();
        }
    }

    /**
     * Example: the first failure reads 0, sets 1 and retries; the second failure reads 1, resets
     * to 0, stops and posts onStreamFailed.
     */
    private void handleStreamError() {
        if (retryCount.getAndIncrement() < MAX_RETRIES) {
            AppLog.logWarning(TAG, "onStreamError()::Retrying...");
            startWhenReady();
        } else {
            AppLog.logWtf(TAG, "onStreamError()::Failed on retry");
            retryCount.set(0);
            stopPreview();
            uiHandler.post(playerView::onStreamFailed);
        }
    }

    /**
     * If streaming was cleared before playback began, the stream is stopped instead of shown;
     * otherwise a later pause will save the frame.
     */
    private void handleStreamStarted() {
        retryCount.set(0);

        if (startTimeMs > 0) {
            long roundedTime = System.currentTimeMillis() - startTimeMs;
            KeyboardUtils.trackPlaybackStart(true, roundedTime);
            startTimeMs = -1;
        }

        if (!streaming) {
            stopPreview();
            return;
        }

        savePending = true;
        uiHandler.post(this::notifyPlayerStatus);
    }

    /**
     * Below Lollipop the bitmap is read on the main looper, else on the calling thread; exceptions
     * are printed so the stop still proceeds. onStreamStopped is posted only when streaming and no
     * retry is pending, and streaming is then cleared.
     */
    private void handleStreamPaused() {
        if (savePending) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    new Handler(Looper.getMainLooper()).post(this::saveLastFrameOnMain);
                } else {
                    saveLastFrame(camera, this.textureView.getBitmap());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (streaming && retryCount.get() == 0) {
            uiHandler.post(playerView::onStreamStopped);
            streaming = false;
        }
    }

    public void stopPreview() {
        uiHandler.post(playerView::onStreamStopped);
        stopPlayback();
    }

    public void pauseAsync() {
        executor.execute(this::pauseStreamer);
    }

    public void resumeAsync() {
        executor.execute(this::resumeStreamer);
    }

    public void start(TextureView textureView) {
        this.streaming = true;
        this.textureView = textureView;

        startWhenReady();
    }

    /**
     * The frame is captured before the streamer is released.
     */
    private void stopPlayback() {
        handleStreamPaused();
        if (isStarted()) pauseStreamer();

        releasePlayer();
    }

    private void saveLastFrameOnMain() {
        saveLastFrame(camera, textureView.getBitmap());
    }

    /**
     * Reads streamer into a local so the null check and the call use one instance even if
     * releasePlayer clears the field.
     */
    private void pauseStreamer() {
        started = false;
        CameraStreamer current = streamer;
        if (current != null) current.stopAudio();
    }

    private void resumeStreamer() {
        started = true;
        CameraStreamer current = streamer;
        if (current != null) current.startAudio();
    }

    /**
     * Detaches the listener before stopping and releasing, so this streamer's later events no
     * longer reach the handlers; a null streamer is a no-op.
     */
    private void releasePlayer() {
        synchronized (lock) {
            if (streamer != null) {
                streamer.setListener(null);
                streamer.setRate(CameraStreamer.RATE_STOPPED);
                streamer.release();
                streamer = null;
            }
        }
    }

    private void notifyPlayerStatus() {
        playerView.onStatusChanged(getStatus());
    }

    /**
     * Unsupported when there is no streamer or it has no item.
     */
    public AudioStreamingMethod getStatus() {
        if (streamer != null && streamer.getStreamerItem() != null) {
            return streamer.getStreamerItem().getAudioStreamingMethod();
        }
        return AudioStreamingMethod.Unsupported;
    }

    /**
     * Saves the last frame as the camera's snapshot
     *
     * @param camera The camera whose frame needs to be refreshed
     * @param bitmap The bitmap fetched from the texture view
     */
    private void saveLastFrame(final Camera camera, Bitmap bitmap) {
        // If storing the bitmap or announcing throws OutOfMemoryError, it is logged and not
        // rethrown.
        try {
            camera.setSnapshot(bitmap);
            M2Application.getCameraManager().announceCameraList();
        } catch (OutOfMemoryError oom) {
            AppLog.logError(TAG, "saveLastFrame::Failed to save last frame", oom);
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Playing, Paused/Ended and Failed map to the handlers; other callbacks and states are
     * ignored.
     */
    private CameraStreamerListener createStreamListener() {
        return new CameraStreamerListener() {
            @Override
            public void onPlaybackStateChanged(CameraStreamer.PlaybackState newState) {
                switch (newState) {
                    case Playing:
                        handleStreamStarted();
                        break;

                    case Paused:
                    case Ended:
                        handleStreamPaused();
                        break;
                }
            }

            @Override
            public void onStatusChanged(CameraStreamer.StreamerStatus newStatus) {
                switch (newStatus) {
                    case Failed:
                        handleStreamError();
                        break;
                }
            }

            @Override
            public void onStreamingStateChanged(CameraStreamer.StreamingState newState) {

            }

            @Override
            public void onItemStatusChanged(StreamState.Status newStatus) {

            }

            @Override
            public void onVideoFrame(byte[] yuv420, long timestampUs) {

            }

            @Override
            public void onDurationChanged(long durationMs) {

            }
        };

    }

    public PlayerView getPlayerView() {
        return playerView;
    }
}
