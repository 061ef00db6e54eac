/*
 * Records 8 kHz mono 16-bit audio from the voice-communication source on its own thread and hands
 * each chunk read, of up to 3200 bytes, to a consumer. start spawns the thread. runAudioCapture
 * refuses a second concurrent run, raises priority, builds and starts the recorder, and reads
 * until stop is requested. The listener hears a state only when it changes: 0 while reading, 2 on
 * failure, 1 once stopped. stop sets the flag and then waits in 50 ms joins until the run has
 * ended.
 */
package d.c.a.f.audio.capture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

import androidx.annotation.NonNull;

import app.util.Logger2;
import media.push.state.PushStateListener;

import io.reactivex.functions.Consumer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioCaptureImpl implements AudioCapture {
    private static final String TAG = AudioCaptureImpl.class.getSimpleName();
    private static final String THREAD_NAME = "AUDIO-CAPTURE";
    private static final int SAMPLE_RATE = 8_000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final double LEVEL_THRESHOLD = 0.2;
    private static final long JOIN_TIMEOUT_MS = 50;
    private static final int THREAD_PRIORITY = android.os.Process.THREAD_PRIORITY_URGENT_AUDIO;
    private static final int STATE_STOPPED = 1;
    private final Object stateLock = new Object();
    /* 3200 bytes = 200 ms of 16-bit mono audio at 8 kHz */
    private int frameSize = (int) Math.round(3200.0);
    /**
     * The recorder's buffer is ten times this minimum.
     */
    private int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
    /**
     * capturing marks a run in progress and is what stop waits on. stopRequested is polled once
     * per read.
     */
    private volatile boolean capturing;
    private volatile boolean stopRequested;
    private PushStateListener stateListener;
    private int state;
    private Consumer<byte[]> frameConsumer;
    private Thread captureThread;

    public AudioCaptureImpl(Consumer<byte[]> frameConsumer, PushStateListener stateListener) {
        capturing = false;
        stopRequested = false;
        state = STATE_STOPPED;
        this.stateListener = stateListener;
        this.frameConsumer = frameConsumer;
    }

    private void readFrames(@NonNull final AudioRecord audioRecord) throws Exception {
        /* A buffer to store raw bytes. Holds one frame of audio data */
        byte[] rawSamples = new byte[frameSize];
        int numRawSamples;
        byte maxAmplitude = 0;

        while (!stopRequested) {
            /* Read frame of raw data from the recorder */
            numRawSamples = audioRecord.read(rawSamples, 0, frameSize);
            // A negative error code from read makes this allocation throw, which ends the loop and
            // is reported as failure. A zero-byte read passes an empty array to the consumer.
            byte[] rawBytes = new byte[numRawSamples];
            ByteBuffer bufBytes = ByteBuffer.wrap(rawBytes);

            try {
                /* Copy only the bytes actually read into a buffer of that size */
                System.arraycopy(rawSamples, 0, rawBytes, 0, numRawSamples);
                byte gain = 1;
                int capacity = bufBytes.capacity();

                for (int i = 0; i < capacity; i++) {
                    byte gainedSample = (byte) (bufBytes.get(i) * gain);
                    maxAmplitude = (gainedSample > maxAmplitude) ? gainedSample : maxAmplitude;
                    // The relative put writes at index i, because the position starts at 0 and
                    // advances once per pass. With gain 1 the bytes stay unchanged, and the
                    // consumer receives the rawBytes array itself.
                    bufBytes.put(gainedSample);
                }
                ((Buffer) bufBytes).rewind();
                frameConsumer.accept(bufBytes.array());
            } catch (ArrayIndexOutOfBoundsException e) {
                Logger2.error(TAG, "Capture audio frames", e);
            }
        }
    }

    /**
     * On an exception the listener sees 2 and then 1. The finally block releases the recorder and
     * reports stopped whichever way reading ended.
     */
    private void captureFromRecorder(@NonNull final AudioRecord audioRecord) {
        try {
            setState(0);
            readFrames(audioRecord);
        } catch (Exception e) {
            Logger2.error(TAG, "captureFromRecorder()::Failed", e);
            setState(2);
        } finally {
            audioRecord.release();
            setState(STATE_STOPPED);
        }
    }

    private void runAudioCapture() {
        synchronized (stateLock) {
            // If stop ran before this thread got here, the run ends without opening a recorder.
            if (capturing || stopRequested) {
                return;
            }
            capturing = true;
        }

        // Sets the Android scheduling priority for audio, in addition to the Java priority set in
        // start.
        android.os.Process.setThreadPriority(THREAD_PRIORITY);

        try {
            captureFromRecorder(createRecorder());
        } catch (IllegalStateException e) {
            Logger2.error(TAG, "runAudioCapture()::Failed", e);
            setState(2);
        }
        // Clearing this lets the wait loop in stop finish.
        capturing = false;
    }

    private void setState(final int _state) {
        if (state != _state) {
            state = _state;
            stateListener.onStateChanged(state);
        }
    }

    private AudioRecord createRecorder() throws IllegalStateException {
        final AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, minBufferSize * 10);

        // Echo cancelling and noise suppression are only created, logged and released. create returns null
        // where the effect is unsupported.
        Logger2.debug(TAG, "startRecorder()::AEC available = " + AcousticEchoCanceler.isAvailable());
        final AcousticEchoCanceler echoCanceler = AcousticEchoCanceler.create(recorder.getAudioSessionId());
        Logger2.debug(TAG, "startRecorder()::AEC enabled = " + (echoCanceler != null ? echoCanceler.getEnabled() : "null"));

        Logger2.debug(TAG, "startRecorder()::NS available = " + NoiseSuppressor.isAvailable());
        final NoiseSuppressor noiseSuppressor = NoiseSuppressor.create(recorder.getAudioSessionId());
        Logger2.debug(TAG, "startRecorder()::NS enabled = " + (noiseSuppressor != null ? noiseSuppressor.getEnabled() : "null"));
        if (echoCanceler != null) {
            echoCanceler.release();
        }
        if (noiseSuppressor != null) {
            noiseSuppressor.release();
        }

        // An uninitialized recorder throws IllegalStateException here, which runAudioCapture
        // reports as state 2.
        recorder.startRecording();
        return recorder;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public synchronized void start() {
        // Clearing the flag allows a restart after stop.
        stopRequested = false;
        captureThread = new Thread(this::runAudioCapture, THREAD_NAME);
        captureThread.setPriority(Thread.MAX_PRIORITY);
        captureThread.start();
    }

    @Override
    public synchronized void stop() {
        stopRequested = true;
        // If the thread has not yet set capturing, stop returns at once, and the thread later sees
        // stopRequested and exits without recording.
        while (capturing) {
            stopRequested = true;
            try {
                captureThread.join(JOIN_TIMEOUT_MS);
            } catch (InterruptedException e) {
                Logger2.error(TAG, "stop", e);
            }
        }
    }
}
