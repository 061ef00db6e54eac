/*
 * Shows read-only details for one camera, looked up by the id in the launching intent: brand and
 * model, MAC address, IP, and login username and password. onCreate resolves the camera and a
 * CameraRepository, then loadCameraDetails fills the MAC row directly and starts three
 * asynchronous requests whose results bind the remaining rows on the main thread. The credential
 * rows are made visible only by repeated taps on the IP row, and onPause hides them again and
 * resets the counter, so they must be revealed anew after each return. All subscriptions share one
 * CompositeDisposable that onDestroy clears.
 */
package com.norlenex.nubo.feature.camerasettings.advanced;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActivity;

import app.camera.api2.CameraRepository;
import app.camera.model.ConnectionSettings;
import app.camera.model.LoginCredentials;
import app.databinding.ActivityAdvancedCameraInfoBinding;
import app.device.store.ModelStore;
import app.log.AppLog;
import app.taldalio.device.Camera;
import app.taldalio.device.DeviceModel;
import app.util2.ColorUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class AdvancedCameraInfoActivity extends BaseTrackedActivity {
    private static final String TAG = "AdvancedCameraInfoActiv";

    private static final long TAP_TIMEOUT_MS = 8_000L;

    private ActivityAdvancedCameraInfoBinding binding;

    private CameraRepository cameraRepository;

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Shared by onSecretTap, which increments it, and onPause, which sets it back to 0.
     */
    private int tapCount = 0;

    private Handler handler;

    /**
     * Runs on the main thread from the getConnectionDetails subscription; the throws clause lets
     * it serve as an Rx Consumer.
     */
    private void bindConnectionDetails(int colorDark, ConnectionSettings connectionSettings) throws Exception {
        // An empty or null host is shown as "n/a", so the row never displays a blank value.
        String ip = TextUtils.isEmpty(connectionSettings.getGlobalHost()) ? "n/a" : connectionSettings.getGlobalHost();
        binding.rowIp.setValue(ip, colorDark);
    }

    private void onSecretTap(View view) {
        // the credential rows are revealed after tapping the IP row eight times
        tapCount++;
        // Equality rather than >= means the reveal runs once per counting cycle; taps 9 and beyond
        // do nothing until onPause zeroes the counter.
        if(tapCount == 8) {
            setDetailsVisible(true);
        }
    }

    /**
     * Values are bound as received, with no "n/a" fallback unlike the other rows; whether they are
     * seen depends on setDetailsVisible.
     */
    private void bindCredentials(int colorDark, LoginCredentials credentials) throws Exception {
        binding.rowUsername.setValue(credentials.getUsername(), colorDark);
        binding.rowPassword.setValue(credentials.getPassword(), colorDark);
    }

    /**
     * Rows and their dividers are toggled together so no stray divider is left behind; GONE
     * removes them from layout rather than leaving a gap.
     */
    private void setDetailsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;

        binding.dividerUsername.setVisibility(visibility);
        binding.rowUsername.setVisibility(visibility);

        binding.dividerPassword.setVisibility(visibility);
        binding.rowPassword.setVisibility(visibility);
    }

    // # # # Start Activity Code # # #

    public static Intent createIntent(Context context, long cameraId) {
        // The id travels as a long extra under "CAMERA_ID", which onCreate reads back.
        Intent intent = new Intent(context, AdvancedCameraInfoActivity.class);
        intent.putExtra("CAMERA_ID", cameraId);
        return intent;
    }

    private void setupListeners() {
        binding.icBackArrow.setOnClickListener(this::onBackButtonClick);
    }

    // # # # Camera # # #

    private void loadCameraDetails(Camera camera) {
        long cameraId = camera.getCameraId();

        // Resolved once and captured by every subscriber lambda below.
        int colorDark = ColorUtils.getColor(R.color.dark);

        // set camera info values
        ModelStore notificationStore = M2Application.getAppComponent().getSupportedCamerasManager();
        // Results switch to the main thread before touching views. The subscription is held in
        // disposables so onDestroy can cancel it.
        disposables.add(notificationStore.fetchModel(cameraId)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(model -> bindCameraInfo(colorDark, model),
                        e -> AppLog.logDebug(TAG, "fetchModel()::Failed: " + e.getMessage())));

        // bind physical camera details
        String macAddress = camera.getEthMacAddress();
        // Both an empty address and the all-zero address are displayed as "n/a".
        macAddress = TextUtils.isEmpty(macAddress) || macAddress.equals("00-00-00-00-00-00") ? "n/a" : macAddress;
        binding.rowMac.setValue(macAddress, colorDark);

        // load camera IP
        disposables.add(cameraRepository.getConnectionDetails(cameraId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(connectionSettings -> bindConnectionDetails(colorDark, connectionSettings),
                        e -> AppLog.logDebug(TAG, "getConnectionDetails()::Failed: " + e.getMessage())));

        // The listener is attached before the connection details arrive, so counting can begin
        // while the IP row still shows its earlier value.
        binding.rowIp.setOnClickListener(this::onSecretTap);

        // load camera credentials
        disposables.add(cameraRepository.getConnectionCredentials(cameraId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginCredentials -> bindCredentials(colorDark, loginCredentials),
                        e -> AppLog.logDebug(TAG, "getConnectionCredentials()::Failed: " + e.getMessage())));
    }

    // # # # Button Callbacks # # #

    private void onBackButtonClick(View v) {
        onBackPressed();
    }

    // # # # UI + Rx # # #

    private void bindCameraInfo(int colorDark, DeviceModel model) throws Exception {
        // set brand
        String brand = TextUtils.isEmpty(model.brand) ? "n/a" : model.brand;
        binding.rowBrand.setValue(brand, colorDark);

        // set type
        String type = TextUtils.isEmpty(model.model) ? "n/a" : model.model;
        binding.rowType.setValue(type, colorDark);
    }

    // # # # Lifecycle # # #

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so this animation replaces the default transition; the back arrow
        // also ends up here.
        overridePendingTransition(R.anim.activity_in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_advanced_camera_info);

        // receive camera details
        if (getIntent() == null) {
            // Without an intent there is no camera id to look up.
            finish();
            return;
        }

        // -1 is the fallback when the extra is absent; the lookup below decides, and no matching
        // camera closes the screen.
        long cameraId = getIntent().getLongExtra("CAMERA_ID", -1);

        Camera camera = M2Application.getCameraManager().getCameraById(cameraId);
        if(camera == null) {
            finish();
            return;
        }

        // Repository used for both the IP and the credential requests.
        cameraRepository = M2Application.getServerApi().getAuthHeaders();

        handler = new Handler();

        // start component
        setupListeners();
        // Listeners are wired before loading so the back arrow works while requests are pending.
        loadCameraDetails(camera);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Credentials are hidden whenever the screen leaves the foreground, and the tap count
        // starts again from zero.
        setDetailsVisible(false);
        tapCount = 0;
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes every pending request so no callback touches the binding after the
        // activity is gone.
        super.onDestroy();

        // dispose all rx subscriptions
        disposables.clear();
    }
}
