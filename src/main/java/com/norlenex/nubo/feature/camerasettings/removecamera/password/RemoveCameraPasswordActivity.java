/*
 * Collects a password for removing one camera, sends it to a CameraRemover together with the
 * camera id, and reacts to the RemoveListener callbacks that come back. onCreate reads the id that
 * createIntent stored under "CAMERA_ID". If the camera manager has no such camera, the screen
 * closes before the presenter or the click listeners exist. On success a dialog is posted after a
 * short delay, and its listener removes the camera and closes the screen. onDestroy drops that
 * delayed post.
 */
package com.norlenex.nubo.feature.camerasettings.removecamera.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedFragmentActivity;

import app.databinding.RemoveCameraPasswordBinding;
import d.m.a.i.c.dialogs.ResetCameraDialog;
import app.concurrent.ThreadPools;
import app.camera.remove.CameraRemover;
import app.util2.KeyboardUtils;

public class RemoveCameraPasswordActivity extends BaseTrackedFragmentActivity implements CameraRemover.RemoveListener {
    /**
     * Delay in milliseconds (600) between a successful password check and showing the reset
     * dialog.
     */
    private static final long SHOW_DELAY_MS = 600;
    /**
     * Keeps the delayed dialog post in one place, so onDestroy can cancel it with a single
     * removeCallbacksAndMessages call.
     */
    private final Handler dialogHandler = new Handler();
    private long cameraId;
    private CameraRemover presenter;
    private RemoveCameraPasswordBinding binding;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onSubmitClicked(View view) {
        submitPassword();
    }

    private void submitPassword() {
        KeyboardUtils.hideKeyboard(this);
        String password = binding.passwordEditText.getText().toString();
        // An empty password is rejected locally: no request is sent, and the error appears on the
        // input layout. Otherwise the old error is cleared, the button switches to loading, and
        // the request goes to the presenter with the flag set to true.
        if (password.isEmpty()) {
            binding.passwordTextInputLayout.setError(getString(R.string.InvalidPassword));
        } else {
            binding.passwordTextInputLayout.setError(null);
            binding.continueButton.startLoading();
            presenter.requestRemove(cameraId, password, true);
        }
    }

    public static Intent createIntent(Context context, long cameraId) {
        Intent intent = new Intent(context, RemoveCameraPasswordActivity.class);
        intent.putExtra("CAMERA_ID", cameraId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_remove_camera_password);
        // A missing extra yields -1, and the camera lookup for that id then decides whether the
        // screen stays.
        cameraId = this.getIntent().getLongExtra("CAMERA_ID", -1L);
        if (M2Application.getCameraManager().getCameraById(cameraId) == null) {
            finish();
            // Returning here keeps presenter and binding listeners unset, so no click can reach
            // submitPassword on a finishing activity.
            return;
        }

        presenter = new CameraRemover(this, this);
        bindClickListeners();
    }

    private void showError(String errorMessage) {
        binding.continueButton.stopLoading(true);

        // The button is stopped on the calling thread, while the error text is routed to the main
        // thread through ThreadPools.
        ThreadPools.runOnMainThread(() -> showPasswordError(errorMessage));
    }

    private void bindClickListeners() {
        binding.backView.setOnClickListener(v -> onBackClicked(v));
        binding.continueButton.setOnClickListener(v -> onSubmitClicked(v));
    }

    private void showPasswordError(String errorMessage) {
        binding.passwordTextInputLayout.setError(errorMessage);
    }

    public void finishRemoval() {
        // Runs from the success dialog's listener: it removes the camera through the presenter,
        // ends the loading state with false, and closes the screen.
        presenter.removeCamera(M2Application.getAppComponent(), cameraId);
        binding.continueButton.stopLoading(false);
        finish();
    }

    @Override
    public void onSuccess() {
        ResetCameraDialog dialog = new ResetCameraDialog(this);
        dialog.setListener(this::finishRemoval);
        // If the activity is destroyed within the 600 ms, onDestroy removes this post, so show is
        // never called on a dead window.
        dialogHandler.postDelayed(dialog::show, SHOW_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        dialogHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onError(MobileSdkError error) {
        showError(error.getDetailMessage());
    }

    @Override
    public void onNetworkError() {
        // A network failure resets the form instead of showing a message: the loading ends, and
        // the typed password, focus and field error are all cleared.
        binding.continueButton.stopLoading(true);
        binding.passwordEditText.getText().clear();
        binding.passwordEditText.clearFocus();
        binding.passwordTextInputLayout.setError(null);
    }
}
