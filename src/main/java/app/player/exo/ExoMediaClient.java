package app.player.exo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.zenvalin.mobile_sdk.R;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import app.util.Logger2;
import d.c.a.stream.PlayerControls;
import camera.stream.playback.PlayerState;
import app.streaming.LiveStreamSession;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Control wrapper on ExoPlayer.
 */
public class ExoMediaClient implements PlayerControls {

    private static final long MILLIS_PER_SECOND = 1000;
    private static final long DEFAULT_STEP_MS = 200;

    private static final String TAG = "ExoMediaClient";

    // keys are timestamps (ms), values - indexes of media sources of the player
    private final TreeMap<Long, Integer> chunkOffsets = new TreeMap<>();

    // reactivex subscription set
    private final CompositeDisposable disposables = new CompositeDisposable();

    // listener to player status
    private final StreamListener listener;

    // android context
    private final Context context;

    // video rendering surface
    private final Surface surface;

    // this handler is used to execute player commands in one thread
    private final Handler handler;

    // current streaming session
    private LiveStreamSession streamerItem;

    // action to execute when timeline is updated
    private Runnable pendingAction;
    /**
     * Assigned only in setupPlayer, which runs later on the handler thread, so it is null until
     * that task has run. getCurrentTimestamp and getBufferedDuration read it on the caller's
     * thread and must not be called earlier.
     */
    private SimpleExoPlayer player;
    private ProgressiveMediaSource.Factory mediaSourceFactory;
    /**
     * Null until appendSources sees its first entry; later chunks are added to this same instance,
     * so the values in chunkOffsets are positions within it.
     */
    private ConcatenatingMediaSource mediaSource;

    /**
     * This ctor initialises the player.
     *
     * @param context       android context
     * @param surface       rendering surface
     * @param streamerItem  stream session
     * @param listener      player status listener
     */
    public ExoMediaClient(Context context,
                          Surface surface,
                          LiveStreamSession streamerItem,
                          StreamListener listener) {
        this.context = context;
        this.surface = surface;
        this.listener = listener;
        // Every player command is posted to this main-looper handler, so creation, commands and
        // release all run on that one thread in posting order.
        this.handler = new Handler(Looper.getMainLooper());
        init(streamerItem);
    }

    /**
     * It is used to switch to another media source
     * while playing and to seek within a media source.
     *
     * @param fileIndex  media source index
     * @param timeMs     time in media source (ms)
     */
    private void seekPlayer(int fileIndex, long timeMs) {

        // fileIndex is a chunk index from chunkOffsets and timeMs an offset inside that chunk, not
        // an absolute timestamp.
        player.seekTo(fileIndex, timeMs);
    }

    /**
     * It is used to change the volume while playing.
     *
     * @param newState  flag determining if is muted
     */
    private void setPlayerMuted(boolean newState) {

        // 0f when muted and 1f otherwise; no intermediate level is set here.
        player.setVolume(newState ? 0f : 1f);
    }

    /**
     * It is used to pause the playback.
     */
    private void pausePlayer() {

        player.setPlayWhenReady(false);
    }

    /**
     * It is used to start the first time playback.
     */
    private void startPlayer() {

        player.setPlayWhenReady(true);
    }

    /**
     * It is used to release the player.
     */
    private void releasePlayer() {

        player.stop();
        player.release();
    }

    /**
     * It is used to resume the playback.
     */
    private void resumePlayer() {

        player.setPlayWhenReady(true);
    }

    /**
     * It is used to speed up / slow down the playback.
     *
     * @param newVal  speed factor
     */
    private void applySpeed(float newVal) {

        player.setPlaybackParameters(new PlaybackParameters(newVal));
    }

    /**
     * It is used to step forward/back the playback frame by frame.
     *
     * @param frameNum  number of frames
     */
    private void stepBy(int frameNum) {

        // infer rate (ms) from video track settings
        long delay = player.getVideoFormat() != null
                ? MILLIS_PER_SECOND / (long) player.getVideoFormat().frameRate
                : -1;
        // Example: a value of 25 gives 1000 / 25 = 40 ms per step, and 29.97 truncates to 29,
        // giving 34 ms. A null result (-1) or a value above 1000, which truncates the quotient to
        // 0, falls back to DEFAULT_STEP_MS.
        delay = delay > 0 ? delay : DEFAULT_STEP_MS;

        Logger2.debug(TAG, "stepBy()::" + frameNum + "::" + delay + " ms");
        player.setPlayWhenReady(false);
        // The shift is frameNum * delay and frameNum may be negative; -3 steps at 40 ms move 120
        // ms back from getCurrentPosition().
        player.seekTo(player.getCurrentPosition() + frameNum * delay);
    }

    /**
     * It is used to stop the playback.
     */
    private void stopPlayer() {

        player.stop();
    }

    /**
     * It is used to concatenate consecutive media sources to
     * the seamless stream, also track its offsets in the stream.
     *
     * @param toAppend  chunk media sources to append to the
     *                  existing ones
     */
    private void appendSources(TreeMap<Long, String> toAppend) {

        // Indices continue from mediaSource.getSize(), so each new chunk follows the ones already
        // recorded in chunkOffsets; before any source exists they start at 0.
        int index = mediaSource != null ? mediaSource.getSize() : 0;

        // iterating over chunk map
        for (Map.Entry<Long, String> newSource: toAppend.entrySet()) {
            String url = newSource.getValue();

            MediaSource media = mediaSourceFactory.createMediaSource(Uri.parse(url));

            // in case there are no connected sources - create the media source
            if (mediaSource == null) {
                mediaSource = new ConcatenatingMediaSource(media);

            }
            // in case media source already exists
            // - extend it with the new chunk
            else {
                mediaSource.addMediaSource(media);
            }
            long offset = newSource.getKey();
            Logger2.debug(TAG,"setSource()::"
                    + new Date(offset) + "::"
                    + index + "::Url=" + url);

            // timestamp (ms) of the media source + media source index
            chunkOffsets.put(offset, index++);
        }
    }

    /**
     * Static accessors through which ExoEventHandler reads and writes this instance's fields.
     */
    private static Runnable getPendingAction(ExoMediaClient client) {

        return client.pendingAction;
    }

    private static Runnable setPendingAction(ExoMediaClient client, Runnable newVal) {

        client.pendingAction = newVal;
        return newVal;
    }

    private static StreamListener getListener(ExoMediaClient client) {

        return client.listener;
    }

    private static SimpleExoPlayer getPlayer(ExoMediaClient client) {

        return client.player;
    }

    private static LiveStreamSession getStreamerItem(ExoMediaClient client) {

        return client.streamerItem;
    }

    /**
     * It is used to fetch recordings list (append to map)
     * if new ones are available in stream (ongoing stream).
     *
     * @param client  control object instance
     */
    private static void fetchNext(ExoMediaClient client) {

        client.scheduleFetch();
    }

    /**
     * It is used to check if new chunks have appeared in ongoing stream
     * and fetch them.
     */
    private void scheduleFetch() {
        // specifying time offset to init the next action depending
        // on how much has there been streamed
        final long streamerItemDuration = streamerItem.getMaxTime()
                - streamerItem.getMinTime();
        subscribeChunks(streamerItemDuration);
    }

    /**
     * It is used to subscribe to chunk uploader.
     *
     * @param streamerItemDuration  offset (ms) to jump to after
     *                              the player has the new
     *                              recordings appended
     */
    private void subscribeChunks(long streamerItemDuration) {

        // subscribing to get fresh chunks
        disposables.add(
                streamerItem
                        .getRecordings()

                        .subscribe(
                                recordings -> this.onNewChunks(streamerItemDuration, recordings),
                                this::onFetchError
                        )
        );
    }

    /**
     * It is used initialise the valid player instance,
     * as all player commands must be invoked from same thread
     * only.
     *
     * @param streamerItem  stream session
     */
    private void init(LiveStreamSession streamerItem) {

        this.streamerItem = streamerItem;

        RenderersFactory renderersFactory = new DefaultRenderersFactory(context,
                DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);

        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();

        TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        final String appName = context.getString(R.string.app_name);
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(context,
                        Util.getUserAgent(context, appName), null);

        mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);

        appendSources(streamerItem.getRecordingsMap());

        // appendSources runs before this post, so setupPlayer receives the source built from the
        // initial recordings map.
        handler.post(() -> setupPlayer(renderersFactory, trackSelector));
    }

    /**
     * It is used to change player position to specified value
     * when current timeline is updated.
     *
     * @param timeMs  desired position (ms)
     */
    private void jumpToOffset(long timeMs) {

        seekTo(timeMs);
    }

    /**
     * It is used to handle fetched new chunks,
     * append them to existing media sources and
     * jump to the given offset once the timeline is updated.
     *
     * @param streamerItemDuration  offset to jump to
     * @param recordings            new recordings (timestamp to url)
     */
    private void onNewChunks(long streamerItemDuration,
                             TreeMap recordings) throws Exception {

        Logger2.verbose(TAG,"fetchNewChunks()::Size="
                + recordings.size());
        // An empty result means nothing new arrived; it is reported as Ended instead of being
        // appended.
        if (recordings.isEmpty()) {
            listener.onStateChanged(PlayerState.Ended);
        } else {
            // Sources are appended first, then the jump is stored. It runs from ExoEventHandler.onTimelineChanged
            // after the timeline changes, and a second batch arriving before that replaces the
            // stored jump.
            appendSources(recordings);

            // setting action to 'waiting for timeline update' state
            pendingAction = () -> jumpToOffset(streamerItemDuration);
        }
    }

    /**
     * It is used to handle recording list resolve error after
     * fetch.
     *
     * @param ex  recording list request exception
     */
    private void onFetchError(Throwable ex) throws Exception {

        // A failed fetch ends playback the same way as an empty result.
        Logger2.info(TAG,"fetchNewChunks()::Failed: " + ex.getMessage());
        listener.onStateChanged(PlayerState.Ended);
    }

    /**
     * It is used to create the player instance and prepare it
     * with the media sources.
     *
     * @param renderersFactory  renderers factory
     * @param trackSelector     track selector
     */
    private void setupPlayer(RenderersFactory renderersFactory,
                             TrackSelector trackSelector) {

        // initialising ExoPlayer instance
        player = new SimpleExoPlayer.Builder(context, renderersFactory)
                .setTrackSelector(trackSelector)
                .build();

        // binding video surface & event listener
        player.setVideoSurface(surface);
        player.addListener(new ExoEventHandler());

        // using sources to supply data
        player.prepare(mediaSource);
    }

    /**
     * It is used to stop playback before releasing the player itself.
     */
    @Override
    public void release() {

        // stop() posts stopPlayer before releasePlayer is posted, and both go through the same
        // handler, so they run in that order.
        stop();
        Logger2.debug(TAG,"release()::");
        disposables.dispose();
        handler.post(this::releasePlayer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resume() {
        Logger2.debug(TAG,"resume()::");
        handler.post(this::resumePlayer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void skipFrames(int frameNum) {
        handler.post(() -> stepBy(frameNum));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void pause() {
        Logger2.debug(TAG,"pause()::");
        handler.post(this::pausePlayer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPlaybackSpeed(float newSpeed) {

        Logger2.verbose(TAG,"setRate()::" + newSpeed);
        handler.post(() -> applySpeed(newSpeed));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getCurrentTimestamp() {

        // Read directly on the caller's thread, not posted like the commands.
        final long currentPosition = player.getBufferedPosition();
        Logger2.debug(TAG,"getBufferEndTimestampMs()::" + currentPosition);
        return currentPosition;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMuted(boolean muted) {

        Logger2.debug(TAG,"muteAudio()::" + muted);
        handler.post(() -> setPlayerMuted(muted));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void seekTo(long position) {
        // position is relative to the session start, while timeMs is absolute. Example:
        // getMinTime() 1,000,000 and position 5,000 give 1,005,000. With chunks keyed at 1,000,000
        // (index 0) and 1,004,000 (index 1), the floor key is 1,004,000, so the seek goes to index
        // 1 at offset 1,000 ms.
        long timeMs = streamerItem.getMinTime() + position;
        if (timeMs > streamerItem.getMaxTime()) {
            // Past the known end, no seek is posted. When isFinished() is true, more chunks are
            // requested and the same position is retried once they arrive and the timeline
            // changes; otherwise Ended is reported.
            if (streamerItem.isFinished()) {
                subscribeChunks(position);
            }
            else {
                listener.onStateChanged(PlayerState.Ended);
            }
            return;
        }

        Long floorKey = chunkOffsets.floorKey(timeMs);

        // A timestamp before the earliest chunk has no floor entry; the request is only logged and
        // the position is left as it is.
        if (floorKey == null) {
            Logger2.info(TAG,"jumpTo()::"
                    + "No media source available for timestamp (ms) = "
                    + timeMs);
            return;
        }

        int chunkIndex = chunkOffsets.get(floorKey);
        long offset = timeMs - floorKey;

        Logger2.debug(TAG,"jumpTo()::"
                + new Date(timeMs)
                + "::" + chunkIndex
                + "::" + offset);

        // Index and offset are computed on the calling thread and captured, so only the player
        // call itself runs on the handler thread.
        handler.post(() -> seekPlayer(chunkIndex, offset));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startPlayback() {

        Logger2.debug(TAG,"play()::");
        handler.post(this::startPlayer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getBufferedDuration() {
        long bufferedDuration = 0;

        // Linear search for the chunk whose index equals player.getCurrentWindowIndex(). Its timestamp plus getCurrentPosition() minus
        // the session start gives milliseconds, and integer division returns whole seconds.
        // Example: a chunk at start + 60,000 and getCurrentPosition() of 2,500 give 62,500 ms, returned as 62. No
        // match returns 0.
        for (Map.Entry<Long, Integer> entry: chunkOffsets.entrySet()) {
            if (entry.getValue().intValue() == player.getCurrentWindowIndex()){
                bufferedDuration = entry.getKey() + player.getCurrentPosition() - streamerItem.getMinTime();
                break;
            }
        }
        return bufferedDuration / MILLIS_PER_SECOND;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop() {

        Logger2.debug(TAG,"stop()::");
        handler.post(this::stopPlayer);
    }

    /**
     * This class is used to handle the video player state events.
     */
    public final class ExoEventHandler
            implements Player.EventListener {

        private ExoEventHandler() {
        }

        /**
         * This callback is invoked when new data source is appended.
         *
         * @param timeline                   player timeline (i.e. media sources)
         * @param manifest                   media source container
         * @param updateType                 manifest update type
         */
        @Override
        public void onTimelineChanged(Timeline timeline,
                      Object manifest,
                      int updateType) {

            Logger2.verbose(TAG,"onTimelineChanged()::"
                            + updateType);
            // executing player action if one is scheduled after
            // timeline update
            if (getPendingAction(ExoMediaClient.this) != null) {
                getPendingAction(ExoMediaClient.this).run();
                setPendingAction(ExoMediaClient.this, null);
            }
        }

        /**
         * This callback is invoked when new file track is opened.
         *
         * @param trackGroups      video/audio file tracks that may be present in
         *                         the source file as renditions
         * @param trackSelections  selected tracks
         */
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
                      TrackSelectionArray trackSelections) {

            Logger2.verbose(TAG,"onTracksChanged()::"
                    + "trackGroups(" + trackGroups.length + "), "
                    + "trackSelections(" + trackSelections.length + ")");
        }

        /**
         * This callback is invoked when new player state parameters are set.
         *
         * @param params  player parameters (e.g. speed rate)
         */
        @Override
        public void onPlaybackParametersChanged(PlaybackParameters params) {

            Logger2.verbose(TAG,"onPlaybackParametersChanged()::"
                    + params.speed + ", "
                    + params.pitch
            );
        }

        /**
         * This callback is used to notify player
         * about source buffering state (i.e. 'buffering...' or done).
         *
         * @param isLoading  loading state
         */
        @Override
        public void onLoadingChanged(boolean isLoading) {

            if (isLoading) {
                Logger2.verbose(TAG,"onLoadingChanged()::Buffering...");
                getListener(ExoMediaClient.this).onStateChanged(PlayerState.Buffering);
            }
            else {
                Logger2.verbose(TAG,"onLoadingChanged()::Buffering... DONE");
                // The state reported after loading ends depends on getPlayWhenReady() at that moment.
                boolean playWhenReady = getPlayer(ExoMediaClient.this).getPlayWhenReady();
                getListener(ExoMediaClient.this).onStateChanged(
                        playWhenReady
                                ? PlayerState.Playing
                                : PlayerState.Paused);
            }
        }

        /**
         * This callback is invoked when the playback position jumps.
         *
         * @param reason  a reason for position discontinuity.
         */
        @Override
        public void onPositionDiscontinuity(int reason) {

            Logger2.verbose(TAG,"onPositionDiscontinuity()::" + reason);
        }

        /**
         * This callback is invoked when an error occurs.
         *
         * @param error  error instance
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {

            Logger2.error(TAG,"onPlayerError()::", error);
            getPlayer(ExoMediaClient.this).removeListener(this);
            getListener(ExoMediaClient.this).onStateChanged(PlayerState.Error);
        }

        /**
         * This callback is invoked when a seek request is processed.
         */
        @Override
        public void onSeekProcessed() {

            Logger2.verbose(TAG,"onSeekProcessed()::");
        }

        /**
         * This callback is invoked when player state has changed (playback
         * was paused, resumed, etc.).
         *
         * @param playWhenReady  if a playback will proceed immediately or at
         *                       any time after a playback buffer will fill.
         * @param playbackState  playback state
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady,
                      int playbackState) {

            switch (playbackState) {
                case Player.STATE_ENDED:
                    Logger2.verbose(TAG,"onPlayerStateChanged()::Ended");

                    // in case of ongoing stream,
                    // re-fetching recordings again
                    if (getStreamerItem(ExoMediaClient.this).isFinished()) {
                        getListener(ExoMediaClient.this).onStateChanged(PlayerState.Buffering);
                        fetchNext(ExoMediaClient.this);
                    }
                    else {
                        getListener(ExoMediaClient.this).onStateChanged(PlayerState.Ended);
                    }
                    break;

                case Player.STATE_READY:
                    Logger2.verbose(TAG,"onPlayerStateChanged()::"
                            + (playWhenReady ? "Playing" : "Paused"));
                    getListener(ExoMediaClient.this)
                            .onStateChanged(playWhenReady
                                    ?  PlayerState.Playing
                                    : PlayerState.Paused);
                    break;

                case Player.STATE_IDLE:
                    // Idle is logged only; the listener is not notified.
                    Logger2.verbose(TAG,"onPlayerStateChanged()::Idle");
                    break;

                case Player.STATE_BUFFERING:
                    Logger2.verbose(TAG,"onPlayerStateChanged()::Buffering");
                    getListener(ExoMediaClient.this).onStateChanged(PlayerState.Buffering);
                    break;

                default:
                    Logger2.warning(TAG,"onPlayerStateChanged()::"
                            + "Unsupported state: " + playbackState);
                    break;
            }
        }
    }
}
