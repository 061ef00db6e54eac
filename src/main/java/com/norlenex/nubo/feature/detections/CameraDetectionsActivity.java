/*
 * Shows one switch row for each detection type the camera supports and lets the user toggle each
 * type, keeping a local bitmask of the enabled types. onCreate reads the camera id and starting
 * mask from the intent, loads the camera's detection settings on an IO thread, and binds the rows
 * on the main thread through bindDetections. Each bind*Row seeds the detectionMask field from the
 * intent mask for its type and attaches a switch listener. All four listeners call
 * onDetectionToggled, which updates the field and sends one flag value to the detection mode
 * controller.
 */
package com.norlenex.nubo.feature.detections;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.button.settings.SettingsButton;

import camera.status.model.settings.DetectionSettings;
import app.ui.dialog.AlertDialogBuilder;
import app.log.AppLog;
import app.manager.DetectionModeController;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class CameraDetectionsActivity extends AppCompatActivity {
    private static final String TAG = "CameraDetectionsActivit";
    /**
     * Intent extra key for the starting mask; createIntent writes it and onCreate reads it, while
     * the camera id travels under the literal key CAMERA_ID.
     */
    private static final String EXTRA_MASK = "MASK";

    @NonNull
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Starts at zero and gains bits only in the bind*Row methods, and only for types the camera
     * supports, so intent bits for unsupported types are never copied here; onDetectionToggled
     * then changes it on every switch change.
     */
    private int detectionMask = 0;
    /**
     * Read from the intent in onCreate, and -1 when the extra is absent; it is sent with every
     * flag update.
     */
    private long cameraId;
    /**
     * Holds the last dialog built by showCannotDisableDialog; it is null until the first one is
     * shown, which is why onPause checks it.
     */
    private Dialog detectionDialog;

    // Detection bits: 1 sound, 2 video motion, 4 PIR, 8 doorbell.
    private void onDoorbellSwitchChanged(CompoundButton button, boolean isChecked) {
        // Each switch handler passes its own type's set and clear constants; the shared logic
        // lives in onDetectionToggled.
        onDetectionToggled(button, isChecked, DetectionModeController.MASK_DOORBELL, DetectionModeController.MASK_CLEAR_DOORBELL);
    }

    private void onPirSwitchChanged(CompoundButton button, boolean isChecked) {
        onDetectionToggled(button, isChecked, DetectionModeController.MASK_PIR, DetectionModeController.MASK_CLEAR_PIR);
    }

    private void onVideoSwitchChanged(CompoundButton button, boolean isChecked) {
        onDetectionToggled(button, isChecked, DetectionModeController.MASK_VIDEO_MOTION, DetectionModeController.MASK_CLEAR_VIDEO_MOTION);
    }

    private void onBackClicked(View view) {
        // Routes the back icon through onBackPressed so it gets the same exit animation as the
        // system back key.
        onBackPressed();
    }

    /**
     * Runs on the main thread with the loaded settings. Rows are bound in the order video, PIR,
     * sound, doorbell, and each divider is made visible only when its own row is shown and at
     * least one later row is too, so no divider trails the last row. Example: settings with only
     * video and doorbell show the video row, the video divider and the doorbell row, and leave the
     * PIR and sound dividers untouched.
     */
    private void bindDetections(int detectionMask,
                                SettingsButton rowVideoType,
                                View dividerVideo,
                                SettingsButton rowPirType,
                                View dividerPir,
                                SettingsButton rowSoundType,
                                View dividerSound,
                                SettingsButton rowDoorbellType,
                                DetectionSettings detectionSettings) throws Exception {
        final boolean singleDetection = isSingleDetection(detectionSettings);

        // With exactly one supported type, the text is shown and the bind*Row calls below disable
        // that lone switch, so the user cannot turn off the only detection.
        if (singleDetection) {
            showSingleDetectionText();
        }

        if (detectionSettings.isVideoMotion()) {
            bindVideoRow(detectionMask, rowVideoType, singleDetection);

            if (detectionSettings.isPir() || detectionSettings.isAudio() || detectionSettings.isDoorbell()) {
                dividerVideo.setVisibility(View.VISIBLE);
            }
        }
        if (detectionSettings.isPir()) {
            bindPirRow(detectionMask, rowPirType, singleDetection);

            if (detectionSettings.isAudio() || detectionSettings.isDoorbell()) {
                dividerPir.setVisibility(View.VISIBLE);
            }
        }
        if (detectionSettings.isAudio()) {
            bindSoundRow(detectionMask, rowSoundType, singleDetection);

            if (detectionSettings.isDoorbell()) {
                dividerSound.setVisibility(View.VISIBLE);
            }
        }
        if (detectionSettings.isDoorbell()) {
            bindDoorbellRow(detectionMask, rowDoorbellType, singleDetection);
        }
    }

    /**
     * Ok listener of the cannot-disable dialog; detectionDialog is assigned before that dialog is
     * shown, so it is non-null here.
     */
    private void dismissDialog() {
        detectionDialog.dismiss();
    }

    /**
     * Builds the launch intent; the keys must match those read in onCreate, and a caller that
     * omits them gets camera id -1 and an empty mask.
     */
    public static Intent createIntent(Context context, long cameraId, int detectionMask) {
        final Intent intent = new Intent(context, CameraDetectionsActivity.class);
        intent.putExtra("CAMERA_ID", cameraId);
        intent.putExtra(EXTRA_MASK, detectionMask);
        return intent;
    }

    /**
     * Sends a single set or clear constant, not the whole local mask, for this camera. The result
     * is only logged: on failure, the switch and the detectionMask field keep the new state.
     */
    private void updateDetectionMask(int detectionMask) {
        M2Application.getAppComponent().getDetectionModeController().setDetectionFlag(cameraId, detectionMask).subscribe(
                () -> AppLog.logVerbose(TAG, "updateDetectionProperties()::Success"),
                e -> AppLog.logError(TAG, "updateDetectionProperties()::Failure", e)
        );
    }

    private void showSingleDetectionText() {
        findViewById(R.id.text_single_detection).setVisibility(View.VISIBLE);
    }

    /**
     * A new dialog is built on each call and made non-cancelable, so it closes only through its ok
     * button (dismissDialog) or in onPause.
     */
    private void showCannotDisableDialog() {
        detectionDialog = new AlertDialogBuilder(this)
                .setTitle(getString(R.string.UnableToTurnOffAllDetections))
                .setMessage(getString(R.string.ByTurningOffAllDetectionsYourCameraWillNotDetectAnything))
                .setOkText(getString(R.string.GotIt))
                .setOkListener(this::dismissDialog)
                .setCancelable(false)
                .enableDimBackground()
                .useBottomLayout()
                .build();
        detectionDialog.show();
    }

    /**
     * Turning a type on ORs its bit into detectionMask and sends the set constant; for example,
     * with only sound enabled, switching PIR on leaves the field with the sound and PIR bits and
     * sends only the PIR constant. Turning a type off first ANDs the field with the clear
     * constant: a zero result shows the dialog and forces the switch back on, otherwise the field
     * becomes that AND result and the clear constant is sent.
     */
    private void onDetectionToggled(CompoundButton button, boolean isChecked, int enabledBit, int disableBit) {
        if (isChecked) {
            detectionMask |= enabledBit;
            updateDetectionMask(enabledBit);
        } else if ((detectionMask & disableBit) == 0) {
            showCannotDisableDialog();
            // Reverts the switch the user just turned off, so the row matches the unchanged mask.
            button.setChecked(true);
        } else {
            detectionMask = detectionMask & disableBit;
            updateDetectionMask(disableBit);
        }
    }

    /**
     * Reads the sound bit from the intent mask passed in, not from the field; the field is only
     * ORed, so bits added by rows bound earlier are kept. The row is disabled when sound is the
     * only supported type.
     */
    private void bindSoundRow(int detectionMask, SettingsButton rowSoundType, boolean singleDetection) {
        final boolean isEnabled = (detectionMask & DetectionModeController.MASK_AUDIO) == DetectionModeController.MASK_AUDIO;
        this.detectionMask = this.detectionMask | (isEnabled ? DetectionModeController.MASK_AUDIO : 0);

        rowSoundType.setSwitchChecked(isEnabled);
        rowSoundType.setSwitchListener((button, isChecked) -> onSoundSwitchChanged(button, isChecked));
        rowSoundType.setVisibility(View.VISIBLE);
        rowSoundType.setEnabled(!singleDetection);
    }

    /**
     * Same pattern as bindSoundRow, using the doorbell constants and handler.
     */
    private void bindDoorbellRow(int detectionMask, SettingsButton rowDoorbellType, boolean singleDetection) {
        final boolean isEnabled = (detectionMask & DetectionModeController.MASK_DOORBELL) == DetectionModeController.MASK_DOORBELL;
        this.detectionMask = this.detectionMask | (isEnabled ? DetectionModeController.MASK_DOORBELL : 0);

        rowDoorbellType.setSwitchChecked(isEnabled);
        rowDoorbellType.setSwitchListener((button, isChecked) -> onDoorbellSwitchChanged(button, isChecked));
        rowDoorbellType.setVisibility(View.VISIBLE);
        rowDoorbellType.setEnabled(!singleDetection);
    }

    /**
     * Same pattern as bindSoundRow, using the PIR constants and handler.
     */
    private void bindPirRow(int detectionMask, SettingsButton rowPirType, boolean singleDetection) {
        final boolean isEnabled = (detectionMask & DetectionModeController.MASK_PIR) == DetectionModeController.MASK_PIR;
        this.detectionMask = this.detectionMask | (isEnabled ? DetectionModeController.MASK_PIR : 0);

        rowPirType.setSwitchChecked(isEnabled);
        rowPirType.setSwitchListener((button, isChecked) -> onPirSwitchChanged(button, isChecked));
        rowPirType.setVisibility(View.VISIBLE);
        rowPirType.setEnabled(!singleDetection);
    }

    /**
     * Same pattern as bindSoundRow, using the video-motion constants and handler.
     */
    private void bindVideoRow(int detectionMask, SettingsButton rowVideo, boolean singleDetection) {
        final boolean isEnabled = (detectionMask & DetectionModeController.MASK_VIDEO_MOTION) == DetectionModeController.MASK_VIDEO_MOTION;
        this.detectionMask = this.detectionMask | (isEnabled ? DetectionModeController.MASK_VIDEO_MOTION : 0);

        rowVideo.setSwitchChecked(isEnabled);
        rowVideo.setSwitchListener((button, isChecked) -> onVideoSwitchChanged(button, isChecked));
        rowVideo.setVisibility(View.VISIBLE);
        rowVideo.setEnabled(!singleDetection);
    }

    /**
     * Counts the supported types among the four flags and returns true only for a count of exactly
     * one, so a camera that reports none is not treated as single-detection and simply binds no
     * rows.
     */
    private boolean isSingleDetection(DetectionSettings detectionSettings) {
        final int count = (detectionSettings.isAudio() ? 1 : 0) +
                (detectionSettings.isDoorbell() ? 1 : 0) +
                (detectionSettings.isPir() ? 1 : 0) +
                (detectionSettings.isVideoMotion() ? 1 : 0);
        return count == 1;
    }

    private void onSoundSwitchChanged(CompoundButton button, boolean isChecked) {
        onDetectionToggled(button, isChecked, DetectionModeController.MASK_AUDIO, DetectionModeController.MASK_CLEAR_AUDIO);
    }

    @Override
    public void onBackPressed() {
        // Finishes first, then overrides the transition so the screen slides out to the right.
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_detections);

        findViewById(R.id.ic_back).setOnClickListener(this::onBackClicked);

        // Defaults to -1 when the extra is missing; the settings load below still runs with that
        // id.
        cameraId = getIntent().getLongExtra("CAMERA_ID", -1);
        // This local copy is captured by the lambda below and shadows the field, which stays 0
        // until rows are bound.
        int detectionMask = getIntent().getIntExtra(EXTRA_MASK, 0);

        final SettingsButton rowVideoType = findViewById(R.id.row_video_type);
        final SettingsButton rowPirType = findViewById(R.id.row_pir_type);
        final SettingsButton rowSoundType = findViewById(R.id.row_sound_type);
        final SettingsButton rowDoorbellType = findViewById(R.id.row_doorbell_type);

        final View dividerVideo = findViewById(R.id.divider_video);
        final View dividerPir = findViewById(R.id.divider_pir);
        final View dividerSound = findViewById(R.id.divider_sound);

        // Fetches the settings off the main thread and binds them on it, since bindDetections
        // touches views. The subscription is added to disposables so onPause can cancel an
        // unfinished load; on error, only a log line is written and no row is bound.
        disposables.add(
                M2Application.getCameraRepository().getDetectionSettings(cameraId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(config -> bindDetections(detectionMask, rowVideoType, dividerVideo, rowPirType, dividerPir, rowSoundType, dividerSound, rowDoorbellType, config),
                                e -> AppLog.logError(TAG, "loadSchedule()::Failure", e))
        );
    }

    @Override
    public void onPause() {
        super.onPause();

        // The dialog exists only after the first refused toggle.
        if (detectionDialog != null) {
            detectionDialog.dismiss();
        }

        // clear() disposes the settings load, and the container stays usable.
        this.disposables.clear();
    }
}
