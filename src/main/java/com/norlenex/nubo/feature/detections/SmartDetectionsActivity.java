/*
 * Shows a smart-detection switch and, while it is on, a person-versus-object choice for the camera
 * named in the intent. onCreate reads the camera id and starting mask, binds the switch and the
 * info views from the analytics bit, and checks one radio button from the person-only bit. Later
 * changes go to the detection mode controller as single set or clear constants through
 * updateDetectionMask. The starting mask read in onCreate is not changed after that.
 */
package com.norlenex.nubo.feature.detections;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.button.settings.SettingsButton;

import app.log.AppLog;
import app.manager.DetectionModeController;

import io.reactivex.disposables.CompositeDisposable;

public class SmartDetectionsActivity extends AppCompatActivity {
    private static final String TAG = "SmartDetectionsActivity";
    private static final String EXTRA_MASK = "MASK";

    @NonNull
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Read in onCreate; it is -1 if the launching intent had no CAMERA_ID.
     */
    private long cameraId;

    /**
     * The keys must match those read in onCreate.
     */
    public static Intent createIntent(Context context, long cameraId, int detectionMask) {
        final Intent intent = new Intent(context, SmartDetectionsActivity.class);
        intent.putExtra("CAMERA_ID", cameraId);
        intent.putExtra(EXTRA_MASK, detectionMask);
        return intent;
    }

    /**
     * The outcome of the update is only logged; no view is reverted when it fails.
     */
    private void updateDetectionMask(int detectionMask) {
        M2Application.getAppComponent().getDetectionModeController().setDetectionFlag(cameraId, detectionMask).subscribe(
                () -> AppLog.logVerbose(TAG, "updateDetectionProperties()::Success"),
                e -> AppLog.logError(TAG, "updateDetectionProperties()::Failure", e)
        );
    }

    // Bit 0x10 enables smart detections, bit 0x20 selects person detection.
    private void bindSmartDetections(int mask) {
        // The analytics bit alone decides whether the type chooser and both info texts are shown.
        // The same three views are handed to the listener so it can toggle them without looking
        // them up again.
        final boolean enableSmart = (mask & DetectionModeController.MASK_ANALYTICS) == DetectionModeController.MASK_ANALYTICS;
        final View containerDetectionTypes = findViewById(R.id.container_detection_types);
        final TextView smartDetectionsInfo = findViewById(R.id.text_smart_detections_info);
        final TextView detectionsInfo = findViewById(R.id.text_person_detection_info);

        containerDetectionTypes.setVisibility(enableSmart ? View.VISIBLE : View.GONE);
        smartDetectionsInfo.setVisibility(enableSmart ? View.VISIBLE : View.GONE);
        detectionsInfo.setVisibility(enableSmart ? View.VISIBLE : View.GONE);

        final SettingsButton rowSmartSwitch = findViewById(R.id.row_smart_detections_switch);
        rowSmartSwitch.setSwitchChecked(enableSmart);

        rowSmartSwitch.setSwitchListener((buttonView, isChecked) -> onSmartDetectionsToggled(
                containerDetectionTypes,
                smartDetectionsInfo,
                detectionsInfo,
                buttonView,
                isChecked));
    }

    private void onSmartDetectionsToggled(View containerDetectionTypes,
                                          TextView smartDetectionsInfo,
                                          TextView detectionsInfo,
                                          CompoundButton buttonView,
                                          boolean isChecked) {
        // Sends the flag before changing visibility and does not wait for the result, so the views
        // follow the switch even if the update fails.
        updateDetectionMask(isChecked ? DetectionModeController.MASK_ANALYTICS : DetectionModeController.MASK_CLEAR_ANALYTICS);

        containerDetectionTypes.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        smartDetectionsInfo.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        detectionsInfo.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_detections);

        findViewById(R.id.ic_back).setOnClickListener(this::onBackClicked);

        cameraId = getIntent().getLongExtra("CAMERA_ID", -1);
        int detectionMask = getIntent().getIntExtra(EXTRA_MASK, 0);
        bindSmartDetections(detectionMask);

        // The radio state comes only from the person-only bit: any mask without it, including the
        // default 0, selects the object option.
        if ((detectionMask & DetectionModeController.MASK_PERSON_ONLY) == DetectionModeController.MASK_PERSON_ONLY) {
            ((RadioButton) findViewById(R.id.radio_person)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.radio_object)).setChecked(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.disposables.clear();
    }

    /**
     * @param view RadioButton that was clicked
     */
    public void onTypeChosen(View view) {
        // Only a radio button that is now checked sends an update: object sends the person-only
        // clear constant, person sends the set constant, and any other id is ignored.
        final boolean checked = ((RadioButton) view).isChecked();

        if (checked) {
            switch (view.getId()) {
                case R.id.radio_object:
                    updateDetectionMask(DetectionModeController.MASK_CLEAR_PERSON_ONLY);
                    break;
                case R.id.radio_person:
                    updateDetectionMask(DetectionModeController.MASK_PERSON_ONLY);
                    break;
                default:
                    break;
            }
        }
    }
}
