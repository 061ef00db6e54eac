/*
 * Shows a camera's current and target firmware versions, opens the target version's changelog and
 * reports upgrade progress. onCreate resolves the camera from the CAMERA_ID extra and finishes if
 * none is found, then binds the version rows and the install row. While resumed, the activity
 * subscribes the upgrade manager to this camera's firmware jobs and observes its update events on
 * the main thread. onPause cancels those jobs and clears every subscription, including pending
 * changelog requests. Unfinished events update the progress row, and a finished event goes to the
 * dialog helper.
 */
package com.norlenex.nubo.feature.firmware.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActivity;
import com.norlenex.nubo.feature.firmware.changelog.FirmwareChangeLogActivity;

import app.log.AppLog;
import app.client.core.data.event.FirmwareUpdateEvent;
import app.device.store.DialogHelper;
import app.device.store.LabelStore;
import app.device.store.DeviceLoader;
import app.taldalio.device.Camera;
import app.databinding.FirmwareSettingsBinding;
import app.util2.ColorUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Locale;

public class FirmwareSettingsActivity extends BaseTrackedActivity {
    private static final String TAG = "FirmwareSettingsActivit";

    /**
     * Holds the update-event subscription and any changelog request. It is cleared in onPause, so
     * results that arrive after a pause are dropped.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private DeviceLoader upgradeManager;
    private Camera camera;

    private DialogHelper dialogHelper;

    private FirmwareSettingsBinding binding;

    private void handleUpgradeEvent(final FirmwareUpdateEvent event) throws Exception {
        // A finished event opens the helper's result page with the camera name. Any other event
        // hides the install row and shows the progress row.
        if (event.isFinished()) {
            dialogHelper.openPage(this, event, camera.getName());
        } else {
            updateProgressView(event);
        }
    }

    private void showUpgradeDialog() {
        dialogHelper.buildDialog(this, camera, false).show();
    }

    private void updateProgressView(FirmwareUpdateEvent event) {
        binding.rowInstallFirmware.setVisibility(View.GONE);
        binding.rowFirmwareStatus.setVisibility(View.VISIBLE);
        // Statuses not listed here leave the status and progress text as they were.
        switch (event.getStatus()) {
            case Initializing:
            case Uploading: {
                binding.textStatus.setText(R.string.DownloadingFirmware);
                // Locale.US keeps the digits ASCII, and %% prints a literal percent sign, so a
                // progress of 42 is shown as 42%.
                binding.textProgress.setText(String.format(Locale.US, "%d%%", event.getProgress()));
                break;
            }
            case Upgrading:
            case Restarting:
            case Ping: {
                binding.textStatus.setText(R.string.InstallingFirmware);
                // The install phases have no percentage, so any earlier download percentage is
                // cleared.
                binding.textProgress.setText("");
                break;
            }

        }
    }

    private void initListeners() {
        binding.icBackArrow.setOnClickListener(this::onBackClicked);
    }

    /**
     * The id is stored as a long under CAMERA_ID, which is the key onCreate reads.
     */
    public static Intent createIntent(final Context context, final long cameraId) {
        final Intent intent = new Intent(context, FirmwareSettingsActivity.class);
        intent.putExtra("CAMERA_ID", cameraId);
        return intent;
    }

    private void bindSettings() {
        final LabelStore labelStore = M2Application.getFirmwareCache();
        // The current-firmware row shows getTitle and the new-firmware row shows getNameById. Both
        // are read-only; the new-firmware row opens that version's changelog.
        String value = labelStore.getCurrentVersion(this.camera.getCameraId());
        // The cache's current version for this camera fills the first row and its target version
        // fills the second. Both rows are set non-editable.
        binding.rowCurrentFirmware.setValue(value, ColorUtils.getColor(R.color.dark));
        binding.rowCurrentFirmware.setEditable(false);

        value = labelStore.getTargetVersion(this.camera.getCameraId());
        binding.rowNewFirmware.setValue(value, ColorUtils.getColor(R.color.dark));
        binding.rowNewFirmware.setEditable(false);
        // Only the target-version row and the install row respond to clicks. Installing goes
        // through the helper's dialog.
        binding.rowNewFirmware.setOnClickListener(this::onNewFirmwareClicked);
        binding.rowInstallFirmware.setOnClickListener(this::onUpgradeClicked);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onNewFirmwareClicked(View v) {
        // The changelog is fetched for the same target version shown in the row. It is then passed
        // with that version and the camera id to the changelog screen. A failure is only logged.
        final String version = M2Application.getFirmwareCache().getTargetVersion(this.camera.getCameraId());
        this.disposables.add(M2Application.getServerApi()
                .getUserService()
                .getChangelog(version)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(changeLog -> startActivity(FirmwareChangeLogActivity.createIntent(this, changeLog, version, this.camera.getCameraId())),
                        e -> AppLog.logDebug(TAG, "getChangelog()::Failed: " + e.getMessage())));
    }

    private void onUpgradeClicked(View v) {
        showUpgradeDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_firmware_settings);
        if (this.getIntent() != null) {
            // A missing extra gives -1, which is looked up like any other id. If the camera
            // manager returns null, the activity finishes before any row is bound.
            final long cameraId = this.getIntent().getLongExtra("CAMERA_ID", -1L);
            this.camera = M2Application.getCameraManager().getCameraById(cameraId);
            if (this.camera == null) {
                AppLog.logDebug(TAG, "onCreate()::No camera found for ID=" + cameraId);
                finish();
                return;
            }
        }
        // Both helpers come from the app component. upgradeManager drives the firmware jobs and
        // event stream, and dialogHelper builds the upgrade dialog and result page.
        this.upgradeManager = M2Application.getAppComponent().getFirmwareUpgradeManager();
        this.dialogHelper = M2Application.getAppComponent().getFirmwareUpdateManager();
        this.initListeners();
        this.bindSettings();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This cancel pairs with subscribeToFirmwareJobs in onResume, so each resume subscribes
        // once and each pause cancels.
        this.upgradeManager.cancelFirmwareJobs(this.camera.getCameraId());
        this.disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Jobs are subscribed before the update stream is observed. Events are delivered on the
        // main thread because handleUpgradeEvent changes views.
        this.upgradeManager.subscribeToFirmwareJobs(this.camera.getCameraId());
        this.disposables.add(this.upgradeManager.observeFirmwareUpdates(this.camera.getCameraId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleUpgradeEvent, e -> AppLog.logDebug(TAG, "getFirmwareUpgradeFlowable()::Failed: " + e.getMessage()))
        );
    }
}
