/*
 * Joins microphone capture to a push stream. start opens the stream first and then the capture,
 * and each captured PCM frame is encoded and written only while the stream reports state 0. Both
 * components report to one callback, which stores the state and forwards it to the caller's
 * listener. A state of 2 from either component tears both down. stop ends the stream at once and
 * hands the blocking capture shutdown to another thread.
 */
package d.c.a.f.audio;

import androidx.annotation.NonNull;

import app.auth.AccessTokenProvider;
import app.util.Logger2;
import d.c.a.f.audio.capture.AudioCaptureImpl;
import d.c.a.f.audio.codec.AudioPushCodec;
import media.push.MediaPushStream;
import media.push.PushMediaStream;
import media.push.state.PushStateListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioInputClientImpl extends AudioInputClient {
    private static final String TAG = AudioInputClientImpl.class.getSimpleName();
    private static final int BUFFER_SIZE = 16_000;

    private final String url;
    private final AccessTokenProvider accessTokenProvider;
    private final PushStateListener listener;
    private final AudioPushCodec pushCodec;
    private final byte[] pcmBuffer;
    private MediaPushStream audioStream;
    /**
     * Written by startCapture and cleared on the shutdown thread, hence volatile.
     */
    private volatile Startable captureController;
    /* 0 = running, 1 = stopped, 2 = failed */
    private volatile int state;

    public AudioInputClientImpl(@NonNull final String _url, @NonNull final AccessTokenProvider _accessTokenProvider, @NonNull final PushStateListener _listener, @NonNull final AudioPushCodec audioPushCodec) {
        url = _url;
        accessTokenProvider = _accessTokenProvider;
        listener = _listener;
        pushCodec = audioPushCodec;
        pcmBuffer = new byte[BUFFER_SIZE];
        state = 1;
    }

    @Override
    public boolean isReady() {
        return state == 0;
    }

    @NonNull
    private PushStateListener createCaptureListener() {
        return this::onStateChanged;
    }

    private void stopCapture() {
        if (captureController != null) {
            captureController.stop();
            captureController = null;
        }
    }

    /**
     * A failure stops both components before the state is stored and forwarded. isReady is true
     * only while the last reported state is 0.
     */
    private void onStateChanged(final int state) {
        if (state == 2) {
            stop();
        }

        this.state = state;
        listener.onStateChanged(state);
    }

    private void sendAudioFrame(final byte[] data) {
        // The captured PCM is encoded for the push stream: 3200 bytes of PCM16 give 1600 G.711 bytes.
        final byte[] audioFrame = pushCodec.encode(data);
        // A local copy is used because stop can null the field while a frame is being sent.
        final MediaPushStream stream = audioStream;
        if (stream != null && stream.getState() == 0) {
            stream.putAudio(audioFrame);
        }
    }

    private void startCapture() {
        captureController = new AudioCaptureImpl(this::sendAudioFrame, createCaptureListener());
        captureController.start();
    }

    private void startStream() {
        audioStream = new PushMediaStream(url, accessTokenProvider, createCaptureListener());
        audioStream.start();
    }

    /**
     * The capture's stop waits until its thread leaves the read loop. A failure reported from that
     * same thread would then wait on itself forever, so the stop runs on a fresh single-use
     * executor that ends after the task.
     */
    private void stopCaptureAsync() {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(this::stopCapture);
        executor.shutdown();
    }

    private void stopStream() {
        final MediaPushStream stream = audioStream;
        if (stream != null) {
            stream.stop();
            audioStream = null;
        }
    }

    @Override
    public void start() {
        // Frames that arrive before the stream reaches state 0 are encoded and then dropped.
        startStream();
        startCapture();
    }

    @Override
    public void stop() {
        stopStream();
        stopCaptureAsync();
    }
}
