/*
 * Lists the advanced video settings a camera supports and lets the user open one for editing or
 * restore all defaults. On each onResume it shows a loading state, then zips the camera's
 * capability config with its current video settings; each init*Ui method shows its row only when
 * the capability is present, labels the current value through VideoSettings.buildOptionLabels, and
 * wires a click that opens VideoSettingDetailsActivity with the same numeric setting id. The
 * restore button gets its listener only after a load finishes; confirming restore deletes the
 * stored video settings and reloads. Subscriptions are cleared in onPause, so returning from the
 * details screen triggers a fresh load that reflects any change made there.
 */
package com.norlenex.nubo.feature.camerasettings.advanced;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActivity;

import app.camera.api2.CameraRepository;
import app.camera.model.ImageSettings;
import app.camera.settings.VideoSettings;
import app.databinding.AdvancedVideoSettingsBinding;
import app.device.store.PolicyStore;
import app.log.AppLog;
import app.ui.dialog.AlertDialogBuilder;
import app.util2.ColorUtils;
import camera.settings.CameraSettings;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Arrays;
import java.util.List;

public class AdvancedVideoSettingsActivity extends BaseTrackedActivity {
    private static final String TAG = "AdvancedVideoSettingsAc";

    private AdvancedVideoSettingsBinding binding;

    private final CompositeDisposable disposables = new CompositeDisposable();

    private long cameraId;

    /**
     * Held so the dialog's own Continue and Cancel callbacks can dismiss it; replaced each time
     * restore is tapped.
     */
    private Dialog confirmDialog;

    private CameraRepository settingsRepository;

    private PolicyStore capabilitiesRepository;

    /**
     * Resolved once in onCreate and reused for every row value.
     */
    private int textColorDark;

    /**
     * Even when deleting fails, the screen reloads, so it leaves the loading state set by
     * loadSettings and shows whatever the camera currently reports.
     */
    private void onRestoreDefaultsError(Throwable throwable) throws Exception {
        AppLog.logDebug(TAG, "restoreDefaults()::Failed: " + throwable.getMessage());
        loadCapabilitiesAndSettings();
    }

    private void initRotationUi(CameraSettings cameraSettings, @Nullable String selectedRotation) {
        if(cameraSettings.isRotation()) {
            // Rotation options arrive as non-string values and are turned into strings so they can
            // key the label map and match the stringified current value; blockingGet returns at
            // once because fromIterable emits synchronously.
            List<String> rotationOptions = Observable.fromIterable(cameraSettings.getRotationOptions())
                    .map(Object::toString)
                    .toList()
                    .blockingGet();

            // The current value is looked up in the labels built for setting id 1; a null
            // selection and a value absent from the map both end up as "n/a".
            String rotationOption = selectedRotation == null ? "n/a" :
                    VideoSettings.buildOptionLabels(getApplicationContext(), 1, rotationOptions).get(selectedRotation);

            if(rotationOption == null) {
                rotationOption = "n/a";
            }

            AppLog.logInfo(TAG, "initRotationUi()::" + rotationOption + "::" + Arrays.toString(rotationOptions.toArray()));

            binding.rowRotate.setVisibility(View.VISIBLE);
            binding.rowRotate.setValue(rotationOption, textColorDark);

            // The row is clickable only when there is a real choice and a known label, e.g. two
            // options with current value labelled enables it, while a single option or an "n/a"
            // label disables it.
            if(rotationOptions.size() != 1 && !rotationOption.equals("n/a")) {
                binding.rowRotate.setEnabled(true);
                // The lambda captures this load's option list and current value, so a click opens
                // the details screen with that state.
                binding.rowRotate.setOnClickListener(view -> onRotationClicked(rotationOptions, selectedRotation, view));
            }
            else {
                // don't enable if only one option is possible to select
                binding.rowRotate.setEnabled(false);
            }

            binding.dividerRotate.setVisibility(View.VISIBLE);
        }
        else {
            AppLog.logWtf(TAG, "initRotationUi()::Not supported");
            binding.rowRotate.setVisibility(View.GONE);
            binding.dividerRotate.setVisibility(View.GONE);
        }
    }

    private void onRotationClicked(List<String> rotationOptions, String selectedRotation, View view) {
        openVideoSettingDetails(1, rotationOptions, selectedRotation);
    }

    private void initExposureUi(CameraSettings cameraSettings, @Nullable String selectedFlickerMode) {
        if(cameraSettings.isExposure()) {
            // Same lookup as rotation, with setting id 2 and the exposure options, which are used
            // as strings directly.
            String stringValue = selectedFlickerMode == null ? "n/a" :
                    VideoSettings.buildOptionLabels(getApplicationContext(), 2, cameraSettings.getExposureOptions()).get(selectedFlickerMode);

            if(stringValue == null) {
                stringValue = "n/a";
            }

            AppLog.logInfo(TAG, "initExposureUi()::" + stringValue  + "::" + Arrays.toString(cameraSettings.getExposureOptions().toArray()));

            binding.rowFlickering.setEnabled(true);
            binding.rowFlickering.setValue(stringValue, textColorDark);

            // Same rule as rotation: at least two options and a known current label.
            if(cameraSettings.getExposureOptions().size() != 1 && !stringValue.equals("n/a")) {
                binding.rowFlickering.setEnabled(true);
                binding.rowFlickering.setOnClickListener(view -> onExposureClicked(cameraSettings, selectedFlickerMode, view));
            }
            else {
                // don't enable if only one option is possible to select
                binding.rowFlickering.setEnabled(false);
            }

            binding.dividerFlickering.setVisibility(View.VISIBLE);
        }
        else {
            AppLog.logWtf(TAG, "initExposureUi()::Not supported");
            binding.rowFlickering.setVisibility(View.GONE);
            binding.dividerFlickering.setVisibility(View.GONE);
        }
    }

    private void onExposureClicked(CameraSettings cameraSettings, String selectedFlickerMode, View view) {
        openVideoSettingDetails(2, cameraSettings.getExposureOptions(), selectedFlickerMode);
    }

    private void initBacklightUi(CameraSettings cameraSettings, @Nullable String backlight) {
        if(cameraSettings.isBacklight()) {
            // Setting id 3 labels backlight values; the same id is passed on click so the details
            // screen builds identical labels.
            String value = backlight == null ? "n/a" :
                    VideoSettings.buildOptionLabels(getApplicationContext(), 3, cameraSettings.getBacklightOptions()).get(backlight);

            if(value == null) {
                value = "n/a";
            }

            AppLog.logInfo(TAG, "initBacklightUi()::" + value  + "::" + Arrays.toString(cameraSettings.getBacklightOptions().toArray()));

            binding.rowBacklight.setVisibility(View.VISIBLE);
            binding.rowBacklight.setValue(value, textColorDark);

            if(cameraSettings.getBacklightOptions().size() != 1 && !value.equals("n/a")) {
                binding.rowBacklight.setEnabled(true);
                binding.rowBacklight.setOnClickListener(view -> onBacklightClicked(cameraSettings, backlight, view));
            }
            else {
                // don't enable if only one option is possible to select
                binding.rowBacklight.setEnabled(false);
            }

            binding.dividerBacklight.setVisibility(View.VISIBLE);
        }
        else {
            AppLog.logWtf(TAG, "initBacklightUi()::Not supported");
            binding.rowBacklight.setVisibility(View.GONE);
            binding.dividerBacklight.setVisibility(View.GONE);
        }
    }

    private void onBacklightClicked(CameraSettings cameraSettings, String backlight, View view) {
        openVideoSettingDetails(3, cameraSettings.getBacklightOptions(), backlight);
    }

    private void initNightviewUi(CameraSettings cameraSettings, @Nullable String manualNightview) {
        if(cameraSettings.isManualNightview()) {
            // Setting id 4; unlike the other rows this one has no divider to show or hide.
            String value = manualNightview == null ? "n/a" :
                    VideoSettings.buildOptionLabels(getApplicationContext(), 4, cameraSettings.getManualNightviewOptions()).get(manualNightview);

            if(value == null) {
                value = "n/a";
            }

            AppLog.logInfo(TAG, "initNightviewUi()::" + value  + "::" + Arrays.toString(cameraSettings.getManualNightviewOptions().toArray()));

            binding.rowDayNight.setVisibility(View.VISIBLE);
            binding.rowDayNight.setValue(value, textColorDark);

            if(cameraSettings.getManualNightviewOptions().size() != 1 && !value.equals("n/a")) {
                binding.rowDayNight.setEnabled(true);
                binding.rowDayNight.setOnClickListener(view -> onNightviewClicked(cameraSettings, manualNightview, view));
            }
            else {
                // don't enable if only one option is possible to select
                binding.rowDayNight.setEnabled(false);
            }
        }
        else {
            AppLog.logWtf(TAG, "initNightviewUi()::Not supported");
            binding.rowDayNight.setVisibility(View.GONE);
        }
    }

    private void onNightviewClicked(CameraSettings cameraSettings, String manualNightview, View view) {
        openVideoSettingDetails(4, cameraSettings.getManualNightviewOptions(), manualNightview);
    }

    /**
     * Runs on the main thread after the zip emits; the Boolean only signals completion. The
     * restore listener is set here, so the first restore tap can work only after a load has
     * finished.
     */
    private void onSettingsLoaded(Boolean aBoolean) throws Exception {
        // return to normal button state
        setupRestoreButton();
    }

    private void onRestoreCancelled() {
        confirmDialog.dismiss();
    }

    /**
     * Dismisses first, then loadSettings switches to the loading state and sends the delete
     * request.
     */
    private void onRestoreConfirmed() {
        confirmDialog.dismiss();

        // restore defaults backend call
        // load capabilities
        loadSettings();
    }

    // # # # Start Activity Code # # #

    public static Intent createIntent(Context context, long cameraId) {
        Intent intent = new Intent(context, AdvancedVideoSettingsActivity.class);
        intent.putExtra("CAMERA_ID", cameraId);
        return intent;
    }

    private void setupListeners() {
        binding.icBackArrow.setOnClickListener(this::onBackButtonClick);
    }

    // # # # Button Callbacks # # #

    private void onBackButtonClick(View v) {
        onBackPressed();
    }

    /**
     * Restore always asks for confirmation; nothing is sent until Continue is pressed.
     */
    private void onRestoreClicked(View v) {
        // show dialog
        showRestoreDialog();
    }

    // # # # UI + Rx # # #

    private void loadCapabilitiesAndSettings() {
        // load capabilities and settings
        disposables.add(
                Single.zip(capabilitiesRepository.loadConfig(cameraId).onErrorReturnItem(new CameraSettings()),
                        settingsRepository.getVideoSettings(cameraId).onErrorReturnItem(new ImageSettings()),
                        (capabilities, settings) -> applySettingsOnUi(capabilities, settings))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onSettingsLoaded));
    }

    /**
     * Serves as the zip combiner, which may run on whichever thread the later source emits on, so
     * the view work is posted with runOnUiThread. Because each source has an onErrorReturnItem
     * fallback, a failed request still reaches here with a freshly constructed settings object.
     */
    private Boolean applySettingsOnUi(CameraSettings camSettings, ImageSettings imageSettings) throws Exception {
        runOnUiThread(() -> applyCapabilitiesOnUi(camSettings, imageSettings));
        return Boolean.TRUE;
    }

    private void applyCapabilitiesOnUi(CameraSettings camSettings, ImageSettings imageSettings) {
        applyCapabilities(camSettings, imageSettings);
    }

    private void applyCapabilities(CameraSettings camSettings, ImageSettings imageSettings) {
        // When none of the four capabilities is reported, the not-supported message replaces all
        // rows.
        if(!camSettings.isRotation() && !camSettings.isExposure() && !camSettings.isBacklight() &&
                !camSettings.isManualNightview()) {
            showNotSupported();
        }
        else {
            // The rotation value is stringified to match the option keys built in initRotationUi.
            // It is null when unsupported or unset.
            initRotationUi(camSettings, camSettings.isRotation() && imageSettings.getRotation() != null ?
                    Integer.toString(imageSettings.getRotation()) : null);
            // Each value is passed only when its capability is present, otherwise null; the init
            // method hides the row in that case anyway.
            initExposureUi(camSettings, camSettings.isExposure() ? imageSettings.getExposure() : null);
            initBacklightUi(camSettings, camSettings.isBacklight() ? imageSettings.getBacklight() : null);
            initNightviewUi(camSettings, camSettings.isManualNightview() ? imageSettings.getManualNightview() : null);

            // Reveals the settings and restore button and hides the loading container that
            // showLoading made visible.
            showSettingsContent();
        }
    }

    private void setupRestoreButton() {
        binding.btnRestore.setOnClickListener(this::onRestoreClicked);
    }

    private void showRestoreDialog() {
        // A new dialog is built on each tap and stored in confirmDialog, which both listeners
        // dismiss.
        confirmDialog = new AlertDialogBuilder(this)
                // title
                .setTitle(getString(R.string.Warning))
                // message
                .setMessage(getString(R.string.ConfirmRestoreDefaults))
                // continue button
                .setOkText(getString(R.string.Continue))
                .setOkListener(this::onRestoreConfirmed)
                .enableCancelButton()
                .setCancelText(getString(R.string.Cancel))
                .setCancelListener(this::onRestoreCancelled)
                .build();
        confirmDialog.show();
    }

    /**
     * Content and the restore button are hidden so nothing can be tapped while a load or restore
     * is in progress.
     */
    private void showLoading() {
        binding.containerSettings.setVisibility(View.GONE);
        binding.btnRestore.setVisibility(View.GONE);

        binding.icLoading.setVisibility(View.VISIBLE);
        binding.icLoading.startFrames();

        binding.textSettingsAvailable.setText(R.string.AdvancedVideoSettingsLoading);
        binding.containerLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the loading container for the message but stops and hides the spinner; the settings
     * container stays hidden from showLoading.
     */
    private void showNotSupported() {
        binding.icLoading.setVisibility(View.GONE);
        binding.icLoading.stopFrames();

        binding.textSettingsAvailable.setText(R.string.AdvancedVideoSettingsNotSupported);
        binding.containerLoading.setVisibility(View.VISIBLE);
    }

    private void showSettingsContent() {
        binding.containerSettings.setVisibility(View.VISIBLE);
        binding.btnRestore.setVisibility(View.VISIBLE);

        binding.containerLoading.setVisibility(View.GONE);
    }

    // # # # Network Calls # # #

    private void loadSettings() {
        // Loading state first, then the delete; on success the full reload runs and replaces the
        // loading state with content.
        showLoading();

        // No observeOn here; the reload switches to the main thread itself before touching views.
        disposables.add(settingsRepository.deleteVideoSettings(cameraId)
                .subscribe(this::loadCapabilitiesAndSettings, this::onRestoreDefaultsError));
    }

    // # # # Open Details Activity # # #

    private void openVideoSettingDetails(int settingId, List<String> availableOptions, String activeOption) {
        // The final false selects the button-list layout rather than the slider on the details
        // screen.
        startActivity(VideoSettingDetailsActivity.createIntent(this, cameraId, settingId, availableOptions, activeOption, false));
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    // # # # Lifecycle # # #

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Custom exit animation applied after super so it overrides the default transition.
        overridePendingTransition(R.anim.activity_in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_advanced_video_settings);

        // Without the camera id extra there is nothing to load, so the screen closes.
        if(getIntent() == null || !getIntent().hasExtra("CAMERA_ID")) {
            // close activity, invalid params
            finish();
            return;
        }

        cameraId = getIntent().getLongExtra("CAMERA_ID", -1);

        // Capabilities and current values come from two different sources and are combined in
        // loadCapabilitiesAndSettings.
        capabilitiesRepository = M2Application.getCameraRepository();
        settingsRepository = M2Application.getServerApi().getAuthHeaders();

        textColorDark = ColorUtils.getColor(R.color.dark);

        // Only the back arrow is wired here; loading starts in onResume.
        setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads from the backend, so values changed on the details screen appear on
        // return.
        showLoading();
        loadCapabilitiesAndSettings();
    }

    @Override
    public void onPause() {
        // Clearing cancels in-flight loads and restore requests; CompositeDisposable.clear leaves
        // the container usable, so onResume can add new ones.
        super.onPause();

        // dispose all rx requests
        disposables.clear();
    }
}
