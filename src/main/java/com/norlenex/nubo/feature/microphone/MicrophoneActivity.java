/*
 * Shows a switch for one camera's microphone, and keeps the switch and the atomic
 * microphoneActivated flag in step so that onCheckedChanged reacts only to real changes. Turning
 * the microphone on first needs confirmation in a legal notice dialog. Turning it off, or
 * confirming, sends setMicrophoneEnabled to the server; success stores the new audio state on the
 * cached camera, and failure flips the flag and switch back. The activity is attached to a
 * MicrophonePresenter as its LivePlayListener in onResume and detached in onPause, and setMuted
 * posts its switch update to the main thread.
 */
package com.norlenex.nubo.feature.microphone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActionBarActivity;

import app.log.AppLog;
import app.concurrent.ThreadPools;
import app.databinding.ActivityMicrophoneBinding;
import app.taldalio.device.Camera;
import d.m.a.i.liveplayer.api.LivePlayListener;
import app.microphone.presenter.MicrophonePresenter;
import app.ui.dialog.AlertDialogBuilder;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

public class MicrophoneActivity extends BaseTrackedActionBarActivity implements LivePlayListener {

    private static final String LOG_TAG = "MicrophoneActivity";
    public static final String EXTRA_MICROPHONE_ACTIVATED = "microphoneActivated";
    /**
     * Last known microphone state; it is set before any programmatic setChecked, so the resulting
     * callback matches it and is ignored.
     */
    private AtomicBoolean microphoneActivated = new AtomicBoolean();
    private Dialog dialog;
    private ActivityMicrophoneBinding binding;
    private MicrophonePresenter presenter;
    private long cameraId;
    /**
     * The server request in flight, if any; it is replaced on each new request and disposed in
     * onDestroy.
     */
    private Disposable microphoneDisposable;

    /**
     * Clearing the flag before unchecking makes onCheckedChanged see false == false and skip, so
     * cancelling the notice sends no request.
     */
    private void revertToggleAndDismiss() {
        microphoneActivated.set(false);
        binding.microphoneSwitch.setChecked(false);
        dialog.dismiss();
    }

    private void updateMicrophoneState(boolean activated) {
        microphoneActivated.set(activated);
        binding.microphoneSwitch.setChecked(activated);
    }

    /**
     * Reads the cached camera by id, sets its audio flag to the confirmed value and stores it
     * again through addItem.
     */
    private void onSetMicrophoneSuccess(boolean activated) throws Exception {
        AppLog.logWarning(LOG_TAG, "setMicrophoneEnabled()::Success");
        microphoneActivated.set(activated);
        Camera camera = M2Application.getCameraManager().getCameraById(cameraId);
        camera.setAudioEnabled(activated);
        M2Application.getCameraManager().addItem(camera);
    }

    /**
     * The flag is set before the switch, so reverting to the previous state is ignored by
     * onCheckedChanged.
     */
    private void onSetMicrophoneFailure(boolean activated, Throwable throwable) throws Exception {
        AppLog.logDebug(LOG_TAG, "setMicrophoneEnabled()::Failed: " + throwable.getMessage());
        // For example, a failed enable request sets both the flag and the switch back to false.
        microphoneActivated.set(!activated);
        binding.microphoneSwitch.setChecked(!activated);
    }

    private void showConfirmationDialog() {
        dialog = new AlertDialogBuilder(this)
                .useBottomLayout()
                .setTitle(getString(R.string.LegalNoticeRecordingSound))
                .setMessage(getString(R.string.ByTurningMicrophoneOff))
                .setOkText(getString(R.string.Continue))
                .setOkListener(this::enableMicrophone)
                .enableCancelButton()
                .setCancelText(getString(R.string.Cancel))
                .setCancelListener(this::revertToggleAndDismiss)
                .build();
        dialog.show();
    }

    /**
     * Only turning the microphone on needs the notice; turning it off is sent to the server
     * straight away.
     */
    private void onMicrophoneToggled(boolean activated) {
        if (activated) {
            showConfirmationDialog();
        } else {
            setMicrophoneEnabled(false);
        }
    }

    private void setMicrophoneEnabled(final boolean enabled) {

        // Disposing the earlier subscription means only the newest request's success or failure
        // updates the state.
        if (microphoneDisposable != null) {
            microphoneDisposable.dispose();
        }

        microphoneDisposable = M2Application.getServerApi().getAuthHeaders()
                .setMicrophoneEnabled(cameraId, enabled)
                .subscribe(() -> onSetMicrophoneSuccess(enabled),
                        throwable -> onSetMicrophoneFailure(enabled, throwable));
    }

    /**
     * FLAG_ACTIVITY_NO_HISTORY keeps this screen out of the back stack once the user leaves it.
     */
    public static Intent createIntent(Context context, long cameraId, Boolean microphoneIsActivated) {
        Intent intent = new Intent(context, MicrophoneActivity.class);
        intent.putExtra("CAMERA_ID", cameraId);
        intent.putExtra(EXTRA_MICROPHONE_ACTIVATED, microphoneIsActivated);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }

    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // For example, with the flag already true, a call to updateMicrophoneState(true) arrives
        // here with isChecked true and returns without sending a request.
        if (isChecked == microphoneActivated.get()) {
            AppLog.logWarning(LOG_TAG, "onCheckedChanged()::Changed implicitly; Ignoring...");
            return;
        }

        onMicrophoneToggled(isChecked);
    }

    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    private void enableMicrophone() {
        setMicrophoneEnabled(true);
    }

    @Override
    public void setMuted(boolean enabled) {
        ThreadPools.runOnMainThread(() -> updateMicrophoneState(enabled));
    }

    @Override
    public void onPlayerStopped() {
        binding.microphoneSwitch.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        microphoneActivated.set(getIntent().getBooleanExtra(EXTRA_MICROPHONE_ACTIVATED, false));
        binding = DataBindingUtil.setContentView(this, R.layout.activity_microphone);
        // The initial state is applied before the listener is attached, so it is not treated as a
        // toggle.
        binding.microphoneSwitch.setChecked(microphoneActivated.get());
        binding.microphoneSwitch.setOnCheckedChangeListener(this::onCheckedChanged);
        binding.backButton.setOnClickListener(this::onBackButtonClicked);

        // Defaults to -1 when the extra is absent.
        cameraId = getIntent().getLongExtra("CAMERA_ID", -1);

        presenter = new MicrophonePresenter(cameraId);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.detach();
        // Dismissing the dialog stops a late dialog from touching views after pause. A notice still
        // awaiting confirmation (switch on, flag off) is cancelled, so the switch goes back to off.
        if (dialog != null && dialog.isShowing()) {
            if (binding.microphoneSwitch.isChecked() && !microphoneActivated.get()) {
                revertToggleAndDismiss();
            } else {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the request stops a late result from touching views after the screen is gone.
        if (microphoneDisposable != null) {
            microphoneDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The switch is usable only when the user's rights include the microphone; onPlayerStopped
        // sets it enabled unconditionally.
        binding.microphoneSwitch.setEnabled(M2Application.getConfigurationManager().getUserRights().isMicrophone());
        presenter.attach(this);
    }

    @Override
    public void onPlayerReady() {
        // Replaces the dialog field, so onPause dismisses this error dialog as well.
        dialog = new AlertDialogBuilder(this)
                .enableDimBackground()
                .setTitle(getString(R.string.Ooops))
                .setMessage(getString(R.string.AnErrorOccuredPleaseTryAgain))
                .setOkText(getString(R.string.GotIt))
                .build();
        dialog.show();
    }

}
