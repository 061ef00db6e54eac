/*
 * Prepares one camera stream for playback, either live or a stored clip, choosing by whether the
 * shared StreamState has a recording ID. start must run first because it stores the CloudApi that
 * every later request uses. For live, it fetches the camera's streams, takes the first, sets up
 * audio push and builds an RTSP URL carrying the token and bandwidth query parameters. For a clip,
 * it fetches all recording chunks into recordingsMap and tracks the earliest start and latest end;
 * getRecordings later fetches chunks again using that latest end. Status, failure reason,
 * capability mask and duration are written into the StreamState, and each duration change is also
 * published on getRecordingUpdates.
 */
package app.streaming;

import android.media.audiofx.AcousticEchoCanceler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import app.auth.AccessTokenProvider;
import camera.cloud.api.CloudApi;
import camera.cloud.model.CameraStream;
import camera.cloud.model.Recording;
import app.error.ErrorFactory;
import app.util.Utils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.TreeMap;

/**
 * Obtains the latest list of recording URLs for a clip.
 *
 */
public final class LiveStreamSession {
    private static final String ACCESS_TOKEN_PARAM = "access_token=";
    private static final String BANDWIDTH_PARAM = "bandwidth=auto";
    private static final String STRICT_PARAM = "strict=false";
    private final StreamState streamItem;
    private final AccessTokenProvider accessTokenProvider;
    private final boolean useHttp;

    private CloudApi serverApi;
    private String streamUrl;
    private String codec;
    private String pushUrl;
    /**
     * Sentinels chosen so that the first chunk seen replaces both bounds.
     */
    private long minTime = Long.MAX_VALUE;
    private long maxTime = -1;
    private boolean finished = false;
    /**
     * Sorted by chunk start time in milliseconds; a chunk with an already present start time
     * replaces the earlier URL.
     */
    private final TreeMap<Long, String> recordingsMap = new TreeMap<>();
    /**
     * A PublishSubject does not replay, so a subscriber only receives durations computed after it
     * subscribes.
     */
    private final Subject<Long> recordingUpdates = PublishSubject.create();

    /**
     * Creates an instance for the given {@link StreamState}.
     */
    public LiveStreamSession(@NonNull StreamState streamerItem,
              @NonNull AccessTokenProvider accessTokenProvider,
              boolean useHttp) {
        streamItem = streamerItem;
        this.accessTokenProvider = accessTokenProvider;
        this.useHttp = useHttp;
    }

    /**
     * Starts the session.
     * @param serverApi The non-{@code null} server API instance.
     * @return The one-time observable status of the operation.
     */
    public Single<StreamState.Status> start(CloudApi serverApi) {
        this.serverApi = serverApi;

        // StreamState uses -1 as its no-recording ID, so any negative ID takes the live path.
        if (getRecordingId() < 0) {
            // Errors never reach the caller of start: onErrorResumeNext records a failure reason
            // and emits Failed as a normal value, so callers must inspect the emitted status.
            return resolveLiveUrl()
                    .flatMap(this::onStreamUrlResolved)
                    .onErrorResumeNext(this::onStreamUrlError);
        }

        return fetchRecordingsForCompletion()
                .andThen(Single.defer(() -> updateStatus(StreamState.Status.Ready)))
                .onErrorResumeNext(this::onRecordingFetchError);
    }

    public Observable<Long> getRecordingUpdates() {
        return recordingUpdates;
    }

    public boolean isRecordingPlayback() {
        // A session plays clip recordings only when the CAPABILITY_RECORDING_PLAYBACK bit is set in the shared mask.
        return (streamItem.getCapabilitiesMask()
                & StreamState.CAPABILITY_RECORDING_PLAYBACK) == StreamState.CAPABILITY_RECORDING_PLAYBACK;
    }

    /**
     * Gets the latest recording URLs mapped by timestamp.
     * @return The observable which emits the latest recording URLs.
     */
    public Single<TreeMap<Long, String>> getRecordings() {
        return fetchRecordings();
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public AudioStreamingMethod getAudioStreamingMethod() {
        return streamItem.getAudioStreamingMethod();
    }

    public long getCameraId() {
        return streamItem.getCameraId();
    }

    public int getCapabilitiesMask() {
        return streamItem.getCapabilitiesMask();
    }

    public TreeMap<Long, String> getRecordingsMap() {
        return recordingsMap;
    }

    public long getDuration() {
        return streamItem.getDuration();
    }

    public long getMaxTime() {
        return maxTime;
    }

    public MobileSdkError getFailureReason() {
        return streamItem.getFailureReason();
    }

    public long getRecordingId() {
        return streamItem.getRecordingId();
    }

    public long getMinTime() {
        return minTime;
    }

    public StreamState.Status getStatus() {
        return streamItem.getStatus();
    }

    public String getCodec() {
        return codec;
    }

    public StreamState getStreamItem() {
        return streamItem;
    }

    public boolean isFinished() {
        return finished;
    }

    private String selectLiveStreamUrl(List<CameraStream> streams) throws Exception {
        if (streams.isEmpty()) {
            throw new IllegalStateException("No Live stream available");
        }

        CameraStream liveStream = streams.get(0);
        configureAudio(liveStream);

        return selectLiveUrl(liveStream);
    }

    private SingleSource collectRecordingUrls(List<Recording> recordings) throws Exception {
        // Returns only the chunks from this fetch while also merging them into recordingsMap;
        // these URLs get the token but not the strict flag.
        TreeMap<Long, String> result = new TreeMap<>();

        for (Recording rec : recordings) {
            String mp4Url = useHttp ? rec.urls.mp4Http : rec.urls.mp4Https;
            result.put(rec.getStartTimeMillis(), appendAccessToken(mp4Url));
            updateMaxTime(rec);
            // Called once per chunk, so a fetch of n chunks emits n duration updates.
            updateDuration();
        }

        recordingsMap.putAll(result);

        return Single.just(result);
    }

    private CompletableSource handleRecordingList(List<Recording> resp) throws Exception {
        for (Recording rec : resp) {
            String mp4Url = useHttp ? rec.urls.mp4Http : rec.urls.mp4Https;
            recordingsMap.put(rec.getStartTimeMillis(), appendStrictFlag(appendAccessToken(mp4Url)));
            updateMinTime(rec);
            updateMaxTime(rec);
            updateDuration();
            // Once any chunk is still open (an ongoing recording), finished stays set.
            if (rec.isOpen()) {
                finished = true;
            }
        }

        // Overwrites the mask with 0x1 | 0x2 | 0x4 = 0x7, replacing any earlier value.
        streamItem.setCapabilitiesMask(StreamState.CAPABILITY_RECORDING_PLAYBACK
                | StreamState.CAPABILITY_FLAG_2
                | StreamState.CAPABILITY_FLAG_4);

        return Completable.complete();
    }

    private SingleSource<StreamState.Status> onStreamUrlResolved(String url) throws Exception {
        streamUrl = url;
        return updateStatus(StreamState.Status.Ready);
    }

    private SingleSource<StreamState.Status> onStreamUrlError(Throwable err) throws Exception {
        // Any error from the live chain, including an empty stream list, missing URLs or an
        // unknown duplex type, ends here as Failed.
        streamItem.setFailureReason(
                ErrorFactory.withDetail(1, err.getMessage()));
        return updateStatus(StreamState.Status.Failed);
    }

    private SingleSource onRecordingFetchError(Throwable err) throws Exception {
        streamItem.setFailureReason(
                ErrorFactory.withDetail(1, err.getMessage()));
        return updateStatus(StreamState.Status.Failed);
    }

    private AudioStreamingMethod parseDuplexMode(CameraStream res) {
        if (res.audioPushStream == null ||
                TextUtils.isEmpty(res.audioPushStream.type)) {
            return AudioStreamingMethod.Unsupported;
        }

        String duplexMode = res.audioPushStream.type;
        // Upper-cases the first letter and looks the result up by enum name: "fullDuplex" becomes
        // FullDuplex, while a type matching no constant makes valueOf throw, which fails the live
        // chain.
        return AudioStreamingMethod.valueOf(Character.toTitleCase(duplexMode.charAt(0))
                + duplexMode.substring(1));
    }

    private void configureAudio(CameraStream res) {
        if (res.urls == null) {
            throw new IllegalArgumentException("Audio push URLs are unavailable");
        }
        String apUrl = useHttp
                ? res.urls.audioPushHttp
                : res.urls.audioPushHttps;

        AudioStreamingMethod duplexMode = parseDuplexMode(res);

        // With no push URL or no duplex support, the method returns before pushUrl, codec and the
        // capability mask are touched.
        if (TextUtils.isEmpty(apUrl)
                || duplexMode == AudioStreamingMethod.Unsupported) {
            streamItem.setAudioStreamingMethod(AudioStreamingMethod.Unsupported);
            return;
        }

        pushUrl = apUrl;
        codec = res.audioPushStream.codec;

        // This replaces the mask with only CAPABILITY_AUDIO_PUSH, which clears CAPABILITY_RECORDING_PLAYBACK, the bit that
        // isRecordingPlayback checks.
        streamItem.setCapabilitiesMask(StreamState.CAPABILITY_AUDIO_PUSH);

        // Compares the camera's push codec with the audio codec of its output stream.
        boolean isCodecMatched = isCompatibleCodec(res);

        /*
         *  <duplex_mode>  <codec_match>  <aec_available>  <result>
         *  half           false          false            halfduplex
         *  half           false          true             halfduplex
         *  half           true           false            halfduplex
         *  half           true           true             halfduplex
         *  full           false          false            halfduplex
         *  full           false          true             halfduplex
         *  full           true           false            halfduplex
         *  full           true           true             fullduplex
         */
        if (duplexMode == AudioStreamingMethod.HalfDuplex
                || (duplexMode == AudioStreamingMethod.FullDuplex
                    && (!isCodecMatched || !AcousticEchoCanceler.isAvailable()))) {
            streamItem.setAudioStreamingMethod(AudioStreamingMethod.HalfDuplex);
        } else if (duplexMode == AudioStreamingMethod.FullDuplex
                && AcousticEchoCanceler.isAvailable()) {
            /* codec is matched, AEC is available, use full-duplex */
            streamItem.setAudioStreamingMethod(AudioStreamingMethod.FullDuplex);
        }
    }

    private Single<StreamState.Status> updateStatus(StreamState.Status status) {
        // Writes the status into the shared StreamState before emitting it, so getStatus already
        // reflects it when subscribers run.
        streamItem.setStatus(status);

        return Single.just(status);
    }

    private void updateDuration() {
        // Whole seconds by integer division: a minTime of 1,000,000 and a maxTime of 1,065,500
        // give 65.
        streamItem.setDuration((maxTime - minTime)/1000);
        recordingUpdates.onNext(streamItem.getDuration());
    }

    private void updateMaxTime(Recording recording) {
        if (maxTime < recording.getEndTimeMillis()) {
            maxTime = recording.getEndTimeMillis();
        }
    }

    private void updateMinTime(Recording recording) {
        if (minTime > recording.getStartTimeMillis()) {
            minTime = recording.getStartTimeMillis();
        }
    }

    private String appendAccessToken(String url) {
        return url
                + (url.contains("?") ? '&' : '?')
                + ACCESS_TOKEN_PARAM
                + accessTokenProvider.getAccessToken();
    }

    private String appendBandwidth(String url) {
        return url
                + (url.contains("?") ? '&' : '?')
                + BANDWIDTH_PARAM;
    }

    private String appendStrictFlag(String url) {
        return url
                + (url.contains("?") ? '&' : '?')
                + STRICT_PARAM;
    }

    private String selectLiveUrl(CameraStream resource) {
        if (resource.urls == null) {
            throw new IllegalArgumentException("Live stream URLs are unavailable");
        }

        return useHttp
                ? resource.urls.rtspHttp
                : resource.urls.rtspHttps;
    }

    private Single<String> resolveLiveUrl() {
        // The order of the steps sets the query order: selecting the stream also configures audio,
        // then the token is added, then the bandwidth, giving "...?access_token=T&bandwidth=auto".
        return serverApi.getCameraStreams(getCameraId())
                .subscribeOn(Schedulers.io())
                .map(this::selectLiveStreamUrl)
                .map(this::appendAccessToken)
                .map(this::appendBandwidth);
    }

    private Single<TreeMap<Long, String>> fetchRecordings() {
        // Passes the latest end time seen so far, formatted by Utils.formatUtc; the first fetch in
        // start passes null instead.
        return serverApi.getRecordingChunks(getCameraId(), getRecordingId(), Utils.formatUtc(maxTime))
                .subscribeOn(Schedulers.io())
                .flatMap(this::collectRecordingUrls);
    }

    private Completable fetchRecordingsForCompletion() {
        return serverApi.getRecordingChunks(getCameraId(), getRecordingId(), null)
                .subscribeOn(Schedulers.io())
                .flatMapCompletable(this::handleRecordingList);
    }

    private boolean isG711Codec(String codec) {
        // Matches either G.711 variant regardless of case.
        return codec.equalsIgnoreCase("g711PcmULaw")
                || codec.equalsIgnoreCase("g711PcmALaw");
    }

    private boolean isCompatibleCodec(CameraStream ss) {
        // Because && binds tighter than ||, this is true when the codecs are equal ignoring case,
        // or when both are G.711: a push codec of g711PcmULaw with an output codec of g711PcmALaw
        // counts as compatible.
        return ss.audioPushStream.codec.equalsIgnoreCase(
                ss.outputStreamCodecs.audio)
                || isG711Codec(ss.audioPushStream.codec)
                && isG711Codec(ss.outputStreamCodecs.audio);
    }
}
