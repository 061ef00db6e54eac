package d.c.a.g.streamer;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import app.error.ErrorFactory;
import app.util.Logger2;
import d.c.a.stream.PlayerControls;
import d.c.a.stream.StreamController;
import d.c.a.g.frame.AudioFrame;
import d.c.a.g.frame.MediaFrame;
import d.c.a.g.frame.VideoFrame;
import camera.bitstream.ByteUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeoutException;

/**
 * Runs on the calling thread. It starts the controller, then pulls frames and hands them to
 * listeners until end of stream, an error or close().
 */
public class StreamerRunnable implements Runnable {

    private static final int PLAY_TIMEOUT_MS = 1000;

    public interface FrameListener {
        void onAudioFrame(AudioFrame audioFrame);
        void onVideoFrame(VideoFrame videoFrame);
        void onInterval(long startTimestamp, long endTimestamp);
        void onEnd();

    }

    private static final String TAG = "V3_StreamerRunnable";

    /**
     * Static, so every instance shares one lock, and startPlayback and close of different runners
     * also wait for each other.
     */
    private static final Object LOCK = new Object();

    private volatile StreamController _streamController;
    private volatile boolean _running = true;
    /**
     * Starts true so readFrames reads nothing until startPlayback clears it.
     */
    private volatile boolean _paused = true;
    /**
     * Copy-on-write: dispatch iterates a snapshot. Adding or removing listeners during a callback
     * throws no ConcurrentModificationException and does not change the pass in progress.
     */
    private List<FrameListener> _listeners = new CopyOnWriteArrayList<>();
    private volatile PlayerControls.StreamListener _streamStateListener;

    /**
     * Constructs Streamer instance with passed
     * stream controller and stream state listener.
     *
     * @param streamController
     */

    public StreamerRunnable(StreamController streamController, PlayerControls.StreamListener listener) {
        _streamController = streamController;
        _streamStateListener = listener;
    }

    public void addListener(FrameListener listener) {
        if(listener != null)
            _listeners.add(listener);
    }

    /**
     * Starts playback on the stream controller and subscribes to its
     * time range updates. Failures are reported to the stream state listener.
     */

    private void startPlayback() {
        synchronized (LOCK) {
            // close may have run first; playback is then not started.
            if(!_running) {
                return;
            }
            _paused = false;
            try {

                Logger2.verbose(TAG, "run()::About to play...");
                _streamController.setPlaybackRate(1000.0);

            } catch (MobileSdkError | IOException | TimeoutException exc) {
                Logger2.error(TAG, "run()::Failed to play", exc);
                _streamController.disconnect();
                // The error is reported before _running is cleared, because notifyError only
                // reports while running.
                notifyError(exc instanceof MobileSdkError ?
                            (MobileSdkError) exc :
                            ErrorFactory.withDetail(
                                    1,
                                    exc.getMessage()));
                _running = false;
            }
            // Subscribes even after a failed start. The callback checks _running, so no intervals
            // are dispatched after a failure or close.
            _streamController.observeTimeRanges().subscribeOn(Schedulers.io()).subscribe(new Consumer<StreamController.TimeRange>() {
                @Override
                public void accept(StreamController.TimeRange streamInterval) throws Exception {
                    if (_running) {
                        dispatchInterval(streamInterval.startTimestamp, streamInterval.endTimestamp);
                    }
                }
            });

        }
    }

    private void readFrames() throws InterruptedException {
        while(_running) {
            // While paused, the loop spins without waiting and rechecks _running on each pass.
            if(_paused) {
                continue;
            }
            try {
                /*
                 * Next frame from the stream controller.
                 * MediaFrame is the domain object that represents
                 * frames in the system.
                 */
                MediaFrame frame = _streamController.nextFrame();

                if (frame instanceof AudioFrame) {
                    // Only the first ten bytes are logged; Math.min keeps the range inside shorter
                    // frames.
                    String logMessage = String.format(Locale.getDefault(),
                            "Received %d byte(s) AUDIO frame: %s",
                            frame.getSize(),
                            ByteUtils.toHexStringRange(frame.getData(), 0, Math.min(10, frame.getData().length)));
                    Logger2.verbose(TAG, logMessage);
                    dispatchAudio((AudioFrame)frame);
                } else if (frame instanceof VideoFrame) {
                    String logMessage = String.format(Locale.getDefault(),
                            "Received %d byte(s) VIDEO frame: %s",
                            frame.getSize(),
                            ByteUtils.toHexStringRange(frame.getData(), 0, Math.min(10, frame.getData().length)));
                    Logger2.verbose(TAG, logMessage);
                    dispatchVideo((VideoFrame)frame);
                } else if (frame != null) {
                    String logMessage = String.format(Locale.getDefault(),
                            "Received %d byte(s) [%s] frame: %s",
                            frame.getSize(),
                            frame.getClass(),
                            ByteUtils.toHexStringRange(frame.getData(), 0, Math.min(10, frame.getData().length)));
                    Logger2.verbose(TAG, logMessage);
                } else {
                    Logger2.info(TAG, "Received NULL frame");
                    // A null frame marks the end. Listeners are told before _running is cleared,
                    // since dispatch skips every listener once it is false.
                    dispatchEnd();
                    _running = false;
                    break;
                }
            } catch (MobileSdkError | IOException e) {
                Logger2.error(TAG, "run()::Error: " + e.toString(), e);
                // Same order as in startPlayback: report first, then stop.
                notifyError(e instanceof MobileSdkError ? (MobileSdkError) e : ErrorFactory.withDetail(1, e.getMessage()));
                _running = false;
                break;
            }

        }
    }



    @Override
    public void run() {
        try {
            startPlayback();
            readFrames();

        }catch (InterruptedException e){
            Logger2.error(TAG, "run: ",e );
        }
    }

    /**
     * Disconnects the stream controller and clears the list of call-back listeners.
     */
    public void close() {
        // Holding the lock keeps this from interleaving with startPlayback. Afterwards
        // startPlayback returns early, and readFrames exits on its next check.
        synchronized (LOCK) {
            if(_streamController != null) {
                Logger2.verbose(TAG, "close()::About to disconnect stream controller...");
                _streamController.disconnect();
            }
            _running = false;
            _listeners.clear();
            // With no state listener, later errors are not reported.
            _streamStateListener = null;
        }
    }

    /**
     * Pause streaming
     */
    public void pause() {
        // Set before the controller call, so readFrames stops pulling frames even if pause
        // fails. Failures are only printed.
        _paused = true;
        if (_streamController != null) {
            try {
                _streamController.pause();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (MobileSdkError mobileSdkError) {
                mobileSdkError.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
        }
        Logger2.verbose(TAG, "pause()::Paused");
    }

    /**
     * Resume streaming
     */
    public void resume(){
        // Cleared only after startStream succeeds, so no frames are read from a stream that did
        // not start. Failures are reported to the stream state listener.
        if (_streamController != null) {
            try {
                _streamController.startStream();
                _paused = false;
            } catch (IOException e) {
                e.printStackTrace();
                notifyError(ErrorFactory.withDetail(1, e.getMessage()));
            } catch (MobileSdkError mobileSdkError) {
                mobileSdkError.printStackTrace();
                notifyError(mobileSdkError);
            } catch (TimeoutException e) {
                e.printStackTrace();
                notifyError(ErrorFactory.withDetail(1, e.getMessage()));
            }
        }
        Logger2.verbose(TAG, "resume()::Resumed");
    }

    /**
     * Reports an error to the stream state listener while running.
     */
    private void notifyError(final MobileSdkError error) {
        // Errors after close, or after the loop has stopped, are dropped.
        final PlayerControls.StreamListener listener = _streamStateListener;
        if(listener != null && _running) {
            listener.onError(error);
        }
    }

    private void dispatchAudio(final AudioFrame frame) {
        for(FrameListener listener : _listeners) {
            // Checked per listener, so a close during dispatch stops the remaining calls.
            if(_running) {
                listener.onAudioFrame(frame);
            }
        }
    }

    private void dispatchEnd() {
        for(FrameListener listener : _listeners) {
            if(_running) {
                listener.onEnd();
            }
        }
    }

    private void dispatchInterval(final long startTimestamp, final long endTimestamp) {
        for(FrameListener listener : _listeners) {
            if(_running) {
                listener.onInterval(startTimestamp, endTimestamp);
            }
        }
    }

    private void dispatchVideo(final VideoFrame videoFrame) {
        for(FrameListener listener : _listeners) {
            if(_running) {
                listener.onVideoFrame(videoFrame);
            }
        }
    }

    public void removeListener(FrameListener listener) {
        if(listener != null)
            _listeners.remove(listener);
    }

}
