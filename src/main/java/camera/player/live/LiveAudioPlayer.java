/*
 * Plays a live audio stream through a streaming AudioTrack set up from the format's sample rate
 * and channel count for 16-bit PCM. play starts the track and queues a loop on a single
 * maximum-priority worker thread; the loop polls frames from the shared frame buffer, decodes each
 * and writes the result to the track. pause and resume toggle a volatile playing flag that the
 * loop checks every 50 ms, stop sets a flag the loop checks before each poll, and release stops
 * the loop, shuts the executor down and frees the track.
 */
package camera.player.live;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import androidx.annotation.NonNull;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import app.audio.format.AudioDecoderFactory;
import app.audio.format.AudioFormatInfo;
import app.util.Logger2;
import camera.stream.buffer.FrameBuffer;
import camera.stream.playback.AudioPlayer;
import d.c.a.g.frame.AudioFrame;
import d.c.a.stream.PlayerControls;
import util.repeat.ThreadUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Handles operations of live audio play through {@link AudioTrack}.
 */
public class LiveAudioPlayer implements AudioPlayer {
    @SuppressWarnings("unused")
    private static final String TAG = "LiveAudioPlayer";

    private AudioTrack audioTrack; //vars to init the audio track.
    private final AudioFormatInfo audioFormat;
    /**
     * Read on the playback thread for each decoded frame; Mute skips the track write, and null,
     * before any setState call, does not.
     */
    private volatile PlayAudioState playState;
    private AudioDecoderFactory audioDecoder;

    /**
     * Set by stop and cleared by play; the loop exits the next time it checks it, after any poll
     * already in progress.
     */
    private volatile boolean stopRequested;
    private volatile boolean playing;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull final Runnable runnable) {
            return createPlaybackThread(runnable);
        }
    });
    private final PlayerControls.StreamListener streamListener;
    private volatile FrameBuffer<AudioFrame, AudioFrame> audioFrames;

    /**
     * Initiates the audio player with reference to {@code audioTrack} and audio fields required to each frame and audio decoder.
     *
     * @param frames      Actual frames buffer used in play loop.
     * @param audioFormat Audio format.
     * @param decoder     Audio decoder.
     */
    public LiveAudioPlayer(final FrameBuffer<AudioFrame, AudioFrame> frames, AudioFormatInfo audioFormat, final AudioDecoderFactory decoder, PlayerControls.StreamListener streamListener) {

        this.audioFrames = frames;
        this.audioFormat = audioFormat;
        this.audioDecoder = decoder;
        this.streamListener = streamListener;

        int channelLayout = audioFormat.getChannels() == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        // Built in streaming mode, so PCM is pushed with write calls; construction can leave the
        // track uninitialized, which is why play, pause and release check getState first.
        this.audioTrack =
                new AudioTrack(AudioManager.STREAM_MUSIC,
                        audioFormat.getSampleRate(),
                        channelLayout,
                        AudioFormat.ENCODING_PCM_16BIT,
                        AudioTrack.getMinBufferSize(audioFormat.getSampleRate(), channelLayout, AudioFormat.ENCODING_PCM_16BIT),
                        AudioTrack.MODE_STREAM);

        // A failure to start the decoder is only logged; construction completes and decodeAndWrite
        // still calls the decoder.
        if (decoder != null) {
            try {
                audioDecoder.play();
            } catch (MobileSdkError exception) {
                Logger2.error(TAG, "Failed to init decoder", exception);
            }
        }
    }

    /**
     * The timestamp is not used. In streaming mode the track write blocks while its buffer is
     * full, which paces the loop to playback speed. A decode or write that throws sets
     * stopRequested through stop instead of propagating, so the loop ends after this frame.
     */
    private void decodeAndWrite(final byte[] data, long timestamp) {
        if (audioDecoder == null) {
            return;
        }
        try {
            byte[] audioData = audioDecoder.decode(data);
            // Muted audio is still decoded and consumed from the buffer, just never written, so
            // unmuting resumes at the live position.
            if (audioData.length > 0 && playState != PlayAudioState.Mute) {
                audioTrack.write(audioData, 0, audioData.length);
            }
        } catch (IllegalStateException | MobileSdkError exception) {
            Logger2.error(TAG, "decodeAndPlayAudio()::Failure; aborting routine...", exception);
            stop();
        }
    }

    @NonNull
    private Thread createPlaybackThread(final Runnable runnable) {
        final Thread newThread = new Thread(runnable);
        newThread.setPriority(Thread.MAX_PRIORITY);
        return newThread;
    }

    /**
     * Sets playing unconditionally, starts the track if initialized, flushes the decoder once,
     * then polls until stopRequested is set; null frames are skipped and the buffer is polled
     * again at once.
     */
    private void playLoop() {
        // Set unconditionally, so a pause made before the loop starts is overridden.
        playing = true;

        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.play();
        }
        if (audioDecoder != null) {
            audioDecoder.flush();
            Logger2.verbose(TAG, "play()::Flushed decoder");
        } else {
            Logger2.warning(TAG, "play()::Decoder is NULL");
        }
        while (!stopRequested) {
            if (!playing) {
                Logger2.warning(TAG, "play()::Paused...");
                ThreadUtils.sleep(50);
                continue;
            }
            try {

                AudioFrame frame = audioFrames.poll();

                if (frame != null) {
                    decodeAndWrite(frame.getData(), frame.getTimestamp());
                }
            } catch (MobileSdkError exception) {
                Logger2.error(TAG, "play()::Failure; aborting routine...", exception);
                return;
            }
        }
        Logger2.verbose(TAG, "play()::Stopped");
    }

    /**
     * Does not wait for the running loop to exit. The final flush and release run even when the
     * track was never initialized or its stop threw.
     */
    @Override
    public void release() {
        stop();
        executor.shutdown();
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            try {
                audioTrack.stop();
                audioTrack.flush();
            } catch (IllegalStateException exception) {
                Logger2.error(TAG, "release()::Failed to stop audio track", exception);
            }
        }
        audioTrack.flush();
        audioTrack.release();
    }

    @Override
    public void setState(final PlayAudioState Playstate) {
        playState = Playstate;
    }

    @Override
    public void resume() {
        if (playing) {
            Logger2.warning(TAG, "resume()::Already playing");
            return;
        }
        try {
            audioTrack.play();
            playing = true;
            Logger2.verbose(TAG, "resume()::Resumed");
        } catch (IllegalStateException exception) {
            Logger2.error(TAG, "resume()::Failure", exception);
        }
    }

    /**
     * Converts the head position in frames to milliseconds: 48000 frames at 48000 Hz gives 48000 ×
     * 1000 / 48000 = 1000 ms. A track error returns 0.
     */
    @Override
    public long getPlaybackPosition() {
        float playTime = 0;
        try {
            playTime = audioTrack.getPlaybackHeadPosition() * 1000.0f;
            playTime /= audioTrack.getSampleRate();
        } catch (IllegalStateException exception) {
            Logger2.error(TAG, "getPlayTime: ", exception);
            return 0;
        }
        return (long) playTime;
    }

    @Override
    public void pause() {
        if (!playing) {
            Logger2.warning(TAG, "pause()::Already paused");
            return;
        }
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            Logger2.warning(TAG, "pause()::Audio track is NOT initialized");
            return;
        }
        try {
            // Flushing after pause discards audio written but not yet played, so resume starts
            // with whatever the loop writes next.
            audioTrack.pause();
            audioTrack.flush();
            playing = false;
            Logger2.verbose(TAG, "pause()::Paused");
        } catch (IllegalStateException exception) {
            Logger2.error(TAG, "pause()::Failure", exception);
        }
    }

    @Override
    public void syncTo(long timeDifference) {

    }

    /**
     * Gets {@link LiveAudioPlayer#playState}.
     *
     * @return {@link #playState}.
     */
    @Override
    public PlayAudioState getState() {
        return playState;
    }

    /**
     * Clears stopRequested and queues a loop run; since the executor has one thread, a call while
     * a loop is running queues a second run that starts only after the first returns.
     */
    @Override
    public void play() {
        stopRequested = false;
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.play();
        } else {
            Logger2.warning(TAG, "play()::Audio track is NOT initialized = " + audioTrack.getState());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                playLoop();
            }
        });
    }

    @Override
    public void stop() {
        stopRequested = true;
    }
}
