package d.c.a.stream;

import android.view.Surface;

import androidx.annotation.NonNull;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import app.util.Logger2;
import d.c.a.g.frame.VideoFrame;
import camera.stream.buffer.AudioFrameBuffer;
import camera.stream.buffer.VideoFrameBuffer;
import app.decoder.VideoDecoder;
import app.audio.format.AudioFormatInfo;
import camera.stream.playback.PlayerState;
import camera.stream.playback.PlayerStateListener;
import camera.player.buffered.BufferedAudioPlayer;
import camera.player.buffered.BufferedVideoPlayer;
import util.repeat.ThreadUtils;

/**
 * Implementation of {@link PlayerControls} interface
 * which works with recorded audio and video streams.
 * Can recover from buffering status if any
 */
public class PlaybackMediaClient extends AbstractMediaClient {

    private static final String TAG = "PlaybackMediaClient";

    /**
     * Serializes buffering threads, so repeated seeks run one after another instead of rebuilding
     * players concurrently.
     */
    private final Object lock = new Object();
    /**
     * Volatile because seekTo writes it on the caller's thread while the buffering thread reads
     * it.
     */
    private volatile long offsetFromStartMs;
    private long lastFrameTimestamp;
    private long lastSeekOffset;
    private VideoDecoder.VideoFormat frameFormat;

    public PlaybackMediaClient(StreamController streamController, Surface surface, PlayerControls.StreamListener listener) {
        super(streamController, surface, listener);
    }

    /**
     * Create and start an Audio Player.
     * AudioPlayer will listen to an AudioFrameHolder and decode the received frames
     */
    @Override
    public void createAudioPlayer(@NonNull AudioFormatInfo format) {
        if (audioPlayer != null) {
            audioPlayer.release();
            Logger2.warning(TAG, "startAudioPlayer()::Released previous one");
        }
        // The cast holds for the AudioFrameBuffer created in initAudioFrameBuffer.
        this.audioPlayer = new BufferedAudioPlayer((AudioFrameBuffer) audioFrameBuffer, format, audioDecoder, listener);
        Logger2.verbose(TAG, "startAudioPlayer()::Instantiated BufferedAudioPlayer");
    }

    /**
     * Create and start a Video Player.
     * VideoPlayer will listen to a VideoFrameHolder and decode the received frames
     */
    @Override
    public void startVideoPlayer() {
        if (terminated) {
            return;
        }
        // The player is built only after the first frame has started the decoder and the buffer.
        if (!started) {
            return;
        }
        Logger2.verbose(TAG, "startVideoPlayer()::");
        PlayerStateListener stateListener = new PlayerStateListener() {
            @Override
            public void onStateChanged(PlayerState state) {
                setPlaybackState(state);
            }
        };
        videoPlayer = new BufferedVideoPlayer(videoDecoder,
                (VideoFrameBuffer<VideoFrame>) videoFrameBuffer, stateListener,
                offsetFromStartMs, listener);
        videoPlayer.play();
    }

    @Override
    public long getCurrentTimestamp() {
        return lastFrameTimestamp;
    }

    /**
     * Shift playback to the new current timestamp
     *
     * @param offsetFromStartMs - target offset from the start of the stream
     */
    @Override
    public void seekTo(long offsetFromStartMs) {
        // The offset is applied now and again once data at it has arrived.
        setOffsetFromStart(offsetFromStartMs);
        startBufferingThread();
    }

    /***
     * Start a buffering thread.
     * It'll wait until a buffer has enough new data and will destroy the old player before creating a
     * new one
     */
    private void startBufferingThread() {
        Thread bufferingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Order matters: mark Buffering, stop the players, flush, then wait until the
                // buffer holds a frame at the offset. The offset is re-applied to the data now
                // present before a new player is built.
                synchronized (lock) {
                    setPlaybackState(PlayerState.Buffering);
                    stopPlayers();
                    flushQueues();
                    while (isBufferEmpty()) {
                        // Termination ends the wait without creating a player, leaving the state
                        // at Buffering.
                        if (terminated) {
                            return;
                        }
                        // Polls every 50 ms while holding the lock, so a later seek waits until
                        // this one finishes.
                        ThreadUtils.sleep(50);
                    }
                    applyOffset();
                    initVideoPlayer();
                }
            }
        });
        bufferingThread.start();
    }

    private boolean isBufferEmpty() {
        // A missing buffer counts as empty, so a seek before the first frame waits for it.
        return videoFrameBuffer == null
                || !((VideoFrameBuffer) videoFrameBuffer).hasFrameAt(offsetFromStartMs);
    }

    /**
     * Playback speed is not applicable
     */
    @Override
    public void setPlaybackSpeed(float speed) {

    }

    /**
     * Seek on internal codec for playback is not applicable
     */
    @Override
    public void skipFrames(int offsetFromCurrent) {

    }

    /**
     * Change audio/video playback processes to the target offset position
     *
     * @param offsetFromStartMs - target playback offset from the start of the stream
     */
    private void setOffsetFromStart(long offsetFromStartMs) {
        Logger2.verbose(TAG, "setOffsetFromStart()::Offset (ms) = " + offsetFromStartMs);
        this.offsetFromStartMs = offsetFromStartMs;
        applyOffset();
    }

    private void applyOffset() {
        // The offset is relative. Video seeks to offset plus the buffer's first timestamp; audio
        // drops frames before offset plus its first timestamp, e.g. 5000 plus 100000 drops audio
        // before 105000.
        if (started) {
            ((VideoFrameBuffer) videoFrameBuffer).seek(offsetFromStartMs + ((VideoFrameBuffer) videoFrameBuffer).getFirstTimestamp());
        }
        if (audioInitialized) {
            ((AudioFrameBuffer) audioFrameBuffer).discardBefore(offsetFromStartMs + ((AudioFrameBuffer) audioFrameBuffer).getFirstTimestamp());
        }
    }

    @Override
    public void onVideoFrame(VideoFrame frame) {
        if (frame == null) {
            return;
        }
        listener.onStreamTime(frame.getTimestamp());
        if (decoderConfig == null) {
            handleFormat(frame);
        }
        if (! started) {
            try {
                Logger2.verbose(TAG, String.format("Will now initialize VideoPlayer with format %s", VideoDecoder.VideoFormat.getFromClass(frame)));
                frameFormat = VideoDecoder.VideoFormat.getFromClass(frame);
                // The video buffer is created from the first frame's format; an existing one is
                // reused but emptied.
                if (videoFrameBuffer == null) {
                    videoFrameBuffer = VideoFrameBuffer.create(frameFormat);
                } else {
                    videoFrameBuffer.clear();
                }
                startVideoDecoder(frame);
                started = true;
                startBufferingThread();
            } catch (MobileSdkError error) {
                return;
            }
        }
        pushVideoFrame(frame);
        listener.onPositionChanged(frame.getTimestamp());
        // The current timestamp is the last frame received, not the last frame played.
        this.lastFrameTimestamp = frame.getTimestamp();
    }

    @Override
    public void onEnd() {
        Logger2.trace(TAG, "run: RECEIVED EOF! Stopping player");
        // Unlike live mode, end of stream only pauses and marks the buffers ended; the client is
        // neither stopped nor released.
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        if (videoFrameBuffer instanceof VideoFrameBuffer) {
            VideoFrameBuffer<VideoFrame> frameHolder = (VideoFrameBuffer) videoFrameBuffer;
            // Reports the buffer's latest timestamp, then the span from its first to its latest.
            listener.onBufferProgress(frameHolder.getLatestTimestamp(),
                    frameHolder.getLatestTimestamp() - frameHolder.getFirstTimestamp());
            frameHolder.markEndOfStream();
        }
        if (audioFrameBuffer instanceof AudioFrameBuffer) {
            ((AudioFrameBuffer) audioFrameBuffer).markEndOfStream();
        }
    }

    @Override
    public long getBufferedDuration() {
        if (videoFrameBuffer != null) {
            // Returns 0 until the first frame creates the video buffer.
            return ((VideoFrameBuffer) videoFrameBuffer).getLastPolledTimestamp();
        }
        return 0;
    }


    @Override
    public void initAudioFrameBuffer() {
        audioFrameBuffer = new AudioFrameBuffer();
    }

    @Override
    public void initVideoFrameBuffer() {
        // No-op
    }
}
