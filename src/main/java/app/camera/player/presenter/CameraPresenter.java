/*
 * Shared base for the two call-screen presenters that drive one doorbell-ringing layout binding.
 * Subclasses decide which controls appear and what streams they return. This class holds the
 * common mute, flash and snapshot behaviour. Mute state lives in the public muted field and is
 * reported through muteSubject; hideControls completes that subject, so later toggles reach no
 * subscriber. A snapshot grabs a frame from the texture view on the calling thread, BitmapSaver
 * writes it on a single background thread, and its callback hops back to the UI thread to show a
 * toast.
 */
package app.camera.player.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import app.databinding.ActivityDoorbellRingingBinding;
import app.media.bitmap.BitmapSaver;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CameraPresenter {
    /**
     * Must be an Activity, because notifySnapshotResult casts it to post the toast on the UI
     * thread and the subclasses cast it to finish the screen.
     */
    public Context context;
    public ActivityDoorbellRingingBinding binding;
    public boolean muted;
    /**
     * Both subclasses return this from observeMuteToggles. As a PublishSubject it delivers only
     * toggles made after subscription, and none after hideControls completes it.
     */
    public Subject<Boolean> muteSubject = PublishSubject.create();
    private Animation fadeAnimation;
    /**
     * There is a single worker thread, so snapshots are saved one at a time in the order they were
     * requested.
     */
    private ExecutorService snapshotExecutor = Executors.newSingleThreadExecutor();
    private static final int FADE_DURATION_MS = 100;

    public CameraPresenter(@NonNull Context activityContext, @NonNull ActivityDoorbellRingingBinding binding) {
        this.context = activityContext;
        this.binding = binding;
    }

    /**
     * Shows or hides the call controls, e.g. the answer button.
     *
     * @return a Completable that completes when the user taps Answer, or never completes if there is no answer button.
     */
    public abstract Completable bindControls();

    /**
     * @param interactable whether the mic-disabled text is shown and emits a snapshot tap when clicked.
     * @return the stream of snapshot taps.
     */
    public abstract Observable<Integer> observeSnapshotTaps(boolean interactable);

    /**
     * Await the surface that will display the video.
     */
    public abstract Single<SurfaceTexture> awaitSurfaceTexture();

    public abstract Observable<Boolean> observeMuteToggles(boolean muted);

    public abstract void showLatestSnapshot(long cameraHardwareId);

    public abstract void bindSnapshotButton(String cameraName);

    public abstract void showCameraName(String cameraName);

    public void hideControls() {
        binding.textCameraMicDisabled.setVisibility(View.GONE);
        binding.imgSnapshot.setVisibility(View.INVISIBLE);
        binding.btnTakeScreenshot.setVisibility(View.GONE);
        binding.textMute.setVisibility(View.GONE);
        binding.btnAnswer.setVisibility(View.GONE);

        muteSubject.onComplete();
    }

    public void playFlashAnimation() {
        // The animation is built once and reused. With one reverse repeat, a flash goes from alpha
        // 0 to 1 and back over two 100 ms passes, about 200 ms in all, and fill-after holds the
        // final transparent frame.
        if (fadeAnimation == null) {
            fadeAnimation = new AlphaAnimation(0f, 1f);
            fadeAnimation.setDuration(FADE_DURATION_MS);
            fadeAnimation.setRepeatCount(1);
            fadeAnimation.setRepeatMode(Animation.REVERSE);
            fadeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            fadeAnimation.setFillAfter(true);
        }

        binding.viewFlash.setVisibility(View.VISIBLE);
        binding.viewFlash.startAnimation(fadeAnimation);
    }

    public void takeSnapshot(final String cameraName) {
        // The current video frame is copied on the caller's thread before the saver thread gets
        // it, and the timestamp is taken at the moment of the request.
        Bitmap bmp = binding.texturePlayer.getBitmap();

        snapshotExecutor.execute(new BitmapSaver(
                context,
                bmp,
                cameraName,
                System.currentTimeMillis(),
                result -> notifySnapshotResult(result)));
    }

    public void updateMuteState(boolean muted) {
        this.muted = muted;

        binding.btnMute.setBackground(context.getDrawable(muted ? R.drawable.bg_solid_circle_gray :
                R.drawable.bg_solid_circle_flavor));
        binding.btnMute.setImageDrawable(context.getDrawable(muted ? R.drawable.ic_mic_off :
                R.drawable.ic_mic_on));
    }

    private void notifySnapshotResult(boolean result) {
        ((Activity) context).runOnUiThread(() -> showSnapshotToast(result));
    }

    private void showSnapshotToast(boolean result) {
        Toast.makeText(context,
                result ? R.string.SnapshotSavedAndroid : R.string.UnableToSaveSnapshot,
                Toast.LENGTH_SHORT).show();
    }
}
