package d.c.a.stream;

import android.view.Surface;

import androidx.annotation.NonNull;

import app.error.ErrorFactory;
import app.util.Logger2;
import media.frame.error.StreamError;
import d.c.a.g.frame.VideoFrame;
import camera.stream.buffer.BasicAudioFrameBuffer;
import camera.stream.buffer.RawVideoFrameBuffer;
import app.decoder.VideoDecoder;
import app.audio.format.AudioFormatInfo;
import camera.stream.playback.PlayerState;
import camera.stream.playback.PlayerStateListener;
import camera.player.live.LiveAudioPlayer;
import camera.player.live.LiveVideoPlayer;

/**
 * Live client: frames play as they arrive; seeking, skipping and speed do nothing, and timestamp
 * queries return 0.
 */
public class LiveMediaClient extends AbstractMediaClient {

    private static final String TAG = "V3_LiveMediaClient";

    public LiveMediaClient(StreamController streamController, Surface surface, PlayerControls.StreamListener listener) {
        super(streamController, surface, listener);
    }

    /**
     * Create and start an Audio Player.
     * AudioPlayer will listen to an AudioFrameHolder and decode the received frames
     */
    @Override
    public void createAudioPlayer(@NonNull AudioFormatInfo format) {
        Logger2.verbose(TAG, "startAudioPlayer()::");
        if (audioPlayer != null) {
            audioPlayer.release();
            Logger2.debug(TAG, "startAudioPlayer()::Released previous one");
        }
        // A missing decoder is only logged; the player is still built with a null decoder.
        if (audioDecoder == null) {
            Logger2.info(TAG, "startAudioPlayer()::Audio decoder is NULL");
        }
        audioPlayer = new LiveAudioPlayer(audioFrameBuffer, format, audioDecoder, listener);
    }

    /**
     * Create and start a Video Player.
     * VideoPlayer will listen to a VideoFrameHolder and decode the received frames
     */
    @Override
    public void startVideoPlayer() {
        Logger2.verbose(TAG, "startVideoPlayer()::");
        // Once released, no new video player is created.
        if (terminated) {
            Logger2.warning(TAG, "startVideoPlayer()::Already released");
            return;
        }
        PlayerStateListener stateListener = new PlayerStateListener() {
            @Override
            public void onStateChanged(PlayerState state) {
                setPlaybackState(state);
                // The state is recorded first, then an Error state is also reported as a decoder
                // error.
                if (state == PlayerState.Error) {
                    listener.onError(ErrorFactory.withDetail(1, StreamError.DECODER_ERROR.getDescription()));
                }
            }
        };
        videoPlayer = new LiveVideoPlayer(videoDecoder, videoFrameBuffer, stateListener, listener);
        videoPlayer.play();
    }

    /***
     * Pause playback and player
     */
    @Override
    public void pause() {
        super.pause();

        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /***
     * Resume playback and player.
     * Any frames in the holders or the queues will be discarded.
     */
    @Override
    public void resume() {
        super.resume();

        // Frames queued while paused are dropped, so playback resumes from newly arriving frames.
        flushQueues();
        clearQueues();
        if (videoPlayer != null) {
            videoPlayer.play();
        }
    }

    @Override
    public void onVideoFrame(VideoFrame frame) {
        if (frame == null) {
            Logger2.warning(TAG, "onVideoFrameReceived()::Frame is NULL");
            return;
        }
        // The video buffer is created lazily on the first frame if none exists yet.
        if (videoFrameBuffer == null) {
            initVideoFrameBuffer();
        }
        // Every frame reports its stream time, including the first, before any setup.
        listener.onStreamTime(frame.getTimestamp());
        if (decoderConfig == null) {
            handleFormat(frame);
        }
        // Setup runs once, on the first frame: start the decoder, set started, then build the
        // player. Later frames are only pushed.
        if (!started) {
            Logger2.verbose(TAG, "onVideoFrameReceived()::About to initialize VideoPlayer with format " + VideoDecoder.VideoFormat.getFromClass(frame));
            startVideoDecoder(frame);
            started = true;
            initVideoPlayer();
        }
        pushVideoFrame(frame);
    }

    @Override
    public void onEnd() {
        Logger2.verbose(TAG, "onEndOfStream()::");
        // End of stream reaches the listener through onError, then the client stops before it is
        // released.
        listener.onError(ErrorFactory.withDetail(1, StreamError.END_OF_STREAM.getDescription()));
        stop();
        release();
    }

    @Override
    public void initAudioFrameBuffer() {
        Logger2.verbose(TAG, "initAudioFrameHolder()::");
        audioFrameBuffer = new BasicAudioFrameBuffer();
    }

    @Override
    public void initVideoFrameBuffer() {
        Logger2.verbose(TAG, "initVideoFrameHolder()::");
        videoFrameBuffer = new RawVideoFrameBuffer();
    }

    /**
     * Skipping method isn't required for live mode
     */
    @Override
    public void skipFrames(int offsetFromCurrent) {
        // Not applicable in LIVE
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        // Not applicable in LIVE
    }

    /**
     * @return Current timestamp from stream
     */
    @Override
    public long getCurrentTimestamp() {
        // Not applicable in LIVE
        return 0;
    }

    @Override
    public void seekTo(long offsetFromStartMs) {
        // Not applicable in LIVE
    }

    /**
     * @return Duration of video in frame buffer
     */
    @Override
    public long getBufferedDuration() {
        // Not applicable in LIVE
        return 0;
    }

}
