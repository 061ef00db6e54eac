/*
 * Shows one camera tile and reacts to player callbacks, turning each state into a binder from a
 * shared pool that sets up the layout. Each player callback stores a numeric state for the camera
 * in the shared CameraStateStore and attaches the matching binder: 1 with LOADING, 2 with
 * STREAMING, 3 with TALKING and 0 on stop or failure. On bind, that stored number is replayed
 * through onPlayerStateChanged, so a recycled view shows the same stage. A Handler hides the
 * tap-revealed controls after a delay, and a Toaster shows short status text over the video.
 */
package app.dashboard.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingUtil;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.streaming.AudioStreamingMethod;
import app.databinding.DashboardCameraBinding;
import app.taldalio.device.Camera;
import app.ui.animation.listener.VisibilityListener;
import app.ui.player.state.CameraStateStore;
import app.ui.player.view.PlayerView;
import app.ui.dashboard.fragment.DashboardFragment;
import app.ui.toast.Toaster;
import app.util2.ColorUtils;
import camera.holder.binding.BinderFactory;
import camera.holder.binding.BinderType;
import camera.holder.binding.CameraStateBinder;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

public class CameraViewHolder extends RecyclerView.ViewHolder implements PlayerView {

    /**
     * Time the controls stay visible after a tap before they are hidden.
     */
    private static final int CONTROLS_HIDE_DELAY_MS = 3000;

    private final BinderFactory binderPool;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final CameraStateStore playerStateManager;
    /**
     * Used only for the delayed hiding of controls; every pending callback on it is cleared before
     * a new one is posted.
     */
    private Handler handler;
    private Camera camera;
    private int cameraListSize;
    private Toaster statusOverlay;
    private DashboardCameraBinding binding;
    private AudioStreamingMethod audioStreamingMethod;
    /**
     * Held weakly and read when each binder is attached, so the binder may receive null once the
     * listener has been collected.
     */
    private WeakReference<DashboardFragment.ScreenAwakeListener> screenHandler;

    public CameraViewHolder(
            View view,
            BinderFactory cameraHolderBinderPool,
            final CameraStateStore playerStateManager,
            DashboardFragment.ScreenAwakeListener screenHandler
    ) {
        super(view);
        this.binderPool = cameraHolderBinderPool;
        this.handler = new Handler();
        this.playerStateManager = playerStateManager;
        this.screenHandler = new WeakReference<>(screenHandler);
        this.binding = DataBindingUtil.bind(view);
        this.statusOverlay = new Toaster(binding.toastView);
        // The timeline is on for a demo account or a user with the playback right.
        this.binding.setTimelineEnabled(M2Application.getUserManager().isDemoAccount() ||
                M2Application.getConfigurationManager().getUserRights().isPlayback());
    }

    /**
     * The listener sets the flash view back to GONE when the animation ends, so the view appears
     * only for the length of the flash.
     */
    private void playFlashAnimation() {
        Animation animation = AnimationUtils.loadAnimation(binding.flashView.getContext(), R.anim.flash);
        animation.setAnimationListener(new VisibilityListener(binding.flashView, View.GONE));
        binding.flashView.setVisibility(View.VISIBLE);
        binding.flashView.startAnimation(animation);
    }

    /**
     * Cancels any pending hide first so that repeated taps leave a single hide running, 3000 ms
     * after the latest tap.
     */
    private void scheduleHideControls() {
        setControlsVisibility(View.VISIBLE);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::hideControls, CONTROLS_HIDE_DELAY_MS);
    }

    /**
     * Replays a stored state on bind: 2 calls onStatusChanged with the last known audio method,
     * which stores 2 again and makes the video tappable, and 3 calls onStreamResumed; any other
     * value attaches binder 0.
     */
    private void onPlayerStateChanged(int playerState) {
        switch (playerState) {
            case 1:
                attachBinder(binderPool.getBinder(BinderType.LOADING));
                break;
            case 2:
                onStatusChanged(audioStreamingMethod);
                break;
            case 3:
                onStreamResumed();
                break;
            default:
                attachBinder(binderPool.getBinder(0));
                break;
        }
    }

    /**
     * Each binder receives the current camera, list size, disposables and audio method, so bind
     * must have set the camera before any binder is attached.
     */
    private void attachBinder(CameraStateBinder binder) {
        binder.bind(new CameraStateBinder.StateBundle(
                binding,
                camera,
                cameraListSize,
                disposables,
                audioStreamingMethod,
                screenHandler.get()
        ));
    }

    private void hideControls() {
        handler.removeCallbacksAndMessages(null);
        setControlsVisibility(View.GONE);
    }

    /**
     * The flash plays after the given listener runs on every tap, whether or not a snapshot was
     * saved.
     */
    private void onSnapshotClickWithFlash(View.OnClickListener snapshotClickListener, View view) {
        snapshotClickListener.onClick(view);
        playFlashAnimation();
    }

    private void onVideoTap(View view) {
        toggleControls();
    }

    private void toggleControls() {
        // Whether the pause view is visible decides if the controls count as shown.
        if (binding.pauseView.getVisibility() != View.VISIBLE) {
            scheduleHideControls();
        } else {
            hideControls();
        }
    }

    private void clearVideoClick() {
        binding.textureView.setOnClickListener(null);
    }

    private void setControlsVisibility(int visibility) {
        binding.pauseView.setVisibility(visibility);
        binding.topShadowView.setVisibility(visibility);
        binding.bottomShadowView.setVisibility(visibility);
    }

    private void bindVideoTap() {
        binding.textureView.setOnClickListener(view -> onVideoTap(view));
    }

    public void setRecordListener(View.OnClickListener onClickListener) {
        binding.talkView.setOnClickListener(onClickListener);
    }

    /**
     * Stores 0 so a later bind shows the same state as a stopped tile, then shows the error text
     * for a long duration.
     */
    @Override
    public void onStreamFailed() {
        playerStateManager.setState(camera.getCameraId(), 0);
        attachBinder(binderPool.getBinder(0));
        statusOverlay.showLong(binding.getRoot().getContext().getString(R.string.VideoNotAvailableError));
    }

    @Override
    public void onStreamResumed() {
        statusOverlay.cancel();
        Context context = binding.getRoot().getContext();
        // FullDuplex gets the speak-and-listen text, and every other method gets the speak-now
        // text; the text stays until the next cancel.
        String talkText = audioStreamingMethod == AudioStreamingMethod.FullDuplex ?
                context.getString(R.string.SpeakAndListen) :
                context.getString(R.string.SpeakNow);
        statusOverlay.showIndefinite(talkText);
        playerStateManager.setState(camera.getCameraId(), 3);
        attachBinder(binderPool.getBinder(BinderType.TALKING));
    }

    @Override
    public void onStreamPaused() {
        statusOverlay.cancel();
    }

    @Override
    public void onStreamClosed() {
        statusOverlay.cancel();
        statusOverlay.showShort(binding.getRoot().getContext().getString(R.string.TheMicOfYourCam));
    }

    /**
     * The method is kept so a later rebind with state 2 or a talking overlay can use it; the video
     * also becomes tappable to reveal controls.
     */
    @Override
    public void onStatusChanged(AudioStreamingMethod streamingMethod) {
        this.audioStreamingMethod = streamingMethod;
        playerStateManager.setState(camera.getCameraId(), 2);
        attachBinder(binderPool.getBinder(BinderType.STREAMING));
        bindVideoTap();
    }

    /**
     * Resets the views by hand, removes the video tap and pending hide, then rebinds with state 0
     * so the tile shows the binder for the camera's connection state.
     */
    @Override
    public void onStreamStopped() {
        playerStateManager.setState(camera.getCameraId(), 0);
        binding.playView.setVisibility(View.VISIBLE);
        binding.pauseView.setVisibility(View.GONE);
        binding.loadingView.stopFrames();
        binding.liveIndicator.setVisibility(View.GONE);
        binding.loadingView.setVisibility(View.GONE);
        binding.cameraView.setVisibility(View.INVISIBLE);
        binding.talkView.setVisibility(View.INVISIBLE);

        clearVideoClick();
        hideControls();
        bind(camera, cameraListSize, 0);
        statusOverlay.cancel();
    }

    @Override
    public void onStreamPreparing() {
        playerStateManager.setState(camera.getCameraId(), 1);
        attachBinder(binderPool.getBinder(BinderType.LOADING));
    }

    /**
     * A short listen hint is shown only when audio is not full duplex.
     */
    @Override
    public void onStreamReady() {
        statusOverlay.cancel();

        if (audioStreamingMethod != AudioStreamingMethod.FullDuplex) {
            statusOverlay.showShort(binding.getRoot().getContext().getString(R.string.ListenNow));
        }
    }

    /**
     * Executes pending data bindings before choosing a binder, so the layout reflects this camera
     * before the binder changes it.
     */
    public void bind(final Camera camera, int cameraListSize, int playerState) {
        this.camera = camera;
        this.cameraListSize = cameraListSize;

        binding.setCamera(camera);
        binding.executePendingBindings();

        // A connected camera in Private arm status always shows the private-mode binder, whatever
        // state was stored; only other connected cameras restore the stored state.
        switch (camera.getCameraState()) {
            case Connected:
                if (camera.getArmStatus() == Camera.ZaltaRio.Private) {
                    attachBinder(binderPool.getBinder(BinderType.PRIVATE_MODE));
                } else {
                    onPlayerStateChanged(playerState);
                }
                break;
            case UpdatingFirmware:
                attachBinder(binderPool.getBinder(BinderType.FIRMWARE_UPGRADE));
                break;
            // The offline icon is set and tinted white here, before the OFFLINE binder is
            // attached.
            case Disconnected:
                binding.imgOffline.setImageResource(R.drawable.ic_camera_offline);
                androidx.core.widget.ImageViewCompat.setImageTintList(
                        binding.imgOffline,
                        ColorStateList.valueOf(ColorUtils.getColor(R.color.white))
                );
                binding.textOffline.setText(R.string.CloudCamOffline);

                attachBinder(binderPool.getBinder(BinderType.OFFLINE));
                break;
        }
    }

    public TextureView getVideoView() {
        return binding.textureView;
    }

    public void setSnapshotClickListener(View.OnClickListener snapshotClickListener) {
        binding.cameraView.setOnClickListener(view ->
                onSnapshotClickWithFlash(snapshotClickListener, view));
    }

    /**
     * One listener serves five controls; the adapter tells them apart by the clicked view.
     */
    public void setControlsClickListener(View.OnClickListener clickListener) {
        binding.fullScreenView.setOnClickListener(clickListener);
        binding.troubleshootView.setOnClickListener(clickListener);
        binding.timelineView.setOnClickListener(clickListener);
        binding.textEnableCamera.setOnClickListener(clickListener);
        binding.centerImageView.setOnClickListener(clickListener);
    }

    /**
     * Only the pause view takes this listener, and setFullscreenListener likewise sets only the
     * play view.
     */
    public void setPlayClickListener(View.OnClickListener clickListener) {
        binding.pauseView.setOnClickListener(clickListener);
    }

    public void setFullscreenListener(View.OnClickListener clickListener) {
        binding.playView.setOnClickListener(clickListener);
    }
}
