/*
 * Shows one camera's day timeline and plays its recordings on a TextureView surface. The
 * presenter's stream feeds render, which hands each model to the timeline view and starts snapshot
 * loads. Time choices from the view, from an event tap or from the intent's start time all go
 * through onTimeSelected, which finds the covering recording and drives a single CameraStreamer.
 * That streamer is released on stop or when the surface goes. While playback is Playing, a
 * main-looper handler keeps moving the cursor. Snapshots are fetched off the main thread and kept
 * by event id for the timeline and the peek popup.
 */
package com.norlenex.nubo.feature.timeline;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.brabevo.timeline.TimelineView;
import com.klinker.android.peekview.PeekViewActivity;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.events.CameraEvent;

import app.ixrabex.ConstraintSpeedViews;
import app.ixrabex.MotionSpeedViews;
import app.ixrabex.SpeedViews;
import app.log.AppLog;
import app.streaming.CameraStreamer;
import app.streaming.StreamState;
import app.summary.navigation.DailySummaryIntent;
import app.taldalio.device.Camera;
import app.timeline.EventItem;
import app.timeline.TimelineModel;
import app.timeline.day.RecordingInterval;
import app.timeline.dialog.EventMoreMenuDialog;
import app.timeline.presenter.TimelineItemClickAction;
import app.timeline.presenter.TimelineModelView;
import app.timeline.presenter.TimelinePresenter;
import app.timeline.presenter.TimelineTouchAction;
import app.timeline.streamer.DefaultStreamerListener;
import app.ui.zoom.ZoomPresenter;
import d.m.a.g.auth.AuthTokenProvider;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import lib.peek.view.builder.PeekViewOptions;
import lib.peek.view.popup.PeekPopup;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One camera's day timeline: recordings as bars and events with their snapshots. Choosing a time
 * plays the recording that covers it; frame step, speed and zoom act on that playback.
 */
public class TimelineActivity extends PeekViewActivity implements TimelineModelView {

    private static final String TAG = "TimelineActivity";
    private static final String TIMESTAMP_KEY = "Timestamp";
    /**
     * Interval of the cursor updates while a recording plays.
     */
    private static final long POSITION_INTERVAL_MS = 500;

    /**
     * Holds the timeline subscription and every snapshot load; all of them are disposed in
     * onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Main-looper handler for the cursor loop and for moving streamer callbacks onto the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Event ids whose snapshot was already requested. An id stays here even if its load fails, so
     * each snapshot is fetched at most once per activity.
     */
    private final Set<Long> requestedSnapshots = new HashSet<>();
    /**
     * Loaded snapshots by event id, read by the peek popup; an id without an entry gives a null
     * bitmap.
     */
    private final LongSparseArray<Bitmap> snapshots = new LongSparseArray<>();

    private SpeedViews speedViews;
    private TimelineView timelineView;
    private TimelinePresenter presenter;
    private ZoomPresenter zoomPresenter;
    private TimelineModel model;

    /**
     * Null until the texture is available and again after it is destroyed; playback only starts
     * while it is set.
     */
    private Surface surface;
    /**
     * Built on the first playable selection that has a surface, and set back to null by
     * stopPlayback.
     */
    private CameraStreamer streamer;
    /**
     * The recording currently loaded in the streamer. Its id is compared so that seeking within
     * the same recording does not reload the stream.
     */
    private RecordingInterval playingRecording;

    private long cameraId;
    /**
     * Time to open at, or -1 when the intent has none; it is set to -1 once it has been played.
     */
    private long startTimestamp;
    /**
     * Rate picked in the speed options. It is applied after every seek, so it survives streamer
     * restarts.
     */
    private float speed = CameraStreamer.RATE_NORMAL;
    private boolean fullscreen;
    private boolean expanded;

    public static Intent createIntent(Context context, long cameraId) {
        Intent intent = new Intent(context, TimelineActivity.class);
        intent.putExtra("CAMERA_ID", cameraId);
        return intent;
    }

    /**
     * Opens the timeline at the time of a notified event.
     */
    public static Intent createIntent(Context context, long cameraId, Date timestamp) {
        Intent intent = createIntent(context, cameraId);
        intent.putExtra(TIMESTAMP_KEY, timestamp.getTime());
        return intent;
    }

    public static Intent createIntentAtTimestamp(Context context, long cameraId, long timestampMs) {
        Intent intent = createIntent(context, cameraId);
        intent.putExtra(TIMESTAMP_KEY, timestampMs);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra leaves -1. If no camera matches the id, the activity finishes before any
        // view is set up.
        cameraId = getIntent().getLongExtra("CAMERA_ID", -1);
        startTimestamp = getIntent().getLongExtra(TIMESTAMP_KEY, -1);
        Camera camera = M2Application.getCameraManager().getCameraById(cameraId);
        if (camera == null) {
            finish();
            return;
        }

        // With animations turned off in the system settings, the layout without motion is used.
        if (isMotionEnabled()) {
            speedViews = new MotionSpeedViews(DataBindingUtil.setContentView(this, R.layout.activity_timeline));
        } else {
            speedViews = new ConstraintSpeedViews(DataBindingUtil.setContentView(this, R.layout.activity_timeline_no_motion));
        }
        timelineView = speedViews.getTimeline();
        speedViews.getTopLabel().setText(camera.getName());

        timelineView.setTimeZone(camera.getTimeZone());
        // The timeline view's listeners are Kotlin function types, so each lambda returns
        // Unit.INSTANCE.
        timelineView.setOnTimeSelectedListener(timeMs -> {
            onTimeSelected(timeMs);
            return Unit.INSTANCE;
        });
        timelineView.setOnEventClickListener(eventId -> {
            onEventClicked(eventId);
            return Unit.INSTANCE;
        });
        timelineView.setOnEventLongClickListener(new TimelineTouchAction(this));
        timelineView.setOnEventMenuClickListener(new TimelineItemClickAction(this));

        // The zoom presenter sets the timeline's zoom and enables or disables the two zoom buttons
        // through these setters.
        zoomPresenter = new ZoomPresenter(timelineView::setZoomProperty,
                speedViews.getZoomOutButton()::setEnabled,
                speedViews.getZoomInButton()::setEnabled);
        zoomPresenter.initZoom(true);
        speedViews.getZoomInButton().setOnClickListener(v -> zoomPresenter.zoomIn());
        speedViews.getZoomOutButton().setOnClickListener(v -> zoomPresenter.zoomOut());

        speedViews.getVideoSummaryButton().setOnClickListener(v -> onVideoSummaryClicked());
        speedViews.getMoreButton().setOnClickListener(v -> onMoreLessClicked());
        speedViews.getNextFrameButton().setOnClickListener(v -> stepFrameForwardAction());
        speedViews.getPrevFrameButton().setOnClickListener(v -> stepFrameBackwardAction());
        speedViews.getSpeedIconButton().setOnClickListener(v -> speedViews.showSpeedOptions());
        speedViews.getTopSpeedButton().setOnClickListener(v -> speedViews.showSpeedOptions());
        speedViews.getSpeedText1().setOnClickListener(this::onSpeedClicked);
        speedViews.getSpeedText2().setOnClickListener(this::onSpeedClicked);
        speedViews.getSpeedText3().setOnClickListener(this::onSpeedClicked);
        speedViews.getSpeedText4().setOnClickListener(this::onSpeedClicked);

        TextureView textureView = findViewById(R.id.texture_player);
        textureView.setSurfaceTextureListener(new SurfaceListener());

        // Opens in fullscreen when the activity is created in landscape.
        onFullscreenToggleAction(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        M2Application.getEventManager().removeEvents(Collections.singletonList(cameraId));
        presenter = new TimelinePresenter(cameraId, camera.getTimeZone(), M2Application.getEventManager(),
                M2Application.getAppComponent().getRecordingByCameraManager(), type -> type.getEventTypeTranslated());
        // Each timeline from the presenter is rendered on the main thread until onDestroy disposes
        // the subscription.
        disposables.add(presenter.timelineStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::render));
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.attach(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen drops the streamer. Playback comes back only on a new time selection
        // or a start time that is still pending.
        presenter.detach();
        stopPlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        // Drops any pending cursor update so that none runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (surface != null) {
            surface.release();
        }
    }

    @Override
    public void render(TimelineModel timelineModel) {
        // Only the first model places the cursor, at the intent's time or else at the current
        // time. Later models leave the cursor wherever the user moved it.
        boolean first = model == null;
        model = timelineModel;
        timelineView.setModel(timelineModel);
        for (EventItem event : timelineModel.getEvents()) {
            // loadSnapshot skips ids it has already requested, so repeated renders start no new
            // fetches for known events.
            loadSnapshot(event.getId());
        }
        if (first) {
            timelineView.setCurrentTime(startTimestamp > 0 ? startTimestamp : System.currentTimeMillis());
        }
        // Runs on every render because the recordings may arrive after the surface is ready.
        playStartTimestamp();
    }

    /**
     * The time asked for in the intent is played once, when both the first recordings and the
     * video surface are there.
     */
    private void playStartTimestamp() {
        // Needs a start time, a surface and a non-empty recording tree. Setting startTimestamp to
        // -1 before onTimeSelected stops later renders and surface callbacks from playing it
        // again.
        if (startTimestamp > 0 && surface != null && model != null && !model.getRecordingTree().isEmpty()) {
            long timeMs = startTimestamp;
            startTimestamp = -1;
            onTimeSelected(timeMs);
        }
    }

    public void showCameraMenuAction(long eventId) {
        CameraEvent event = M2Application.getEventManager().getEvent(eventId);
        if (event != null) {
            new EventMoreMenuDialog(this, event).show();
        }
    }

    /**
     * Shows the event's snapshot over the screen until the finger is lifted.
     */
    public void showCameraPeekAction(long eventId, MotionEvent motionEvent) {
        View content = LayoutInflater.from(this).inflate(R.layout.view_camera_peek, null, false);
        ImageView image = content.findViewById(R.id.image_camera_peek);
        // An event whose image has not loaded yet gives null here, leaving the popup image empty.
        image.setImageBitmap(snapshots.get(eventId));
        PeekViewOptions options = new PeekViewOptions();
        options.setHapticFeedback(true);
        showPeekView(new PeekPopup(this, options, content));
    }

    /**
     * In fullscreen only the video and the top speed button stay; otherwise the timeline and the
     * bottom controls show.
     */
    public void onFullscreenToggleAction(boolean isFullscreen) {
        fullscreen = isFullscreen;
        timelineView.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        // Only one set of speed options shows: the bottom set in the normal layout and the top set
        // in fullscreen, each with the current speed.
        speedViews.applyBottomSpeedOptions(!isFullscreen, speed);
        speedViews.applyTopSpeedOptions(isFullscreen, speed);
        // Resets the more/less flag, so the next tap on the more button expands.
        expanded = false;
    }

    public void stepFrameForwardAction() {
        if (streamer != null) {
            // Without a streamer the frame-step buttons do nothing.
            streamer.stepBy(1);
        }
    }

    public void stepFrameBackwardAction() {
        if (streamer != null) {
            streamer.stepBy(-1);
        }
    }

    private boolean isMotionEnabled() {
        // The animator duration scale is 0 when the user has switched animations off; an unset
        // value counts as 1, meaning motion is on.
        return Settings.Global.getFloat(getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
    }

    private void onEventClicked(long eventId) {
        CameraEvent event = M2Application.getEventManager().getEvent(eventId);
        if (event != null) {
            timelineView.setCurrentTime(event.getTimestampMillis());
            onTimeSelected(event.getTimestampMillis());
        }
    }

    /**
     * Plays the recording that covers the time, from that time on. An open recording (end -1)
     * covers everything after its start.
     */
    private void onTimeSelected(long timeMs) {
        if (model == null) {
            return;
        }
        // floorEntry gives the entry with the greatest key not above timeMs.
        Map.Entry<Long, RecordingInterval> entry = model.getRecordingTree().floorEntry(timeMs);
        RecordingInterval recording = entry != null ? entry.getValue() : null;
        // The time counts as uncovered when there is no such recording or when a finished one
        // ended before it. For example, a recording from 1,000,000 to 1,300,000 ms covers
        // 1,150,000 but not 1,360,000.
        if (recording == null || (recording.getEndTimeMillis() >= 0 && recording.getEndTimeMillis() < timeMs)) {
            stopPlayback();
            speedViews.getTimeLabel().setText(R.string.EventRecordingUnavailable);
            return;
        }
        speedViews.getTimeLabel().setText(null);
        // With no surface, the label is cleared but nothing plays. The surface callback later
        // retries only the intent's start time, not other selections.
        if (surface == null) {
            return;
        }
        if (streamer == null) {
            // Built once and reused for every later selection until stopPlayback clears it.
            streamer = new CameraStreamer(M2Application.getAppContext(), surface);
            streamer.prepare(new AuthTokenProvider(), M2Application.getServerUrl() + M2Application.API_V2_2_PATH);
            streamer.setListener(new PlaybackListener());
        }
        // The stream item changes only for a different recording. The seek then uses whole
        // seconds: start 1,000,000 ms and time 1,150,900 ms seek to 150 s.
        if (playingRecording == null || playingRecording.getRecordingId() != recording.getRecordingId()) {
            playingRecording = recording;
            streamer.setStreamerItem(StreamState.create(cameraId, recording.getRecordingId()));
        }
        // seekTo takes whole seconds from the recording's start, as getCurrentTime gives them.
        streamer.seekTo((timeMs - recording.getStartTimeMillis()) / 1000);
        streamer.setRate(speed);
    }

    private void stopPlayback() {
        // Cancels the cursor loop before the streamer goes. Clearing playingRecording makes the
        // next selection load its stream again.
        handler.removeCallbacks(positionUpdate);
        if (streamer != null) {
            streamer.release();
            streamer = null;
        }
        playingRecording = null;
    }

    /**
     * Moves the timeline's cursor along with the playback, which counts whole seconds from the
     * start of the recording.
     */
    private final Runnable positionUpdate = new Runnable() {
        @Override
        public void run() {
            if (streamer != null && playingRecording != null) {
                // A recording starting at 1,000,000 ms, played to 150 s, puts the cursor at
                // 1,150,000 ms. The loop reposts itself every 500 ms and stops once the streamer
                // or the recording is cleared.
                timelineView.setCurrentTime(playingRecording.getStartTimeMillis() + streamer.getCurrentTime() * 1000);
                handler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    private void onSpeedClicked(View view) {
        // The tapped label's text without the x is the rate, so "4x" gives 4.0; the icons show the
        // rate cut to an integer.
        speed = Float.parseFloat(((TextView) view).getText().toString().replace("x", ""));
        speedViews.getSpeedIconButton().setIconText((int) speed + "x");
        speedViews.getTopSpeedButton().setIconText((int) speed + "x");
        speedViews.hideSpeedOptions();
        // Without a streamer, the speed is only stored, and the next onTimeSelected applies it.
        if (streamer != null) {
            streamer.setRate(speed);
        }
    }

    private void onMoreLessClicked() {
        expanded = !expanded;
        if (expanded) {
            speedViews.expandToLess();
        } else {
            speedViews.collapseToMore();
        }
    }

    private void onVideoSummaryClicked() {
        // Opens the daily summary at the time under the timeline cursor.
        new DailySummaryIntent(cameraId, timelineView.getCurrentTime()).launch(this);
    }

    private void loadSnapshot(long eventId) {
        // Set.add returns false for an id already present, which prevents a second fetch.
        if (!requestedSnapshots.add(eventId)) {
            return;
        }
        String url = M2Application.getApiV24Client().getImageUrl(eventId);
        // Picasso's get loads the bitmap synchronously, so it runs on the io scheduler and the
        // result comes back on the main thread; a failure is only logged.
        disposables.add(Single.fromCallable(() -> M2Application.getPicassoHolder().getPicasso().load(url).get())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> onSnapshotLoaded(eventId, bitmap),
                        e -> AppLog.logWarning(TAG, "loadSnapshot()::Failed: " + e.getMessage())));
    }

    private void onSnapshotLoaded(long eventId, Bitmap bitmap) {
        // Keeps the bitmap for the peek popup and hands it to the timeline view.
        snapshots.put(eventId, bitmap);
        timelineView.setEventSnapshot(eventId, bitmap);
    }

    private class SurfaceListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // Wraps the new texture as the streamer's output, then plays the intent's time if the
            // recordings have already arrived.
            surface = new Surface(surfaceTexture);
            playStartTimestamp();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Playback is stopped before the surface it draws into is released. Returning true
            // lets the TextureView release the SurfaceTexture itself.
            stopPlayback();
            surface.release();
            surface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    }

    /**
     * Follows the cursor while the recording plays. Callbacks arrive on the streamer's threads.
     */
    private class PlaybackListener extends DefaultStreamerListener {

        @Override
        public void onPlaybackStateChanged(CameraStreamer.PlaybackState newState) {
            super.onPlaybackStateChanged(newState);
            // Posting moves the state change onto the main thread. Removing pending updates first
            // keeps at most one cursor loop, and it restarts only for Playing.
            handler.post(() -> {
                handler.removeCallbacks(positionUpdate);
                if (newState == CameraStreamer.PlaybackState.Playing) {
                    handler.post(positionUpdate);
                }
            });
        }
    }
}
