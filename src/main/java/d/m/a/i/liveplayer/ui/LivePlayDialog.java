/*
 * Shows a camera's live stream full screen in a dialog, with play/stop, snapshot, push-to-talk and
 * pan/tilt/zoom controls. The constructor sets up the window, locks landscape for five seconds and
 * then follows the sensor, inflates the views, and starts capability requests that decide which
 * controls appear. Once the texture view's surface exists and no streamer does, restartPlayback
 * shows the loading state and, on a single-thread executor, swaps in a new streamer built by
 * PlayRunnable. The PlayerView callbacks onPlaying, onFailed and onPausedOrEnded update the UI on
 * the main thread, and onFailed retries once. playerRef holds the shared streamer, and the active
 * flag stops retries and new streamers once dismiss or onSaveInstanceState has torn playback down.
 */
package d.m.a.i.liveplayer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.player.liveplayer.button.CaptureButton;

import app.streaming.AudioStreamingMethod;
import app.streaming.CameraStreamer;
import app.streaming.StreamState;
import app.log.AppLog;
import app.device.store.PolicyStore;
import app.taldalio.device.Camera;
import app.databinding.LiveViewDialogBinding;
import app.ui.player.view2.PlayerView;
import app.ui.player.listener.WeakPlayerListener;
import app.ui.player.listener.SurfaceTextureCallback;
import app.ui.toast.Toaster;
import app.concurrent.ThreadPools;
import app.util2.KeyboardUtils;
import app.util2.ColorUtils;
import app.media.bitmap.BitmapSaver;
import camera.status.model.capabilities.FeatureCapabilities;
import util.repeat.ThreadUtils;
import d.m.a.g.auth.AuthTokenProvider;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class LivePlayDialog extends Dialog implements PlayerView, View.OnSystemUiVisibilityChangeListener {
    private static final String TAG = "LivePlayDialog";

    /**
     * Used both for auto-hiding the player controls and for re-hiding the system bars after they
     * reappear.
     */
    private static final int CONTROLS_HIDE_DELAY_MS = 3_000;

    /**
     * Length of the snapshot flash's fade in; with one reversed repeat the whole flash takes about
     * 200 ms.
     */
    private static final int DURATION_DEFAULT_MS = 100;
    /**
     * Length of the slide that moves the top and bottom control bars in or out.
     */
    private static final int DURATION_LONG_MS = 500;
    /**
     * Length of the fade of the pan/tilt and zoom containers.
     */
    private static final int DURATION_SHORT_MS = 100;

    /**
     * Applied to the decor view below KitKat; the immersive set below adds hidden navigation and
     * sticky immersive mode for KitKat and later.
     */
    private static final int UI_FLAGS_LEGACY = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;
    private static final int UI_FLAGS_IMMERSIVE = UI_FLAGS_LEGACY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    private static final int VIBRATE_MS = 250;

    /**
     * onFailed compares getAndIncrement() with this, so the first failure (0 < 1) retries and the
     * second (1 < 1 is false) gives up, shows an error and resets the count to 0.
     */
    private static final int MAX_RETRIES = 1;

    /**
     * After this delay the landscape lock from initOrientation is replaced by sensor-driven
     * orientation.
     */
    private static final long ORIENTATION_DELAY_MS = 5_000L;
    private static final float FULL_ALPHA = 1f;
    private static final float NO_ALPHA = 0f;

    /**
     * Kept so scheduleSystemUiHide can cancel the pending hide before posting a new one.
     */
    private Runnable hideSystemUiTask;
    /**
     * snapshotPending is set when playback starts and cleared once captureLastFrame stores a
     * frame, so at most one frame is stored per playback; talking is flipped by toggleTalk.
     */
    private boolean snapshotPending, talking;
    /**
     * Becomes true the first time playback starts; setupCaptureButton then also resets the capture
     * button.
     */
    private boolean playerReady;
    /**
     * Made from the texture in onSurfaceReady, passed to every new streamer, and released in
     * dismiss.
     */
    private Surface videoSurface;
    private LiveViewDialogBinding binding;
    private Window window;
    private View decorView;
    private AnimationDrawable loadingAnimation;
    private WeakPlayerListener videoListener;
    private Animation fadeAnimation;
    private Runnable hideControlsTask;

    /**
     * Holds the current streamer, or null when stopped. PlayRunnable writes it and the capture and
     * talk paths read it while holding this object's lock; stopStream and
     * restartStreamAfterCapture detach it with getAndSet.
     */
    private final AtomicReference<CameraStreamer> playerRef = new AtomicReference<>();

    private boolean playing = false;
    /**
     * Time at which the current streamer was created, or -1 once onPlaying has reported the
     * startup time.
     */
    private long playStartTime = -1;

    private final AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * A single thread, so stream restarts and talk start/stop run off the main thread in the order
     * they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Holds every capability and PTZ subscription so dismiss can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private PolicyStore cameraService;
    private Context context;
    private Camera camera;
    /**
     * Volatile because the main thread writes it while restartStreamAfterCapture reads it on the
     * executor thread.
     */
    private volatile boolean active;
    /**
     * Created without a looper argument, so it posts to the thread that built the dialog.
     */
    private Handler handler;
    private Toaster statusView;

    public LivePlayDialog(Context context, Camera camera) {
        super(context, R.style.LivePlayDialog);
        this.cameraService = M2Application.getCameraRepository();
        this.context = context;
        this.camera = camera;
        this.active = true;
        this.handler = new Handler();

        // Order matters: configureWindow sets window and decorView, which enterFullscreen inside
        // initViews uses, and handler must exist before initOrientation posts to it.
        configureWindow();
        initOrientation();
        initViews();

        // Built after initViews because the binding is null until then.
        statusView = new Toaster(binding.toastView);
    }

    /**
     * Creates a new streamer on the current surface and starts streaming the camera.
     */
    private class PlayRunnable implements Runnable {
        @Override
        public void run() {
            // A fresh listener wrapping this dialog is created for each new streamer.
            videoListener = new WeakPlayerListener(LivePlayDialog.this);

            // The new streamer is created and configured entirely under the lock, so no other lock
            // holder sees one that is only half set up.
            synchronized (playerRef) {
                playerRef.set(new CameraStreamer(M2Application.getAppContext(), videoSurface));
                // Points the streamer at the server's REST base path and gives it a token provider
                // for authentication.
                playerRef.get().prepare(new AuthTokenProvider(), M2Application.getServerUrl() + "/rest/v2.2/");
                playerRef.get().setListener(videoListener);

                // Stamped before the stream item is set, so the time reported in onPlaying covers
                // stream startup.
                playStartTime = System.currentTimeMillis();

                // Selects this camera's stream and plays at normal rate.
                playerRef.get().setStreamerItem(StreamState.forCamera(camera.getCameraId()));
                playerRef.get().setRate(1f);
            }
        }
    }

    /**
     * Releases a streamer that has already been detached from playerRef; a null streamer is
     * allowed because stopStream may find none.
     */
    private class StopRunnable implements Runnable {
        private final CameraStreamer streamer;

        StopRunnable(CameraStreamer streamer) {
            this.streamer = streamer;
        }

        @Override
        public void run() {
            if (streamer != null) {
                streamer.release();
            }
        }
    }

    @hugo.weaving.DebugLog
    private void setPlaying(boolean playing) {
        this.playing = playing;

        binding.playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        binding.pauseButton.setVisibility(this.playing ? View.VISIBLE : View.GONE);

        if (!playing) {
            setTalkButtonDisabled();
        }
    }

    private void showLoadingState() {
        // Posted to the main thread because restartPlayback can also be reached from onFailed.
        ThreadPools.runOnMainThread(() -> {
            binding.playButton.setVisibility(View.GONE);
            binding.loadingView.setVisibility(View.VISIBLE);
            loadingAnimation.start();
            setTalkButtonDisabled();
        });
    }

    private void stopTalkUi() {
        // Hides the talk prompt and the muted indicator and returns the talk button to its idle
        // enabled look.
        statusView.cancel();
        ThreadPools.runOnMainThread(() -> {
            binding.mutedView.setAlpha(NO_ALPHA);
            setTalkButtonEnabled();
        });
    }

    private void showCaptureUi() {
        getCaptureButton().show();
        subscribeSupportChecks();
    }

    /**
     * Queries the capabilities again each time the controls appear, and fades in only the
     * containers this camera and user may use.
     */
    private void subscribeSupportChecks() {
        disposables.add(
            panTiltSupported()
                .subscribe(this::showPanTiltView, (error) ->
                    AppLog.logWtf(TAG, "isPanTiltSupported()::Failed: " + error.getMessage())
                )
        );

        disposables.add(
            zoomSupported()
                .subscribe(this::showZoomView, (error) ->
                    AppLog.logWtf(TAG, "isZoomSupported()::Failed: " + error.getMessage())
                )
        );
    }

    private void showPanTiltView(Boolean isPtz) throws Exception {
        if (isPtz) {
            // alphaBy adds FULL_ALPHA to the current alpha, so a container at 0 ends at 1; the
            // animator starts on its own without start().
            binding.containerPanTilt.getRoot().animate()
                .alphaBy(FULL_ALPHA)
                .setDuration(DURATION_SHORT_MS);
        }
    }

    private void showZoomView(Boolean isZoom) throws Exception {
        if (isZoom) {
            binding.containerZoom.getRoot().animate()
                .alphaBy(FULL_ALPHA)
                .setDuration(DURATION_SHORT_MS);
        }
    }

    private void onTalkCapability(FeatureCapabilities features) throws Exception {
        // The talk button is shown only when the feature capabilities report audio playback; the
        // click handler is installed in either case.
        binding.talkButton.setVisibility(features.isPlayAudio() ? View.VISIBLE : View.GONE);
        binding.talkButton.setOnClickListener(button -> onTalkClick());
    }

    private void onTalkCapabilityError(Throwable error) throws Exception {
        AppLog.logDebug(TAG, "initTalkButton()::Failed to get play-audio capability");
        binding.talkButton.setVisibility(View.GONE);
    }

    /**
     * Runs once from initViews: makes the supported containers visible and wires each arrow and
     * zoom icon to a PTZ command.
     */
    private void subscribePtzSupport() {
        disposables.add(
            panTiltSupported()
                .subscribe(this::initPanTiltViews, (error) ->
                    AppLog.logWtf(TAG, "initPtzViews()::Camera doesn't support pan/tilt or user doesn't have required rights")
                )
        );

        disposables.add(
            zoomSupported()
                .subscribe(this::initZoomViews, (error) ->
                    AppLog.logWtf(TAG, "initPtzViews()::Camera doesn't support optical zoom or user doesn't have required rights")
                )
        );
    }

    /**
     * First loads the feature capabilities; the result arrives on the main thread so subscribers
     * can change views.
     */
    private Single<Boolean> panTiltSupported() {
        return cameraService.getFeatureCapabilities(camera)
            .flatMap(this::talkCapabilitySource)
            .observeOn(AndroidSchedulers.mainThread());
    }

    private SingleSource talkCapabilitySource(FeatureCapabilities caps) throws Exception {
        // Pan/tilt needs three things: the camera reports PTZ, its PTZ capabilities report
        // pan/tilt, and the user holds the ptz right; otherwise the result is false.
        if (caps.isPtz()) {
            return cameraService.getPtzCapabilities(camera)
                .map((rules) ->
                    rules.isPanTilt() && M2Application.getConfigurationManager().getUserRights().ptz
                );
        } else {
            return Single.just(Boolean.FALSE);
        }
    }

    /**
     * Emits true only when the loaded rules' isZoom() and the user's camera-control rights
     * both hold.
     */
    private Single<Boolean> zoomSupported() {
        // Unlike panTiltSupported, this goes straight to the PTZ capabilities without first
        // checking the feature capabilities' isPtz().
        return cameraService.getPtzCapabilities(camera)
            .map((rules) -> rules.isZoom() && M2Application.getConfigurationManager().getUserRights().ptz)
            .observeOn(AndroidSchedulers.mainThread());
    }

    private void initPanTiltViews(Boolean isPanTilt) throws Exception {
        if (isPanTilt) {
            binding.containerPanTilt.getRoot().setVisibility(View.VISIBLE);

            binding.containerPanTilt.icPanLeft.setOnClickListener(this::onLeftClick);
            binding.containerPanTilt.icPanRight.setOnClickListener(this::onRightClick);
            binding.containerPanTilt.icTiltDown.setOnClickListener(this::onDownClick);
            binding.containerPanTilt.icTiltUp.setOnClickListener(this::onUpClick);
        } else {
            AppLog.logWtf(TAG, "initPtzViews()::Camera doesn't support pan/tilt or user doesn't have required rights");
        }
    }

    private void initZoomViews(Boolean isZoom) throws Exception {
        if (isZoom) {
            binding.containerZoom.getRoot().setVisibility(View.VISIBLE);

            binding.containerZoom.icZoomIn.setOnClickListener(this::onZoomInClick);
            binding.containerZoom.icZoomOut.setOnClickListener(this::onZoomOutClick);
        } else {
            AppLog.logWtf(TAG, "initPtzViews()::Camera doesn't support optical zoom or user doesn't have required rights");
        }
    }

    public void setCameraPublic(Camera camera) {
        // Posted to the main thread because updateCamera touches views; callers may be on any
        // thread.
        ThreadPools.runOnMainThread(() -> updateCamera(camera));
    }

    private void sendPtzCommand(String command) {
        // Each press restarts the auto-hide timer, so the controls stay up while the user is
        // steering the camera.
        scheduleControlsHide();

        // Sends the command for this camera with auth headers; the result is only logged and the
        // UI does not change.
        disposables.add(
            M2Application.getServerApi()
                .getAuthHeaders()
                .movePtz(
                    camera.getCameraId(),
                    command
                ).subscribe(
                    () -> AppLog.logVerbose(TAG, "setCameraPtz()::" + command),
                    (error) -> AppLog.logDebug(TAG, "setCameraPtz()::" + command + "::Failed: " + error.getMessage())
                )
        );
    }

    /**
     * Each arrow and zoom handler maps to a fixed command string passed to sendPtzCommand.
     */
    private void onLeftClick(View view) {
        sendPtzCommand("Left");
    }

    private void onUpClick(View arrowUp) {
        sendPtzCommand("Up");
    }

    private void onDownClick(View arrowDown) {
        sendPtzCommand("Down");
    }

    private void onRightClick(View arrowRight) {
        sendPtzCommand("Right");
    }

    private void onZoomInClick(View inImage) {
        sendPtzCommand("In");
    }

    private void onZoomOutClick(View outImage) {
        sendPtzCommand("Out");
    }

    private void onTalkClick() {
        toggleTalk();
    }

    private void onCaptureClick(View view) {
        captureIfPlaying();
    }

    private void configureWindow() {
        window = getWindow();

        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // No dimming, and touches outside the dialog are not captured; it is fullscreen and is
            // told about outside touches.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

            WindowManager.LayoutParams attrs = window.getAttributes();

            attrs.gravity = Gravity.TOP;

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            decorView = window.getDecorView();
            // Lets the dialog bring the controls back when the system bars reappear.
            decorView.setOnSystemUiVisibilityChangeListener(this);
        }
    }

    private void initViews() {
        // Inflated without a parent; the root becomes the dialog's content.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_live_view, null, false);
        setContentView(binding.getRoot());

        enterFullscreen();

        setupPlayerControls();
        subscribePtzSupport();
        loadTalkCapability();
    }

    private void hideCapture() {
        getCaptureButton().dismiss();
        setTalkButtonDisabled();
    }

    private void setupPlayerControls() {
        // The loading animation loops from the start, so it shows until the first frame arrives or
        // playback stops.
        loadingAnimation = (AnimationDrawable) binding.loadingView.getDrawable();
        loadingAnimation.setOneShot(false);
        loadingAnimation.start();

        binding.zoomableTextureView.setOnClickListener(this::onPlayerTap);
        binding.zoomableTextureView.resetZoom();
        binding.zoomableTextureView.setOpaque(false);
        // Playback cannot begin until this callback gets a surface texture, which then feeds
        // onSurfaceReady.
        binding.zoomableTextureView.setSurfaceTextureListener(new SurfaceTextureCallback(this::onSurfaceReady));

        // Both the full-screen and the close button dismiss the dialog.
        binding.fullScreenButton.setOnClickListener(this::onCloseClick);
        binding.closeButton.setOnClickListener(this::onBackClick);

        binding.playButton.setOnClickListener(this::onRetryClick);
        binding.pauseButton.setOnClickListener(this::onStopClick);

        binding.cameraNameView.setText(camera.getName());

        // Shows the camera's last stored frame, or black, behind the video while it loads.
        refreshBackground();

        updateRecordIcon(camera.isRecording());
    }

    private void loadTalkCapability() {
        disposables.add(
            cameraService.getFeatureCapabilities(camera)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTalkCapability, this::onTalkCapabilityError)
        );
    }

    private void initOrientation() {
        // Locks landscape now; after ORIENTATION_DELAY_MS the sensor decides. resumePlayback calls
        // this again.
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        handler.postDelayed(this::setSensorOrientation, ORIENTATION_DELAY_MS);
    }

    private void setOrientation(int orientation) {
        AppLog.logInfo(TAG, "setOrientation()::orientation = " + orientation);
        ((Activity)context).setRequestedOrientation(orientation);
    }

    private void onPlayerTap(View view) {
        showControlsTemporarily();
    }

    private void scheduleControlsHide() {
        // Any pending hide is cancelled first; a new one is posted only while playing, so the
        // controls stay visible when playback is stopped.
        handler.removeCallbacks(hideControlsTask);

        if (playing) {
            hideControlsTask = this::hideControls;
            handler.postDelayed(hideControlsTask, CONTROLS_HIDE_DELAY_MS);
        }
    }

    private void onSurfaceReady(SurfaceTexture texture) {
        // Kept in a field so each new streamer and releaseSurface can use it.
        videoSurface = new Surface(texture);

        synchronized (playerRef) {
            // Playback starts only when no streamer exists, so a surface recreated during playback
            // does not start a second stream.
            if (playerRef.get() == null) {
                restartPlayback();
            }
        }
    }

    private void onStopClicked() {
        // Stops at once in the UI, then detaches and releases the streamer in the background.
        statusView.cancel();
        setPlaying(false);
        scheduleControlsHide();
        stopStream();
    }

    private void resetCaptureButton() {
        getCaptureButton().reset();
    }

    private void showControlsTemporarily() {
        ThreadPools.runOnMainThread(this::showControlsNow);
    }

    /**
     * Must be called on the main thread when updating the camera instance
     */
    private void updateCamera(Camera camera) {
        this.camera = camera;
        updateRecordIcon(camera.isRecording());
        binding.cameraNameView.setText(camera.getName());
    }

    private void showControlsNow() {
        // Does nothing when already shown; otherwise slides the bars back to translation 0, which
        // isControlsVisible treats as shown.
        if (!isControlsVisible()) {
            setControlVisibility(View.VISIBLE);
            animateControls(0);
            showCaptureUi();
            scheduleControlsHide();
        }
    }

    private void setControlVisibility(int visibility) {
        // Only the button for the current state is affected; the other one stays hidden as
        // setPlaying left it.
        if (playing) {
            binding.pauseButton.setVisibility(visibility);
        } else {
            binding.playButton.setVisibility(visibility);
        }
    }

    private void applyEndTalkButton() {
        binding.talkButton.setText(R.string.End);
        binding.talkButton.setBackgroundResource(R.drawable.red_button);
        binding.talkButton.setCompoundDrawables(null, null, null, null);
        binding.talkButton.setCompoundDrawablePadding(0);
    }

    private void refreshBackground() {
        ThreadPools.runOnMainThread(this::applyBackground);
    }

    private void hideControls() {
        if (isControlsVisible()) {
            hideCaptureAndControls();
            // animateControls(-h) moves the top bar to -h (up) and the bottom bar to +h (down),
            // where h is the bottom bar's height.
            animateControls(-binding.bottomLayout.getHeight());
            setControlVisibility(View.GONE);
        }
    }

    private boolean isControlsVisible() {
        // Shown means exactly zero translation, so a bar that is still sliding counts as hidden.
        return binding.bottomLayout.getTranslationY() == 0;
    }

    private void showCaptureStatus() {
        getCaptureButton().resetAlpha();
    }

    private void restartStreamAfterCapture() {
        // Runs on the executor thread. The old streamer is detached first, and its release happens
        // on another thread so building the new one is not held up.
        CameraStreamer existing = playerRef.getAndSet(null);

        if (existing != null) {
            ThreadPools.runOnBackgroundThread(() -> existing.release());
        }

        // Called directly, so the new streamer is built on this executor thread.
        new PlayRunnable().run();

        // A streamer created once the dialog is no longer active is released right away.
        if (!active) {
            stopStream();
        }
    }

    private void applySystemUiFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat and later get immersive sticky mode with hidden navigation; older versions
            // only get fullscreen with a stable layout.
            decorView.setSystemUiVisibility(UI_FLAGS_IMMERSIVE);
        } else {
            decorView.setSystemUiVisibility(UI_FLAGS_LEGACY);
        }
    }

    private void updateRecordIcon(boolean isRecording) {
        binding.liveImageView.setImageResource(isRecording ? R.drawable.live_recording : R.drawable.live);
    }

    private CaptureButton getCaptureButton() {
        return binding.landscapeCaptureButton;
    }

    private void captureIfPlaying() {
        synchronized (playerRef) {
            CameraStreamer player = playerRef.get();

            // A snapshot is taken only while the streamer reports Playing, so there is a decoded
            // frame to grab.
            if (player != null && player.getPlaybackState() == CameraStreamer.PlaybackState.Playing) {
                captureSnapshot();
            }
        }
    }

    private void hideSystemUi() {
        ThreadPools.runOnMainThread(this::applySystemUiFlags);
    }

    private void scheduleSystemUiHide() {
        // Any pending hide is cancelled first so that only the newest delay counts.
        handler.removeCallbacks(hideSystemUiTask);
        hideSystemUiTask = this::hideSystemUi;
        handler.postDelayed(hideSystemUiTask, CONTROLS_HIDE_DELAY_MS);
    }

    /**
     * Mirror of subscribeSupportChecks: it queries again and fades out only the containers that
     * are supported.
     */
    private void checkPtzSupport() {
        disposables.add(
            panTiltSupported()
                .subscribe(this::hidePanTiltView, (error) ->
                    AppLog.logWtf(TAG, "isPanTiltSupported()::Failed: " + error.getMessage())
                )
        );

        disposables.add(
            zoomSupported()
                .subscribe(this::hideZoomView, (error) ->
                    AppLog.logWtf(TAG, "isZoomSupported()::Failed: " + error.getMessage())
                )
        );
    }

    private void hideCaptureAndControls() {
        getCaptureButton().collapse();
        checkPtzSupport();
    }

    private void hidePanTiltView(Boolean isPtz) throws Exception {
        if (isPtz) {
            binding.containerPanTilt.getRoot().animate()
                .alpha(NO_ALPHA)
                .setDuration(DURATION_SHORT_MS);
        }
    }

    private void hideZoomView(Boolean isZoom) throws Exception {
        if (isZoom) {
            binding.containerZoom.getRoot().animate()
                .alpha(NO_ALPHA)
                .setDuration(DURATION_SHORT_MS);
        }
    }

    private void enterFullscreen() {
        // Posted, so the fullscreen flag is applied after the layout pass; adaptUiForLandscape
        // catches failures.
        binding.surfaceLayout.post(this::adaptUiForLandscape);
        binding.closeButton.setVisibility(View.GONE);
        binding.fullScreenButton.setImageResource(R.drawable.exit_fs);
        // Keeps the top bar's offset the negative of the bottom bar's, the same pairing that
        // animateControls keeps.
        binding.topLayout.setTranslationY(-binding.bottomLayout.getTranslationY());
        setupCaptureButton();
        hideSystemUi();
        showControlsTemporarily();
    }

    private void adaptUiForLandscape() {
        try {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (IllegalArgumentException e) {
            AppLog.logDebug(TAG, "adaptUiSizeForLandscape()::Failed: " + e.getMessage());
        }
    }

    private void animateControls(int transY) {
        // The top bar moves by transY and the bottom bar by -transY, so they slide in opposite
        // directions.
        binding.topLayout.animate()
            .translationY(transY)
            .setDuration(DURATION_LONG_MS)
            .start();

        binding.bottomLayout.animate()
            .translationY(-transY)
            .setDuration(DURATION_LONG_MS)
            .start();
    }

    private void onCloseClick(View close) {
        dismiss();
    }

    private void onStopClick(View pause) {
        onStopClicked();
    }

    private void setupCaptureButton() {
        // Puts the capture button back into its dismissed state before wiring it; it is reset only
        // after playback has started at least once.
        getCaptureButton().dismiss();
        getCaptureButton().setOnClickListener(this::onCaptureClick);
        getCaptureButton().setBackgrounds(R.drawable.oval_purple_button_transition, R.drawable.oval_purple_transparent_button_transition);

        if (playerReady) {
            resetCaptureButton();
        }
    }

    private void onRetryClick(View play) {
        restartPlayback();
    }

    private void startTalk() {
        // The UI changes at once; the audio start is queued on the executor behind any pending
        // stream restart.
        showTalkingState();
        executor.execute(this::startTalking);
    }

    private void startTalking() {
        synchronized (playerRef) {
            CameraStreamer player = playerRef.get();

            if (player != null) {
                player.startAudio();
            }
        }
    }

    private void captureSnapshot() {
        // Flash, then button animation, then the save, which grabs the current frame itself.
        showSnapshotFlash();
        getCaptureButton().expandAnimated();
        saveSnapshot();
    }

    private void captureLastFrame() {
        // Runs only after playback has started. If no bitmap is available, the flag stays set so a
        // later call can try again.
        if (snapshotPending) {
            binding.zoomableTextureView.resetZoom();

            Bitmap bitmap = binding.zoomableTextureView.getBitmap();

            if (bitmap != null) {
                // A mutable copy is stored, so the camera keeps a bitmap separate from the one the
                // view returned.
                camera.setSnapshot(bitmap.copy(bitmap.getConfig(), true));
                snapshotPending = false;
            }
        }
    }

    public Camera getCamera() {
        return camera;
    }

    @Override
    public void dismiss() {
        // Dismissal failures are logged and do not stop the teardown below.
        try {
            super.dismiss();
        } catch(IllegalArgumentException e) {
            AppLog.logError(TAG, "dismiss()::Failed", e);
        }

        // Cleared before the stream is stopped, so the failure that stopping raises does not
        // restart playback after the dialog is gone.
        active = false;

        statusView.cancel();
        // The last frame is captured before the stream and surface are torn down.
        captureLastFrame();
        stopTalk();
        stopStream();
        releaseSurface();

        // clear() cancels the pending requests but, unlike dispose(), leaves the container able to
        // take new subscriptions.
        disposables.clear();
    }

    @Override
    @hugo.weaving.DebugLog
    public void onPausedOrEnded() {
        // Acts only while playing and with no retry under way (count 0): it drops keep-screen-on
        // and shows the stopped state.
        if (playing && retryCount.get() == 0) {
            ThreadPools.runOnMainThread(this::clearKeepScreenOn);
        }
    }

    @Override
    public void onFailed() {
        // Set to false by dismiss and onSaveInstanceState, so failures caused by stopping the stream
        // there do not trigger a retry.
        if (!active) {
            return;
        }

        // Cleared before retrying so that setControlVisibility and scheduleControlsHide treat the
        // stream as stopped.
        this.playing = false;

        if (retryCount.getAndIncrement() < MAX_RETRIES) {
            AppLog.logWarning(TAG, "onVideoPlayError()::Retrying...");
            restartPlayback();
        } else {
            AppLog.logWtf(TAG, "onVideoPlayError()::Failed on retry");
            statusView.cancel();
            statusView.showLong(context.getString(R.string.VideoNotAvailableError));

            // The stopped-state UI is posted to the main thread because this callback's thread is
            // not known.
            ThreadUtils.postToMainThread(this::onPlayStopped);

            retryCount.set(0);
        }
    }

    private void onPlayStopped() {
        // Stores a frame if one is pending, then shows the play button with the loading spinner
        // hidden.
        captureLastFrame();
        loadingAnimation.stop();
        binding.loadingView.setVisibility(View.GONE);
        setPlaying(false);
        scheduleControlsHide();
    }

    private void restartPlayback() {
        // The UI steps run on the caller's thread; the streamer swap runs on the executor.
        statusView.cancel();
        showLoadingState();
        scheduleControlsHide();

        executor.execute(this::restartStreamAfterCapture);
    }

    public void resumePlayback() {
        // Makes the dialog live again and allows a fresh snapshot to be stored. It does not create
        // a streamer itself; a retry click or a new surface does that.
        active = true;
        snapshotPending = false;

        // If the flag still says playing, this clears keep-screen-on and shows the play button.
        onPausedOrEnded();

        binding.zoomableTextureView.resetZoom();

        initOrientation();
    }

    @Override
    public void onBackPressed() {
        // Once inactive, a back press is ignored.
        if (active) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Bundle onSaveInstanceState() {
        // Cleared first, so a failure raised by stopping the stream below does not trigger a
        // retry.
        active = false;

        captureLastFrame();

        stopTalk();
        // Set explicitly because stopTalk does not change the flag; only toggleTalk does.
        talking = false;
        stopStream();

        binding.zoomableTextureView.resetZoom();
        // Returns the capture button to its dismissed state for when the dialog is shown again.
        setupCaptureButton();

        return super.onSaveInstanceState();
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Zero means no system UI flags are set, so the bars are showing: bring up the controls
        // and hide the bars again after the delay.
        if (visibility == 0) {
            showControlsTemporarily();
            scheduleSystemUiHide();
        }
    }

    @hugo.weaving.DebugLog
    @Override
    public void onPlaying() {
        // A frame has arrived, so any earlier failure no longer counts toward the retry limit.
        retryCount.set(0);

        playing = true;

        // Reported only once per streamer: a streamer created at t=1000 that starts playing at
        // t=2500 reports 1500 ms, and then the stamp becomes -1.
        if (playStartTime > 0) {
            KeyboardUtils.trackPlaybackStart(true, System.currentTimeMillis() - playStartTime);
            playStartTime = -1;
        }

        // View changes are posted to the main thread.
        ThreadPools.runOnMainThread(this::onPlayStarted);
    }

    private void showTalkingState() {
        applyEndTalkButton();
    }

    private void stopTalk() {
        stopTalkUi();
        // The UI resets at once; stopping the audio is queued on the executor.
        executor.execute(this::stopTalkInternal);
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        // From API 26 a VibrationEffect one-shot is used; older versions fall back to the
        // millisecond overload.
        if (vibrator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_MS, VibrationEffect.DEFAULT_AMPLITUDE));
        } else if (vibrator != null) {
            //deprecated in API 26
            vibrator.vibrate(VIBRATE_MS);
        }
    }

    private void onPlayStarted() {
        try {
            // The screen stays on during playback; onPausedOrEnded clears the flag again.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (IllegalArgumentException e) {
            AppLog.logDebug(TAG, "addFlags()::Failed: " + e.getMessage());
        }

        loadingAnimation.stop();
        binding.loadingView.setVisibility(View.GONE);
        setPlaying(true);
        scheduleControlsHide();

        playerReady = true;
        // Enables captureLastFrame, so a frame of this playback is stored when playback stops or
        // the dialog closes.
        snapshotPending = true;

        showCaptureStatus();
        showControlsTemporarily();

        // Talk is possible only once the stream is playing.
        setTalkButtonEnabled();
    }

    private void clearKeepScreenOn() {
        try {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (IllegalArgumentException e) {
            AppLog.logDebug(TAG, "clearFlags()::Failed: " + e.getMessage());
        }

        loadingAnimation.stop();
        binding.loadingView.setVisibility(View.GONE);
        setPlaying(false);
    }

    private void stopStream() {
        // Detached atomically, so later readers of playerRef see no streamer; release happens off
        // the main thread, and old may be null.
        CameraStreamer old = playerRef.getAndSet(null);
        ThreadPools.runOnLightWeightBackgroundThread(new StopRunnable(old));
    }

    private void stopTalkInternal() {
        synchronized (playerRef) {
            CameraStreamer player = playerRef.get();

            if (player != null) {
                player.stopAudio();
            }
        }
    }

    private void setTalkButtonEnabled() {
        // Identical to setTalkButtonDisabled except for the enabled state; both restore the idle
        // push-to-talk look that applyEndTalkButton replaces.
        binding.talkButton.setText(R.string.PressToTalk);
        binding.talkButton.setBackgroundResource(R.drawable.light_button_selector);
        binding.talkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_talk_white, 0, 0, 0);
        binding.talkButton.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.standard_16dp));
        binding.talkButton.setEnabled(true);
    }

    private void setTalkButtonDisabled() {
        binding.talkButton.setText(R.string.PressToTalk);
        binding.talkButton.setBackgroundResource(R.drawable.light_button_selector);
        binding.talkButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_talk_white, 0, 0, 0);
        binding.talkButton.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.standard_16dp));
        binding.talkButton.setEnabled(false);
    }

    private void setSensorOrientation() {
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    private void toggleTalk() {
        // When the camera's microphone is off, only a message is shown and talking stays
        // unchanged.
        if (!camera.getAudioEnabled()) {
            statusView.showShort(context.getString(R.string.TheMicOfYourCam));
        } else {
            if (talking) {
                stopTalk();

                synchronized (playerRef) {
                    CameraStreamer player = playerRef.get();

                    // After talking ends, the listen prompt appears only when the stream is not
                    // full duplex.
                    if (player != null && player.getStreamerItem().getAudioStreamingMethod() != AudioStreamingMethod.FullDuplex) {
                        statusView.showShort(context.getString(R.string.ListenNow));
                    }
                }
            } else {
                synchronized (playerRef) {
                    CameraStreamer player = playerRef.get();

                    if (player != null && player.getStreamerItem() != null) {
                        // Full duplex gets the speak-and-listen prompt; any other method gets
                        // speak-now.
                        int text = player.getStreamerItem().getAudioStreamingMethod() == AudioStreamingMethod.FullDuplex
                                ? R.string.SpeakAndListen
                                : R.string.SpeakNow;

                        statusView.showIndefinite(context.getString(text));
                    }
                }

                // Runs even when no streamer exists, in which case startTalking does nothing.
                startTalk();
                vibrate();
            }

            // Flipped only on this branch, after the start or stop has been queued.
            talking ^= true;
        }
    }

    private void releaseSurface() {
        // Released only while still valid.
        if (videoSurface != null && videoSurface.isValid()) {
            videoSurface.release();
        }
    }

    private void saveSnapshot() {
        // The frame is grabbed now on the calling thread; the bitmap is written in the background
        // and showSnapshotResult reports the outcome.
        Runnable task = new BitmapSaver(
            context,
            binding.zoomableTextureView.getBitmap(),
            camera.getName(),
            System.currentTimeMillis(),
            this::showSnapshotResult
        );

        ThreadPools.runOnLightWeightBackgroundThread(task);
    }

    private void showSnapshotFlash() {
        // Built once and reused: it fades 0 to 1 over DURATION_DEFAULT_MS, repeats once in reverse
        // and keeps its end value, so the flash ends fully transparent.
        if (fadeAnimation == null) {
            fadeAnimation = new AlphaAnimation(NO_ALPHA, FULL_ALPHA);
            fadeAnimation.setDuration(DURATION_DEFAULT_MS);
            fadeAnimation.setRepeatCount(1);
            fadeAnimation.setRepeatMode(Animation.REVERSE);
            fadeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            fadeAnimation.setFillAfter(true);
        }

        binding.flashView.setVisibility(View.VISIBLE);
        binding.flashView.startAnimation(fadeAnimation);
    }

    private void showSnapshotResult(boolean result) {
        int text = result ? R.string.SnapshotSavedAndroid : R.string.UnableToSaveSnapshot;
        statusView.showShort(context.getString(text));
    }

    private void applyBackground() {
        Drawable background;

        // The camera's stored snapshot, such as one saved by captureLastFrame, becomes the
        // background; otherwise the background is black.
        if (camera.hasSnapshot()) {
            background = new BitmapDrawable(context.getResources(), camera.getSnapshot());
        } else {
            background = new ColorDrawable(ColorUtils.getColor(android.R.color.black));
        }

        binding.surfaceLayout.setBackground(background);
    }

    private void onBackClick(View back) {
        dismiss();
    }

    public boolean isPlaying() {
        return playing;
    }
}
