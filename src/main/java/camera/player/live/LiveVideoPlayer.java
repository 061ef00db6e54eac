/*
 * Plays live video on one maximum-priority worker thread: after a 500 ms initial wait, the loop
 * polls frames from the frame buffer, sends each to the decoder and, on success, sleeps so frame
 * timestamps line up with wall-clock time. Slice frames go into pendingFrames, where the timing
 * step reads the oldest one's timestamp and removes it afterwards. Two atomic flags steer the
 * loop: playing makes it idle with 100 ms checks, stopped ends it; an end-of-stream error also
 * ends it, other buffer errors retry, and an IllegalStateException reports Error. Playback
 * position is the latest timed frame's timestamp minus the first.
 */
package camera.player.live;

import androidx.annotation.NonNull;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import app.decoder.EfficientVideoFrame;
import app.decoder.VideoDecoder;
import app.util.Logger2;
import camera.stream.buffer.FrameBuffer;
import camera.stream.playback.PlayerState;
import camera.stream.playback.PlayerStateListener;
import camera.stream.playback.SynchronizedPlayer;
import d.c.a.g.frame.H264Frame;
import d.c.a.g.frame.VideoFrame;
import d.c.a.stream.PlayerControls;
import media.frame.error.StreamError;
import util.repeat.ThreadUtils;

import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plays live video through {@link VideoDecoder}.
 */
public class LiveVideoPlayer implements SynchronizedPlayer {
    private static final String TAG = "LiveVideoPlayer";
    private static final int POLL_WAIT_MS = 100;
    private static final int BUFFER_WAIT_MS = 500;
    /**
     * Once accumulatedDrift exceeds this, each frame that sleeps waits 2 ms less and the drift
     * drops by 2, so the surplus is worked off gradually.
     */
    private static final int MAX_ADJUSTMENT_MS = 200;

    private final AtomicBoolean stopped = new AtomicBoolean();
    private final AtomicBoolean playing = new AtomicBoolean(true);
    private final PlayerStateListener listener;
    private final FrameBuffer<VideoFrame, EfficientVideoFrame> frameQueue;
    private ExecutorService executor;
    private volatile VideoDecoder decoder;
    private final Queue<EfficientVideoFrame> pendingFrames;
    private PlayerControls.StreamListener streamListener;
    /**
     * Written on the playback thread in syncFrameTiming and returned by getPlaybackPosition, hence
     * volatile.
     */
    private volatile long ptsOffset;

    //playback timing variables
    private long startWallTime = 0;
    /**
     * A startPts of zero means timing has not started, so while frames carry timestamp 0 the start
     * anchor and start wall time are reset on each timed frame.
     */
    private long startPts = 0;
    private long accumulatedDrift = 0;
    private long lastPts = 0;
    private long lastWallTime = 0;
    private long currentWallTime;
    private long elapsedWall;
    private long currentPts;
    private long frameInterval;
    private long targetDelay;
    private int lateFrameCount;
    private long lastDrift;
    private long gap;
    private long targetWallTime;

    /**
     * Creates a {@link LiveVideoPlayer}.
     *
     * @param decoder                Decoder to decode frames from this stream.
     * @param listener               Listener for updates about playback.
     * @param streamListener         Listener for updates about the stream.
     */
    public LiveVideoPlayer(VideoDecoder decoder, FrameBuffer<VideoFrame, EfficientVideoFrame> queue, PlayerStateListener listener, PlayerControls.StreamListener streamListener) {
        frameQueue = queue;
        this.decoder = decoder;
        pendingFrames = new ConcurrentLinkedQueue<>();
        this.listener = listener;
        this.streamListener = streamListener;

        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull final Runnable runnable) {
                return createPlaybackThread(runnable);
            }
        });
    }


    /**
     * Decodes the given frame.
     *
     * @return Result of {@link VideoDecoder#decodeFrame(byte[])}.
     */
    private int decodeFrame(EfficientVideoFrame currentVideoFrame) {

        return decodeFrameData(currentVideoFrame);
    }

    /**
     * Decodes video frame by sending it to system decoder.
     *
     * @return SUCCESS or FAILURE.
     */
    private int decodeFrameData(EfficientVideoFrame currentVideoFrame) {
        return decoder.decodeFrame(currentVideoFrame.getData());
    }

    /***
     * Play loop.
     */
    private void playLoop() {

        // With no decoder the loop returns at once without reporting any state.
        if (decoder == null) {
            return;
        }

        if (listener != null) {
            reportState(PlayerState.Buffering);
        }

        waitInitialDelay();

        while (!stopped.get()) {
            try {
                if (!playing.get()) {
                    ThreadUtils.sleep(POLL_WAIT_MS);
                    continue;
                }
                processFrame(frameQueue.poll());
            } catch (MobileSdkError error) {
                String message = error.getDetailMessage();
                Logger2.error(TAG, "run()::Reason=" + message, error);

                // Only end-of-stream ends the loop; any other buffer error falls through, and the
                // next iteration polls again with no delay.
                if (message.equals(StreamError.END_OF_STREAM.getDescription())) {
                    break;
                }
                //RETRY
            } catch (IllegalStateException exception) {
                // The loop ends after reporting Error, but stopped stays false.
                Logger2.error(TAG, "run: ILLEGALSTATEEXCEPTION", exception);
                reportState(PlayerState.Error);
                return;
            }
        }
    }

    /***
     * Waits before the first frame is played.
     */
    private void waitInitialDelay() {
        ThreadUtils.sleep(BUFFER_WAIT_MS);
    }


    /***
     * Create playback thread.
     *
     * @param runnable Thread entry.
     * @return Ready thread.
     */
    @NonNull
    private Thread createPlaybackThread(final Runnable runnable) {
        final Thread newThread = new Thread(runnable);
        newThread.setPriority(Thread.MAX_PRIORITY);
        return newThread;
    }

    /**
     * True for a non-null frame that is an IDR or non-IDR slice or has no NAL unit type; any other
     * NAL unit type returns false.
     */
    private boolean isVideoSliceFrame(EfficientVideoFrame currentVideoFrame) {
        return currentVideoFrame != null && (currentVideoFrame.getFrameType() == null || currentVideoFrame.getFrameType() == H264Frame.NalUnitType.IDR_SLICE || currentVideoFrame.getFrameType() == H264Frame.NalUnitType.NON_IDR_SLICE);
    }

    /**
     * Counts failed decodes since the last success; the fourth and each later one report
     * Buffering, and syncFrameTiming resets the count.
     */
    private void onLateFrame() {
        if (++lateFrameCount > 3) {
            reportState(PlayerState.Buffering);
        }
    }

    /**
     * Runs after each successful decode and paces the oldest pending slice: its target is the
     * start wall time plus its timestamp offset plus accumulatedDrift. Example: the first slice at
     * timestamp 1000 anchors the start; the next at 1033, reached 10 ms later, gives ptsOffset 33,
     * targetDelay 33 + 0 − 10 = 23, gap 33, lastDrift 33 − 33 = 0, so the thread sleeps 23 ms. A
     * frame reached after its target gets a negative delay and no sleep.
     */
    private void syncFrameTiming() {
        notifyPlaying();
        lateFrameCount = 0;
        if (pendingFrames.isEmpty()) {
            return;
        }
        currentPts = peekPts();
        if (startPts == 0) {
            startPts = currentPts;
            startWallTime = System.currentTimeMillis();
        }
        frameInterval = 0;
        if (lastPts != 0) {
            frameInterval = currentPts - lastPts;
        }
        currentWallTime = System.currentTimeMillis();
        elapsedWall = currentWallTime - startWallTime;
        ptsOffset = currentPts - startPts;
        targetDelay = ptsOffset + accumulatedDrift - elapsedWall;
        targetWallTime = currentWallTime + Math.max(0, targetDelay);
        gap = targetWallTime - lastWallTime;
        lastDrift = frameInterval - gap;
        // lastDrift is how far the timestamp interval exceeds the planned gap since the previous
        // frame finished, which grows when that frame ended later than planned. Above 4 ms it is
        // added to accumulatedDrift, moving every later target back, and this frame waits at least
        // lastDrift.
        if (lastDrift > 4) {
            accumulatedDrift += lastDrift;
            targetDelay = Math.max(lastDrift, targetDelay + lastDrift);
        }
        // Only delays above 2 ms sleep; while accumulatedDrift exceeds 200 ms each such frame
        // gives back 2 ms of it.
        if (targetDelay > 2) {
            if (accumulatedDrift > MAX_ADJUSTMENT_MS) {
                targetDelay -= 2;
                accumulatedDrift -= 2;
            }
            final long sleepingTime = targetDelay;
            sleepFor(sleepingTime);
        }
        lastWallTime = System.currentTimeMillis();
        lastPts = currentPts;
        // Removes the frame just timed, so pendingFrames is normally empty between calls.
        pendingFrames.poll();
    }

    /**
     * element throws on an empty queue, which yields 0 here.
     */
    private long peekPts() {
        long pts = 0;
        try {
            pts = pendingFrames.element().getTimestamp();
        } catch (NoSuchElementException ignored) {
        }
        return pts;
    }

    private void processFrame(EfficientVideoFrame currentVideoFrame) throws IllegalStateException {
        if (isVideoSliceFrame(currentVideoFrame)) {
            // Slice frames and whole pictures of other codecs (no NAL unit type) enter
            // pendingFrames; other H.264 units are timed by the pending head, or skip timing when
            // none is pending.
            pendingFrames.add(currentVideoFrame);
        }
        if (currentVideoFrame != null) {
            int decodeResult = decodeFrame(currentVideoFrame);
            // A negative result removes the frame from pendingFrames and counts it as late, with
            // no sleep taken for it.
            if (decodeResult >= 0) {
                syncFrameTiming();
            } else {
                pendingFrames.remove(currentVideoFrame);
                onLateFrame();
            }
        }
    }

    /**
     * Shares a lock on the playing flag with pause, so Playing is never reported after pause has
     * reported Paused; on success it is reported once per decoded frame.
     */
    private void notifyPlaying() {
        synchronized (playing) {
            if (playing.get()) {
                reportState(PlayerState.Playing);
            }
        }
    }

    private void reportState(PlayerState newState) {
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }

    /***
     * Sleep for.
     *
     * @param neededSleep Time in MS.
     */
    private void sleepFor(long neededSleep) {
        // Delays of 500 ms or more are skipped, not clamped, so a large timestamp jump plays at
        // once instead of stalling the loop.
        if (neededSleep <= 0 || neededSleep >= BUFFER_WAIT_MS) {
            return;
        }
        ThreadUtils.sleep(neededSleep);
    }

    @Override
    public void resume() {
        playing.set(true);
    }

    @Override
    public void syncTo(long position) {

    }

    @Override
    public long getPlaybackPosition() {
        return ptsOffset;
    }

    @Override
    public void pause() {
        // The playing flag clears before Paused is reported.
        synchronized (playing) {
            playing.set(false);
            reportState(PlayerState.Paused);
        }
        Logger2.trace(TAG, "pause: video player is paused");
    }

    /**
     * Sets playing before queuing a loop run; a second call queues another run on the single
     * worker, which starts only after the current one returns.
     */
    @Override
    public void play() {
        playing.set(true);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                playLoop();
            }
        });
    }

    @Override
    public void stop() {
        // Nothing resets this flag, so the player does not play again; its thread ends once the
        // play loops have returned.
        stopped.set(true);
        executor.shutdown();
        Logger2.trace(TAG, "stop: video player is stopped");
    }
}
