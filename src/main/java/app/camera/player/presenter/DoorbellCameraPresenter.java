/*
 * Doorbell variant of the call screen: Answer pulses and its tap completes the Completable from
 * bindControls, Decline finishes the activity, and the screen shows the latest stored camera
 * snapshot and a title with the camera name. Mute taps flip the shared muted flag, redraw the
 * button and its caption, then push the new value to muteSubject. Snapshot taps play the flash and
 * save a frame; the mic-disabled tap stream is empty here. hideControls needs bindControls to have
 * run first, since it ends the pulse animator created there.
 */
package app.camera.player.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.databinding.ActivityDoorbellRingingBinding;
import app.ui.player.listener.SurfaceTextureCallback;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

public final class DoorbellCameraPresenter extends CameraPresenter {
    private ObjectAnimator pulseAnimator;

    public DoorbellCameraPresenter(@NonNull Context activityContext,
                                   @NonNull ActivityDoorbellRingingBinding binding) {
        super(activityContext, binding);
    }

    @Override
    public Completable bindControls() {
        binding.btnDecline.setOnClickListener(this::onCloseClicked);

        // Scales Answer up to 1.3 times and back, forever; each 310 ms pass reverses direction, so
        // one full pulse takes 620 ms.
        pulseAnimator = android.animation.ObjectAnimator.ofPropertyValuesHolder(
                binding.btnAnswer,
                android.animation.PropertyValuesHolder.ofFloat("scaleX", 1.3f),
                android.animation.PropertyValuesHolder.ofFloat("scaleY", 1.3f));
        pulseAnimator.setDuration(310);
        pulseAnimator.setRepeatCount(android.animation.ObjectAnimator.INFINITE);
        pulseAnimator.setRepeatMode(android.animation.ObjectAnimator.REVERSE);
        pulseAnimator.start();
        // When hideControls ends the pulse, this resets the scale to 1 wherever the animation
        // stopped.
        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                binding.btnAnswer.setScaleX(1f);
                binding.btnAnswer.setScaleY(1f);
            }
        });

        binding.btnAnswer.setVisibility(View.VISIBLE);

        // Completion is driven by listenForDismiss, which wires Answer's click to the emitter.
        return Completable.create(this::listenForDismiss);
    }

    @Override
    public Observable<Integer> observeSnapshotTaps(boolean interactable) {
        binding.textCameraMicDisabled.setVisibility(View.GONE);

        return Observable.empty();
    }

    @Override
    public Single<SurfaceTexture> awaitSurfaceTexture() {
        // Fast path: a texture that already exists is returned without installing a listener.
        if (binding.texturePlayer.getSurfaceTexture() != null) {
            return Single.just(binding.texturePlayer.getSurfaceTexture());
        }

        return Single.create(this::listenForSurface);
    }

    @Override
    public Observable<Boolean> observeMuteToggles(boolean muted) {
        updateMuteState(muted);

        binding.btnMute.setOnClickListener(this::onMuteClicked);

        return muteSubject;
    }

    @Override
    public void showLatestSnapshot(long cameraHardwareId) {
        binding.imgSnapshot.setVisibility(View.VISIBLE);

        // The camera is looked up twice. A missing camera shows a toast and leaves the image view
        // visible but unchanged.
        if (M2Application.getCameraManager().getCameraById(cameraHardwareId) == null) {
            Toast.makeText(context, "Unable to load latest camera snapshot", Toast.LENGTH_SHORT).show();
        } else {
            binding.imgSnapshot.setImageBitmap(M2Application.getCameraManager().getCameraById(cameraHardwareId).getSnapshot());
        }
    }

    @Override
    public void bindSnapshotButton(String cameraName) {
        binding.btnTakeScreenshot.setOnClickListener((view) -> onSnapshotRequested(cameraName, view));
    }

    @Override
    public void showCameraName(String name) {
        binding.textTitle.setVisibility(View.VISIBLE);
        // The string resource is a format pattern that receives the camera name.
        binding.textTitle.setText(String.format(context.getString(R.string.ANDROID_ALARM_DOORBELL), name));
    }

    private void onMuteClicked(View v) {
        // The flag is flipped first, so the value pushed below is the new state.
        updateMuteState(!muted);

        muteSubject.onNext(muted);
    }

    @Override
    public void hideControls() {
        super.hideControls();

        pulseAnimator.end();
    }

    private void onCloseClicked(View v) {
        ((Activity) context).finish();
    }

    @Override
    public void updateMuteState(boolean muted) {
        super.updateMuteState(muted);

        // Adds a caption to the base redraw saying whether answering will include sound.
        binding.textMute.setVisibility(View.VISIBLE);
        binding.textMute.setText(muted ? R.string.AnswerCallWithoutSound : R.string.AnswerCallWithSound);
    }

    private void onSnapshotRequested(final String cameraName, View view) {
        playFlashAnimation();
        takeSnapshot(cameraName);
    }

    /**
     * If the texture is available now, the Single succeeds at once. The listener is still
     * installed, but after success the emitter reports disposed, so the listener's check skips a
     * second emission.
     */
    private void listenForSurface(@NonNull SingleEmitter<SurfaceTexture> emitter) throws Exception {
        // Emit the texture right away if it is ready, otherwise once the listener reports it.
        if (binding.texturePlayer.isAvailable()) {
            if (!emitter.isDisposed()) {
                emitter.onSuccess(binding.texturePlayer.getSurfaceTexture());
            }
        }

        binding.texturePlayer.setSurfaceTextureListener(new SurfaceTextureCallback(
                (texture) -> {
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(texture);
                    }
                }
        ));
    }

    private void listenForDismiss(@NonNull CompletableEmitter emitter) throws Exception {
        // Only a tap on Answer completes the stream. Taps after completion or disposal are dropped
        // by the isDisposed check.
        binding.btnAnswer.setOnClickListener((view) -> {
            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
        });
    }
}
