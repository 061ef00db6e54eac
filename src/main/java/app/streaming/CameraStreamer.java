/*
 * Plays a camera stream onto the given Surface and can push microphone audio back to the camera.
 * It reports status, playback and audio-streaming changes to one listener. A caller first gives a
 * token provider through prepare or setTokenProvider, which builds the cloud API client, and then
 * calls setStreamerItem. The item's start Single reports Ready or Failed. On Ready, onItemReady
 * builds the stream client and the audio push client. Rate, mute and seek requests made before the
 * streamer is ReadyToPlay are stored and replayed in onItemReady, while streamClient is only
 * created, used and released under lock.
 */
package app.streaming;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;

import app.auth.AccessTokenListener;
import app.auth.AccessTokenProvider;
import app.error.ErrorFactory;
import app.network.endpoint.Endpoints;
import app.util.Logger2;

import camera.cloud.CloudCameraClientImpl;
import camera.cloud.api.CloudApi;
import d.c.a.stream.PlayerControls;
import d.c.a.stream.StreamClientBuilder;
import camera.stream.playback.PlayerState;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import d.c.a.f.audio.AudioInputClient;
import d.c.a.f.audio.codec.AudioPushCodec;
import media.push.codec.G711PcmALawCodec;
import media.push.codec.G711PcmULawCodec;
import media.push.state.PushStateListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CameraStreamer implements AccessTokenListener {
  /**
   * setRate pauses the stream client when the rate equals this value; any other rate sets the
   * playback speed and starts playback.
   */
  public static final float RATE_STOPPED = 0.f;

  public static final float RATE_NORMAL = 1.f;

  private static final String TAG = "CameraStreamer";

  private static final String INIT_ERROR_PREFIX = "Failed to initialize MediaClient: ";

  private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat(
      "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
      Locale.US);

  /**
   * Current status of the streamer.
   *
   * @see #getStatus()
   */
  public enum StreamerStatus {
    /**
     * Default status when the streamer is created or released.
     */
    Unknown,

    /**
     * Streamer item has been set and the streamer is ready to play.
     */
    ReadyToPlay,

    /**
     * Streamer has failed.
     */
    Failed,
  }

  /**
   * Player state as shown to the listener. onStateChanged maps the stream client's states onto
   * these values, and both its Off and Error states appear here as Paused.
   */
  public enum PlaybackState {
    /**
     * Playback is paused or off.
     */
    Paused,

    /**
     * Playback is buffering.
     */
    Buffering,

    /**
     * Playback is playing.
     */
    Playing,

    /**
     * Indicates end of playback.
     */
    Ended,
  }

  /**
   * State of the audio streaming.
   */
  public enum StreamingState {
    /**
     * Audio is not streaming.
     */
    NotStreaming,

    /**
     * An attempt is being made to start streaming audio.
     */
    Preparing,

    /**
     * Streaming audio.
     */
    Streaming,
  }

  public enum RenderMode {
    FillBounds,
    AspectFit,
    AspectFill,
  }

  private final Context context;
  private final Surface surface;
  /**
   * Last requested rate. It is kept even while not ready, so that onItemReady and seekTo can apply
   * it again.
   */
  private float rate = RATE_NORMAL;
  /**
   * Requested mute state. It is stored even before the stream client exists, and onItemReady
   * passes it on once the client is built.
   */
  private boolean muted = false;
  /**
   * Guards streamClient. onItemReady can run on the io scheduler thread chosen in setStreamerItem,
   * while the public methods run on the caller's thread.
   */
  private final Object lock = new Object();
  private AccessTokenProvider accessTokenProvider;
  /**
   * Session for the current item. It is null before setStreamerItem and after release, and
   * checkItem and the audio methods test it.
   */
  private LiveStreamSession streamerItem;
  private CloudApi cloudApi;
  private boolean plainHttp;

  private CameraStreamerListener listener;

  /**
   * Holds the item's start and recording-update subscriptions. release calls clear, which disposes
   * them but keeps the container usable for the next setStreamerItem.
   */
  private final CompositeDisposable subscriptions = new CompositeDisposable();

  private MobileSdkError error;

  /**
   * Set by startAudio and stopAudio when the item's audio method is Unsupported. Nothing in this
   * class resets it.
   */
  private MobileSdkError lastUnsupportedError;

  private StreamerStatus status = StreamerStatus.Unknown;

  private PlaybackState playbackState = PlaybackState.Paused;
  /**
   * Set only by setRate calls made while not ReadyToPlay: true for any rate above 0, false for 0
   * or a negative rate. onItemReady calls setRate(rate) only when this is true.
   */
  private boolean playWhenReady;
  private RenderMode renderMode = RenderMode.FillBounds;
  private StreamingState streamingState = StreamingState.NotStreaming;
  /**
   * Seek requested before ReadyToPlay, in microseconds. Nothing in this class sets it back to 0,
   * including release.
   */
  private long pendingSeekMicros = 0;

  /**
   * Goes through prepare with the active endpoint's REST URL. prepare reads the token at once, so
   * a provider that holds an empty token makes this throw IllegalArgumentException.
   */
  @Override
  public void setTokenProvider(@NonNull AccessTokenProvider accessTokenProvider) {
    prepare(accessTokenProvider, Endpoints.active.getRestUrl());
  }

  /**
   * Built by initStreamClient. It is null before the item is ready and after release, and it is
   * only read or replaced under lock.
   */
  private PlayerControls streamClient;

  /**
   * Stays unassigned when the item's audio method is Unsupported or creation fails. startAudio and
   * stopAudio skip it while it is null.
   */
  private AudioInputClient audioPushClient;

  private PlayerControls.StreamListener streamerCallbacks = new PlayerControls.StreamListener() {
    // Reports Failed, with the error, to the listener before the playback state changes. The
    // listener therefore always sees the status first.
    @Override public void onError(MobileSdkError error) {
      Logger2.info(TAG, "onError()::" + error.getCode());
      status = StreamerStatus.Failed;
      CameraStreamer.this.error = error;
      notifyStatusChanged();
      playbackState = PlaybackState.Paused;
      // Error code 6 leaves the playback state as Ended instead of Paused. Every other code leaves
      // it Paused.
      if (error.getCode() == 6) {
        Logger2.info(TAG, "trying to read after disconnect");
        playbackState = PlaybackState.Ended;
      }
      notifyPlaybackState();
    }

    @Override
    public void onBufferProgress(long intervalStartTimestamp, long intervalEndTimestamp) {
      Logger2.trace(TAG, "onIntervalReady()::" + intervalStartTimestamp
          + " - " + intervalEndTimestamp);
    }

    // Sends a playback notification after every state change, even when the mapped value is the
    // same as before.
    @Override public void onStateChanged(PlayerState newState) {
      switch (newState) {
        case Off:
          playbackState = PlaybackState.Paused;
          break;
        case Buffering:
          playbackState = PlaybackState.Buffering;
          break;
        case Playing:
          playbackState = PlaybackState.Playing;
          break;
        case Paused:
          playbackState = PlaybackState.Paused;
          break;
        case Ended:
          playbackState = PlaybackState.Ended;
          break;
        // The generic code-1 error is recorded and Failed is reported before the Paused playback
        // state is sent.
        case Error:
          status = StreamerStatus.Failed;
          error = ErrorFactory.withDetail(1, "Internal components could not be used for playback");
          notifyStatusChanged();
          playbackState = PlaybackState.Paused;
          break;
        default:
          break;
      }
      notifyPlaybackState();
    }

    @Override public void onPositionChanged(long bufferTime) {
      Logger2.trace(TAG, "onBufferTimeChanged()::" + bufferTime);
    }

    // Only logs the frame time and size. The frame bytes are not passed on from here.
    @Override public void onFrameData(
        byte[] videoFrame,
        long microSeconds,
        int width,
        int height,
        int stride,
        int pixelMode) {
      Logger2.trace(TAG, "onVideoFrameReceived()::" + microSeconds + "::" + width + "::" + height);
    }

    @Override public void onStreamTime(long microSeconds) {
      Logger2.trace(TAG, "onFrameReceived():: " + microSeconds);
    }
  };

  /**
   * Passed to AudioInputClient.create, so that push-state codes from the audio client reach
   * onAudioStateChanged.
   */
  private PushStateListener audioCallback = state -> onAudioStateChanged(state);

  /**
   * The surface is handed to every stream client that initStreamClient builds. The context is only
   * used for recording playback.
   */
  public CameraStreamer(@NonNull Context context, @NonNull Surface surface) {
    this.context = context;
    this.surface = surface;
  }

  /**
   * Receives recording updates from the session. The listener is read into a local once, so the
   * null check and the call use the same value even if setListener runs in between.
   */
  private void onDurationChanged(Long duration) throws Exception {
    CameraStreamerListener _listener = listener;
    if (_listener != null) {
      _listener.onDurationChanged(duration);
    }
  }

  /**
   * Logs the change and calls the listener if one is set. Like the other notify helpers, it runs
   * on whichever thread triggered the change.
   */
  private void notifyStreamingState() {
    Logger2.debug(TAG, "notifyAudioStreamingStateChanged()::New state=" + streamingState.name());
    CameraStreamerListener _listener = getListener();
    if (_listener != null) {
      _listener.onStreamingStateChanged(streamingState);
    }
  }

  private void notifyPlaybackState() {
    Logger2.debug(TAG, "notifyPlaybackStateChanged()::New state=" + playbackState.name());
    CameraStreamerListener _listener = getListener();
    if (_listener != null) {
      _listener.onPlaybackStateChanged(playbackState);
    }
  }

  private void notifyStatusChanged() {
    Logger2.debug(TAG, "notifyStatusChanged()::New status=" + status.name());
    CameraStreamerListener _listener = getListener();
    if (_listener != null) {
      _listener.onStatusChanged(status);
    }
  }

  /**
   * Records the error and reports Failed. It does not change playbackState.
   */
  private void setFailed(MobileSdkError error) {
    status = StreamerStatus.Failed;
    this.error = error;
    notifyStatusChanged();
  }

  /**
   * The stream client must exist before status becomes ReadyToPlay, because setAudioMuted, seekTo
   * and setRate only reach the client in that status. The order is mute, then seek (which itself
   * applies the rate again), then rate. A MobileSdkError, including one caused by an empty token,
   * marks the streamer Failed. An IllegalStateException, from a missing item or provider, is only
   * logged and leaves the status unchanged.
   */
  private void onItemReady() {
    try {
      initStreamClient();
      // Audio setup errors are caught inside initAudioPushClient, so a bad codec does not stop the
      // streamer from reaching ReadyToPlay.
      initAudioPushClient();
      status = StreamerStatus.ReadyToPlay;
      notifyStatusChanged();

      setAudioMuted(muted);
      // A pending seek is stored in microseconds and seekTo takes milliseconds. For example,
      // 5_000_000 µs is replayed as 5000 ms. A pending seek to 0 is not replayed.
      if (pendingSeekMicros > 0) {
        seekTo(pendingSeekMicros / 1000);
      }
      // Example: setRate(2f) before readiness stored rate 2 and playWhenReady true, so this call
      // sets speed 2 and starts playback.
      if (playWhenReady) {
        setRate(rate);
      }
    } catch (MobileSdkError e) {
      setFailed(e);
    } catch (IllegalStateException e) {
      Logger2.warning(TAG, "onStreamerItemReady()::Failed: " + e.getMessage());
    }
  }

  /**
   * TextUtils.isEmpty treats a null token like an empty one, so both cause
   * IllegalArgumentException. A missing provider causes IllegalStateException instead.
   */
  private void checkProvider() throws IllegalStateException, IllegalArgumentException {
    if (accessTokenProvider == null) {
      throw new IllegalStateException("AccessTokenProvider is not set");
    }
    if (TextUtils.isEmpty(accessTokenProvider.getAccessToken())) {
      throw new IllegalArgumentException("AccessToken is invalid");
    }
  }

  private void checkItem() throws IllegalStateException {
    if (streamerItem == null) {
      throw new IllegalStateException("StreamerItem is not set");
    }
  }

  /**
   * Calls the provider twice, once to check and once to return, so the returned token comes from
   * the second call.
   */
  private String getAccessToken() {
    checkProvider();
    return accessTokenProvider.getAccessToken();
  }

  /**
   * Codec names match exactly and case-sensitively. Any other name throws, which
   * initAudioPushClient catches.
   */
  private AudioPushCodec createAudioCodec() {
    switch (streamerItem.getCodec()) {
      case "g711PcmULaw":
        return new G711PcmULawCodec();
      case "g711PcmALaw":
        return new G711PcmALawCodec();
      default:
        throw new IllegalArgumentException("Unsupported codec: " + streamerItem.getCodec());
    }
  }

  /**
   * Does nothing when there is no item or the audio method is Unsupported. An unknown codec name
   * or a NullPointerException during creation is only logged.
   */
  private void initAudioPushClient() {
    if (streamerItem == null
        || streamerItem.getAudioStreamingMethod() == AudioStreamingMethod.Unsupported) {
      return;
    }

    try {
      audioPushClient = AudioInputClient.create(
          streamerItem.getPushUrl(),
          accessTokenProvider,
          audioCallback,
          createAudioCodec());
    } catch (IllegalArgumentException | NullPointerException e) {
      Logger2.warning(TAG, "initAudioPushClient()::Failed: " + e.getMessage());
    }
  }

  /**
   * Recording playback uses an MP4 source and needs the context, while live playback uses an RTSP
   * source. Builder failures (IllegalArgumentException, including an empty token, or IOException)
   * are rethrown as a code-1 error carrying the original message. A missing item throws
   * IllegalStateException before the try.
   */
  private void initStreamClient() throws MobileSdkError {
    checkItem();
    try {
      synchronized (lock) {
        if (streamerItem.isRecordingPlayback()) {
          streamClient = new StreamClientBuilder(surface)
              .recording()
              .setContext(context)
              .setMp4Source(streamerItem)
              .setAccessToken(getAccessToken())
              .setStreamListener(streamerCallbacks)
              .build();
        } else {
          streamClient = new StreamClientBuilder(surface)
              .live()
              .setRtspSource(streamerItem)
              .setAccessToken(getAccessToken())
              .setStreamListener(streamerCallbacks)
              .build();
        }
      }
    } catch (IllegalArgumentException | IOException e) {
      throw ErrorFactory.withDetail(1, e.getMessage());
    }
  }

  /**
   * Push state 0 maps to Streaming, and 1 or 2 map to NotStreaming. Any other value leaves the
   * state unchanged but still notifies the listener. Preparing is never set here.
   */
  private void onAudioStateChanged(int state) {
    switch (state) {
      case 0:
        streamingState = StreamingState.Streaming;
        break;
      case 1:
      case 2:
        streamingState = StreamingState.NotStreaming;
        break;
    }
    notifyStreamingState();
  }

  /**
   * Statuses other than Ready and Failed are ignored. Failed uses the session's own failure
   * reason, or a generic code-1 error when the item has already been released.
   */
  private void onItemStatus(StreamState.Status status) throws Exception {
    switch (status) {
      case Ready:
        onItemReady();
        break;
      case Failed:
        if (streamerItem != null) {
          setFailed(streamerItem.getFailureReason());
        } else {
          setFailed(ErrorFactory.ofCode(1));
        }
        break;
    }
  }

  /**
   * Stop any stream playback, release video stream and resources.
   */
  public void release() {
    // The client is released and cleared under lock, so a concurrent seek or rate call either
    // finishes first or finds null.
    synchronized (lock) {
      if (streamClient != null) {
        streamClient.release();
      }
      streamClient = null;
    }
    if (audioPushClient != null) {
      audioPushClient.stop();
    }
    audioPushClient = null;
    streamerItem = null;
    status = StreamerStatus.Unknown;
    playbackState = PlaybackState.Paused;
    // Cleared last, so status updates from the old session stop. The listener is not told about
    // Unknown or Paused. muted, rate, playWhenReady, pendingSeekMicros and error keep their
    // values.
    subscriptions.clear();
  }

  /**
   * Seek to the given time.
   *
   * @param timeOffset offset to seek to
   */
  public void seekTo(long timeOffset) {
    if (status == StreamerStatus.ReadyToPlay) {
      synchronized (lock) {
        if (streamClient != null) {
          streamClient.seekTo(timeOffset * 1000L);
        }
      }
      setRate(rate);
    } else {
      Logger2.warning(TAG, "seekTo()::Unexpected status: " + status.name());
      pendingSeekMicros = timeOffset * 1000L;
    }
  }

  /**
   * Enable or disable audio during playback.
   *
   * @param muted whether to mute audio during playback
   */
  public void setAudioMuted(boolean muted) {
    // Stored before the status check, so a mute set while not ready is applied by onItemReady.
    this.muted = muted;

    if (status == StreamerStatus.ReadyToPlay) {
      synchronized (lock) {
        if (streamClient != null) {
          streamClient.setMuted(this.muted);
        }
      }
    } else {
      Logger2.warning(TAG, "setAudioMuted()::Unexpected status: " + status.name());
    }
  }

  /**
   * Replaces the listener without sending it the current status or state.
   */
  public void setListener(CameraStreamerListener listener) {
    this.listener = listener;
  }

  /**
   * Prepare the streamer for playback using the given token provider and URL for API.
   *
   * @param accessTokenProvider holding the Bearer access token
   * @param baseUrl             of the API endpoint
   */
  public void prepare(@NonNull AccessTokenProvider accessTokenProvider, String baseUrl) {
    // The provider is stored before the token is read. If the token is empty, the exception leaves
    // cloudApi and plainHttp as they were.
    this.accessTokenProvider = accessTokenProvider;
    this.cloudApi = new CloudCameraClientImpl(
        baseUrl,
        getAccessToken(),
        "application/json",
        185L).api();
    plainHttp = baseUrl.startsWith("http://");
  }

  /**
   * Once ReadyToPlay, a rate of 0 pauses playback and any other rate sets the speed and then
   * starts playback. Before that, the rate is only stored and playWhenReady is updated.
   */
  public void setRate(float rate) {

    this.rate = rate;
    if (status == StreamerStatus.ReadyToPlay) {
      synchronized (lock) {
        if (streamClient != null) {
          if (rate == RATE_STOPPED) {
            streamClient.pause();
          } else {
            streamClient.setPlaybackSpeed(rate);
            streamClient.startPlayback();
          }
        }
      }
    } else {
      Logger2.warning(TAG, "setRate()::Unexpected status: " + status.name());
      playWhenReady = rate > 0.f;
    }
  }

  public void setRenderMode(RenderMode mode) {
    this.renderMode = mode;
  }

  /**
   * Set the item to be played. Calling this again releases the streamer
   * and prepares it with the new item.
   *
   * @param item StreamState of the item.
   */
  public synchronized void setStreamerItem(StreamState item) {
    if (streamerItem != null) {
      release();
    }
    streamerItem = new LiveStreamSession(item, accessTokenProvider, plainHttp);
    subscriptions.add(streamerItem.start(cloudApi)
        .subscribeOn(Schedulers.io())
        .subscribe(this::onItemStatus));
    // Duration updates go to onDurationChanged. Errors on this stream are only logged.
    subscriptions.add(streamerItem.getRecordingUpdates()
        .subscribe(
            this::onDurationChanged,
            e -> Logger2.warning(TAG, "subscribeToDurationChange()::Failed: " + e.getMessage())
        ));
  }

  /**
   * HalfDuplex mutes playback and then starts the push, FullDuplex starts the push with playback
   * audio unchanged, and Unsupported only records error code 10. It does nothing when no item is
   * set.
   */
  public void startAudio() {
    if (streamerItem == null) {
      return;
    }

    AudioStreamingMethod method = streamerItem.getAudioStreamingMethod();
    switch (method) {
      case Unsupported:
        lastUnsupportedError = ErrorFactory.ofCode(10);
        break;
      case HalfDuplex:
        setAudioMuted(true);
        // Fall through.
      case FullDuplex:
        if (audioPushClient != null) {
          audioPushClient.start();
        }
        break;
    }
  }

  /**
   * Sets the current progress of playback to forward/backward in concrete amount of frames
   * @param steps number of frames to advance
   */
  public void stepBy(int steps) {
    if (status == StreamerStatus.ReadyToPlay) {
      synchronized (lock) {
        if (streamClient != null) {
         streamClient.skipFrames(steps);
        }
      }
    } else {
      Logger2.warning(TAG, "stepBy()::Unexpected status: " + status.name());
    }
  }

  /**
   * Mirrors startAudio: HalfDuplex unmutes playback before stopping the push, and FullDuplex only
   * stops the push.
   */
  public void stopAudio() {
    if (streamerItem == null) {
      return;
    }

    AudioStreamingMethod method = streamerItem.getAudioStreamingMethod();
    switch (method) {
      case Unsupported:
        lastUnsupportedError = ErrorFactory.ofCode(10);
        break;
      case HalfDuplex:
        setAudioMuted(false);
        // Fall through.
      case FullDuplex:
        if (audioPushClient != null) {
          audioPushClient.stop();
        }
        break;
    }
  }

  public void notSupported() {
    throw new UnsupportedOperationException();
  }

  public MobileSdkError getLastUnsupportedError() {
    return lastUnsupportedError;
  }

  public CameraStreamerListener getListener() {
    return listener;
  }

  public PlaybackState getPlaybackState() {
    return playbackState;
  }

  public float getRate() {
    return rate;
  }

  public MobileSdkError getError() {
    return error;
  }

  /**
   * Returns the stream client's buffered duration while ReadyToPlay. It returns 0 in any other
   * status or when no client exists.
   */
  public long getCurrentTime() {
    if (status == StreamerStatus.ReadyToPlay) {
      synchronized (lock) {
        if (streamClient != null) {
          return streamClient.getBufferedDuration();
        } else {
          return 0;
        }
      }
    } else {
      Logger2.warning(TAG, "getCurrentTime()::Unexpected status: " + status.name());
      return 0;
    }
  }

  public RenderMode getRenderMode() {
    return renderMode;
  }

  public StreamerStatus getStatus() {
    return status;
  }

  /**
   * Returns the StreamState wrapped by the current session, or null when no item is set or after
   * release.
   */
  public StreamState getStreamerItem() {
    if (streamerItem != null) {
      return streamerItem.getStreamItem();
    }
    return null;
  }

  public boolean isMuted() {
    return muted;
  }
}
