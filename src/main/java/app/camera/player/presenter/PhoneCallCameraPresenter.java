/*
 * Phone-call variant of the call screen. It shares the doorbell layout but reshapes it with
 * ConstraintSet edits: the video fills the parent vertically, the mute button sits 24dp above the
 * bottom, and the snapshot button is centred vertically with 12dp margins. There is no Answer
 * button, so bindControls never completes, and Decline finishes the activity. When the camera has
 * a mic, taps on the mic-disabled text feed a stream of zeros. Mute taps update the shared flag,
 * toast the new state and push it to muteSubject.
 */
package app.camera.player.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import androidx.constraintlayout.widget.ConstraintSet;

import com.norlenex.nubo.R;

import app.databinding.ActivityDoorbellRingingBinding;
import app.ui.player.listener.SurfaceTextureCallback;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class PhoneCallCameraPresenter extends CameraPresenter {
    /**
     * Hot stream of taps from the mic-disabled text; every emission is 0, and only the event
     * itself matters.
     */
    private final Subject<Integer> snapshotTaps = PublishSubject.create();

    public PhoneCallCameraPresenter(@NonNull Context activityContext,
                                    @NonNull ActivityDoorbellRingingBinding binding) {
        super(activityContext, binding);
    }

    @Override
    public Completable bindControls() {
        binding.btnDecline.setOnClickListener(this::onCloseClicked);
        binding.btnAnswer.setVisibility(View.GONE);
        return Completable.never();
    }

    @Override
    public Observable<Integer> observeSnapshotTaps(boolean cameraHasMic) {
        // The base contract calls this parameter interactable. Here it means the camera has a mic;
        // false hides the text and adds no click listener.
        binding.textCameraMicDisabled.setVisibility(cameraHasMic ? View.VISIBLE : View.GONE);

        if (cameraHasMic) {
            binding.textCameraMicDisabled.setOnClickListener(this::onSnapshotTapped);
        }

        return snapshotTaps;
    }

    @Override
    public Single<SurfaceTexture> awaitSurfaceTexture() {
        ConstraintSet cs = new ConstraintSet();

        // Starts from the layout's current constraints, so applyTo changes only the edges cleared
        // and reconnected here.
        cs.clone(binding.layoutRoot);

        // Fill the texture view to the parent (side 3 = top, 4 = bottom; id 0 = parent).
        cs.clear(R.id.texture_player, 3);
        cs.clear(R.id.texture_player, 4);

        cs.connect(R.id.texture_player, 3, 0, 3, 0);
        cs.connect(R.id.texture_player, 4, 0, 4, 0);

        cs.applyTo(binding.layoutRoot);

        // Unlike the doorbell variant there is no fast path: the Single is always built through
        // listenForSurface, after the relayout.
        return Single.create(this::listenForSurface);
    }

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

    @Override
    public Observable<Boolean> observeMuteToggles(boolean cameraHasMic) {
        ConstraintSet cs = new ConstraintSet();

        cs.clone(binding.layoutRoot);

        cs.clear(R.id.btn_mute, 4);
        // Sets a 24dp margin from the parent's bottom edge (side 4, parent id 0).
        cs.connect(R.id.btn_mute, 4, 0, 4, context.getResources().getDimensionPixelSize(R.dimen.standard_24dp));

        cs.applyTo(binding.layoutRoot);

        // The mic flag becomes the initial mute state, so a camera with a mic starts muted. This
        // call also shows the state toast once.
        updateMuteState(cameraHasMic);

        binding.textMute.setVisibility(View.GONE);
        binding.btnMute.setOnClickListener(this::onMuteClicked);

        return muteSubject;
    }

    @Override
    public void showLatestSnapshot(long cameraHardwareId) {
        binding.imgSnapshot.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bindSnapshotButton(String cameraName) {
        ConstraintSet cs = new ConstraintSet();

        cs.clone(binding.layoutRoot);

        cs.clear(R.id.btn_take_screenshot, 3);
        // Top and bottom are both tied to the parent with equal 12dp margins, which centres the
        // button vertically.
        cs.connect(R.id.btn_take_screenshot, 3, 0, 3,
                context.getResources().getDimensionPixelSize(R.dimen.standard_12dp));
        cs.connect(R.id.btn_take_screenshot, 4, 0, 4,
                context.getResources().getDimensionPixelSize(R.dimen.standard_12dp));

        cs.applyTo(binding.layoutRoot);

        binding.btnTakeScreenshot.setBackground(context.getDrawable(R.color.transparent));
        binding.btnTakeScreenshot.setOnClickListener(
                (view) -> onSnapshotRequested(cameraName, view));
    }

    @Override
    public void showCameraName(String name) {
        binding.textTitle.setVisibility(View.GONE);
    }

    private void onCloseClicked(View v) {
        ((Activity) context).finish();
    }

    // We just use a dummy integer because snapshotTaps is a Subject<Integer>
    private void onSnapshotTapped(View v) {
        snapshotTaps.onNext(0);
    }

    private void onMuteClicked(View v) {
        updateMuteState(!muted);

        muteSubject.onNext(muted);
    }

    private void onSnapshotRequested(final String cameraName, View view) {
        playFlashAnimation();
        takeSnapshot(cameraName);
    }

    @Override
    public void updateMuteState(boolean muted) {
        // Every call shows a toast, including the initial one from observeMuteToggles, not only
        // user taps.
        super.updateMuteState(muted);

        String text = context.getString(muted ? R.string.PhoneMicrophoneMuted : R.string.PhoneMicrophoneOn);

        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
