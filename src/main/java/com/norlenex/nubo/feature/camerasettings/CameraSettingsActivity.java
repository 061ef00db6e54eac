/*
 * Shows and edits the settings of one camera, chosen by the id in the launching intent, and sends
 * each row to a detail screen. onCreate only gathers collaborators. onResume loads the cached
 * camera, registers on the event bus and subscribes to Wi-Fi, mobile, SIM, capability, firmware
 * and geofencing streams; their results arrive on the main thread and fill the data-bound layout.
 * onPause unregisters and clears the shared CompositeDisposable, so every resume starts from fresh
 * subscriptions. Event-bus callbacks and the presenter re-run updateAll and the visibility methods
 * when the camera or the connection changes. Removing the camera goes through a confirm dialog, an
 * optional fingerprint step and CameraRemover, whose listener callbacks close the screen or show
 * an error dialog.
 */
package com.norlenex.nubo.feature.camerasettings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.WifiStatus;
import com.norlenex.nubo.feature.arm_mode.SwitchZaltaRioActivity;
import com.norlenex.nubo.feature.camerasettings.advanced.AdvancedCameraInfoActivity;
import com.norlenex.nubo.feature.camerasettings.advanced.AdvancedVideoSettingsActivity;
import com.norlenex.nubo.feature.camerasettings.advanced.VideoSettingDetailsActivity;
import com.norlenex.nubo.feature.camerawifi.WifiListActivity;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActionBarActivity;
import com.norlenex.nubo.feature.detections.CameraDetectionsActivity;
import com.norlenex.nubo.feature.detections.SmartDetectionsActivity;
import com.norlenex.nubo.feature.firmware.settings.FirmwareSettingsActivity;
import com.norlenex.nubo.feature.geofencing.ui.GeofencingActivity;
import com.norlenex.nubo.feature.home.view.HomeActivity;
import com.norlenex.nubo.feature.microphone.MicrophoneActivity;
import com.norlenex.nubo.feature.setup.SetupActivity;
import com.norlenex.nubo.feature.setup.doorbell.DoorbellWizardActivity;
import com.norlenex.nubo.feature.zonesettings.ZoneSettingsActivity;
import com.norlenex.nubo.receivers.NetworkChangeReceiver;

import app.log.AppLog;
import app.client.core.data.event.FirmwareUpdateEvent;
import app.client.core.data.event.CameraUpdateEvent;
import app.client.core.data.event.ConnectionState;
import app.client.core.data.event.EventCategory;
import app.client.core.data.event.bus.EventBusHolder;
import app.data.area.RegisteredArea;
import app.device.store.DeviceLoader;
import app.device.store.DeviceRepo;
import app.device.store.DeviceStore;
import app.device.store.DialogHelper;
import app.device.store.InfoStore;
import app.device.store.LabelStore;
import app.device.store.PermissionHelper;
import app.taldalio.device.Camera;
import app.taldalio.device.FeatureToggle;
import app.taldalio.device.MobileStatus;
import app.taldalio.device.Subscription;
import camera.status.model.capabilities.FeatureCapabilities;
import nubo.firmware.FirmwareVersionWrapper;
import camera.userrights.UserRights;
import camera.sim.SimCard;
import camera.sim.SimDataUsage;
import nubo.camera.status.CameraLinkState;
import nubo.camera.status.ConnectivityState;
import nubo.camera.status.WifiStatus2;
import billing.plan.ClvrSupport;
import app.camera.api2.CameraRepository;
import app.camera.model.StreamProfiles;
import app.camera.model.VideoConfig;
import app.databinding.ActivityCameraSettingsBinding;
import app.camera.remove.CameraRemover;
import d.m.a.i.c.camerasettings.CameraSettingsPresenter;
import d.m.a.i.c.dialogs.RemoveCameraDialog;
import d.m.a.i.c.settingsview.CameraSettingsView;
import app.camera.settings.VideoSettings;
import app.auth.fingerprint.FingerprintCallbackAdapter;
import d.m.a.i.c0.troubleshoot.WizardLaunchParams;
import app.ui.button.LoadingButton;
import app.ui.dialog.AlertDialogBuilder;
import app.ui.dialog.LoadingDialogBuilder;
import app.util2.ColorUtils;
import app.util2.FieldValidator;
import app.util2.KeyboardUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is three things at once: the click listener for the toolbar back arrow, the view
 * that the settings presenter reports zone and detection data to, and the listener for camera
 * removal results.
 */
public class CameraSettingsActivity extends BaseTrackedActionBarActivity implements View.OnClickListener, CameraSettingsView, CameraRemover.RemoveListener {

    private static final String LOG_TAG = "CameraSettingsActivity";
    /**
     * Request code for the zone screen. Only a result of RESULT_ZONE_UPDATED for this code sets
     * zoneChanged, which later decides where back navigation goes.
     */
    private static final int REQUEST_ZONE_SETTINGS = 800;
    /**
     * Request code used when opening the Wi-Fi list; onActivityResult has no branch for it, so
     * that screen's result is not acted on here.
     */
    private static final int REQUEST_WIFI_LIST = 700;
    /**
     * Result code the zone screen has to return for onActivityResult to mark the zone as changed.
     */
    private static final int RESULT_ZONE_UPDATED = 2;
    // Geofencing state bits: on, notifications locked, no area set
    private static final int NO_FLAGS = 0;
    /**
     * Bit 1 is set when geofencing is active for this camera; it decides between the On and Off
     * summary and whether the notifications switch is usable.
     */
    private static final int FLAG_GEOFENCE = 1;
    /**
     * Bit 2 is set when the lock query returns true and becomes the checked state of the
     * geofencing notifications switch.
     */
    private static final int FLAG_GEOFENCE_LOCKED = 2;
    /**
     * Bit 4 is used on its own when the geofencing chain fails, which makes both geofencing rows
     * show that no area is set.
     */
    private static final int FLAG_NO_AREA = 4;
    /**
     * 0xe is binary 1110, so ANDing with it clears FLAG_GEOFENCE and keeps the lock and no-area
     * bits.
     */
    private static final int MASK_CLEAR_GEOFENCE = 0xe;
    /**
     * 0xd is binary 1101, so ANDing with it clears FLAG_GEOFENCE_LOCKED and keeps the other two
     * bits.
     */
    private static final int MASK_CLEAR_LOCKED = 0xd;
    /**
     * restoreSwitch sets this just before it reverts the privacy switch. The switch listener
     * consumes it with getAndSet(false), so the revert it causes does not send a second mode
     * update to the server.
     */
    private final AtomicBoolean suppressSwitchCallback = new AtomicBoolean();
    /**
     * Attached in onResume after the first full refresh and detached in onPause; it reports back
     * through showZone and showDetectionMask.
     */
    private CameraSettingsPresenter cameraLifecycle;
    /**
     * Read from the CAMERA_ID extra and set to -1 when the extra is missing.
     */
    private long cameraId;
    /**
     * Starts from the ZONE_ID extra and is replaced by showZone. Geofencing lookups and the zone,
     * geofencing and doorbell screens all read it.
     */
    private long zoneId;
    /**
     * Written only by showZoneName; onBackPressed passes it to the home screen when the zone
     * changed.
     */
    private String zoneName;
    /**
     * Set in onActivityResult and never cleared; it decides whether back opens the home zone tab
     * or simply finishes.
     */
    private boolean zoneChanged;
    /**
     * The cached camera, looked up again on every onResume. Most methods dereference it without a
     * check, so they must run after that lookup has succeeded.
     */
    private Camera camera;
    /**
     * Looked up once in onCreate and may be null; in that case the cloud row shows the day count
     * without a subscription type.
     */
    private Subscription cameraStatus;
    private InfoStore simDataRepository;
    /**
     * Kept so it can be dismissed on stop, on loss of connection, when the camera disappears from
     * the manager, or when unlocking fails.
     */
    private RemoveCameraDialog unlockDialog;
    /**
     * Every Rx subscription on this screen except the geofencing switch write is added here and
     * cleared in onPause.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private CameraRepository cameraSettingsRepo;
    private DeviceLoader firmwareRepository;
    private DeviceStore geofencingRepository;
    private CameraRemover unlockFlow;
    private PermissionHelper confirmationFlow;
    private DeviceRepo cameraStatusRepo;
    private DialogHelper firmwareUpgradeNavigator;
    private Context appContext;
    /**
     * Latest Wi-Fi status from observeWifi. It stays null until the first emission, and while it
     * is null displayWifiInfo does nothing.
     */
    private WifiStatus wifiStatus;
    /**
     * Reset to an Unknown placeholder on every onResume and replaced by emissions from
     * observeMobileStatus.
     */
    private MobileStatus mobileStatus;
    /**
     * SIM card from observeSimCard. While it is null, updateMobileStatus asks for a SIM refresh
     * and keeps the mobile row unclickable, and openSetupFlow does nothing.
     */
    private SimCard simInfo;
    private SimDataUsage simDataUsage;
    /**
     * True while the offline layout or the firmware-upgrade layout is showing; showDetectionMask
     * reads it to hide the detection rows.
     */
    private AtomicBoolean cameraOffline = new AtomicBoolean();
    /**
     * Visibility of the network section as computed by applyGeneralCapabilities; showOnlineUi
     * applies it again whenever the camera comes back online.
     */
    private int sectionVisibility = View.GONE;
    /**
     * Visibility of the Wi-Fi row, taken from the Wi-Fi capability.
     */
    private int wifiVisibility = View.GONE;
    /**
     * Detection bit mask from the presenter. Bits 1, 2, 4 and 8 feed the detections summary, 0x10
     * and 0x20 feed the smart-detection summary, and the whole value is passed to both detection
     * screens.
     */
    private int enabledDetectionsMask;
    private ActivityCameraSettingsBinding binding;
    /**
     * Loading dialog shown while a removal runs; onError or onStop dismisses it.
     */
    private Dialog deletingDialog;
    /**
     * Only one error dialog is kept; showErrorDialog dismisses the previous one before building a
     * new one.
     */
    private Dialog errorDialog;

    /**
     * Builds the intent that starts this screen. A missing extra reads back as -1 in onCreate.
     */
    public static Intent newIntent(Context context, long cameraId, long zoneId) {
        Intent intent = new Intent(context, CameraSettingsActivity.class);
        intent.putExtra("CAMERA_ID", cameraId);
        intent.putExtra("ZONE_ID", zoneId);
        return intent;
    }

    /**
     * Reads the two ids and wires collaborators from the application component. It loads no data
     * and sets no view state, because all of that is repeated on every onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_camera_settings);
        // The activity itself serves as the context that is handed to FieldValidator.
        appContext = this;
        cameraId = getIntent().getLongExtra("CAMERA_ID", -1L);
        zoneId = getIntent().getLongExtra("ZONE_ID", -1L);
        cameraLifecycle = new CameraSettingsPresenter(M2Application.getAppComponent(), cameraId);
        cameraStatus = M2Application.getSubscriptionRepository().findByCameraId(cameraId);
        cameraSettingsRepo = M2Application.getServerApi()
            .getAuthHeaders();
        firmwareRepository = M2Application.getAppComponent()
            .getFirmwareUpgradeManager();
        firmwareUpgradeNavigator = M2Application.getAppComponent()
            .getFirmwareUpdateManager();
        geofencingRepository = M2Application.getAppComponent()
            .getGeofenceAreaManager();
        // The activity is passed both as the context and as the RemoveListener that receives
        // onSuccess, onError and onNetworkError.
        unlockFlow = new CameraRemover(this, this);
        confirmationFlow = M2Application.getAppComponent()
            .getFingerprintAuth();
        cameraStatusRepo = M2Application.getAppComponent()
            .getConnectivityManager();
        simDataRepository = M2Application.getAppComponent().getSimCardManager();
    }

    /**
     * Undoes onResume: stops event-bus delivery, detaches the presenter, stops the firmware job
     * watch started in onResume and disposes every pending subscription.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBusHolder.BUS.unregister(this);
        cameraLifecycle.detach();
        firmwareRepository.cancelFirmwareJobs(cameraId);
        // clear() disposes the subscriptions but leaves the composite usable, so the next onResume
        // can add new ones to it. dispose() would make it reject later additions.
        disposables.clear();
    }

    /**
     * Dismisses any of the three dialogs that is still showing, so none stays on screen after the
     * activity stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (unlockDialog != null && unlockDialog.isShowing()) {
            unlockDialog.dismiss();
        }
        if (deletingDialog != null && deletingDialog.isShowing()) {
            deletingDialog.dismiss();
        }

        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    /**
     * Rebuilds the whole screen each time it comes to the foreground, because onPause dropped
     * every subscription.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registration happens before the camera check, so when the camera is missing and the
        // activity finishes, the matching unregister in onPause still applies.
        EventBusHolder.BUS.register(this);
        camera = M2Application.getCameraManager().getCameraById(cameraId);
        // A camera that was removed from the manager while this screen was in the background
        // closes the screen here, before any view work.
        if (camera == null) {
            finish();
            return;
        }
        // This local shadows the simInfo field. The field is only set by onSimInfo from
        // observeSimCard.
        SimCard simInfo = cameraStatusRepo.getCachedSimCard(cameraId);
        // A metered cached SIM turns on the motion-detection flag in the binding before any
        // network data arrives.
        if (simInfo != null && simInfo.isMetered()) {
            binding.setMotionDetectionEnabled(true);
        }

        disposables.add(M2Application.getCameraRepository().getFeatureCapabilities(camera)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::applyGeneralCapabilities,
                error -> AppLog.logDebug(LOG_TAG,
                    "getGeneralCapabilities()::Failed: " + error.getMessage())));
        binding.setNotificationsEnabled(camera.supportsDeviceTypeOption());
        disposables.add(
            cameraStatusRepo.observeWifi(cameraId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWifiStatus));
        // Uses the Wi-Fi status kept from an earlier resume. On the first resume the field is null
        // and the row does not change until observeWifi emits.
        displayWifiInfo();
        disposables.add(
            cameraStatusRepo.observeMobileStatus(cameraId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMobileStatus));
        // Set after subscribing because observeOn(mainThread) delivers the first status on a later
        // pass of the main loop. Until then the placeholder takes the Unknown path of
        // updateMobileStatus, which shows Loading, asks for a refresh and then shows the cached
        // status.
        mobileStatus = new MobileStatus(WifiStatus2.Unknown);
        updateMobileStatus();
        // Usage is loaded only when the cached SIM has an ICCID to query and is metered.
        if (simInfo != null && simInfo.getIccid() != null && simInfo.isMetered()) {
            binding.setMotionDetectionEnabled(true);
            loadSimUsage(simInfo.getIccid());
        }
        disposables.add(
            cameraStatusRepo.observeSimCard(cameraId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSimInfo));
        // Setup values
        setupViews();
        // States 1 and 2 show the online container and refresh it, and state 3 shows the
        // server-error text. Any other state leaves both containers as they were.
        switch (M2Application.getMasterManager().getNetworkState()) {
            case 1:
            case 2:
                showConnected();
                break;
            case 3:
                showServerError();
                break;
        }
        // Runs for every network state, including when the server-error container has just been
        // shown.
        updateAll();
        // The presenter gets this view only after the first refresh, so its showZone and
        // showDetectionMask calls act on rows the refresh has already filled.
        cameraLifecycle.attach(this);
        // Paired with cancelFirmwareJobs in onPause; the firmware update stream below reports the
        // progress of those jobs.
        firmwareRepository.subscribeToFirmwareJobs(cameraId);
        disposables.add(
            firmwareRepository.observeFirmwareUpdates(cameraId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFirmwareUpgradeFlow,
                    error -> AppLog.logDebug(LOG_TAG,
                        "getFirmwareUpgradeFlowable()::Failed: " + error.getMessage())));
        // Uses the zone id from the intent; if showZone later reports a different zone, the lookup
        // runs again with that zone.
        loadGeofencingState();
    }

    /**
     * The title is cleared so the toolbar shows only the layout's own views. The back arrow is
     * routed through onClick.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.activity_camera_settings_toolbar);
        toolbar.findViewById(R.id.activity_camera_settings_back_arrow)
            .setOnClickListener(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle("");
        }
    }

    /**
     * Runs on every resume, so every listener set here is attached again each time. The
     * smart-detection row starts disabled until updateMobileControls or applyDetectionCapabilities
     * enables it.
     */
    private void setupViews() {
        setupToolbar();
        setupNameField();
        setupTouchListener();
        updateMobileControls();
        LoadingButton.showText((ViewGroup) binding.offlineContainer.getRoot(), getString(R.string.Refresh));
        // The retry button in the offline container asks NetworkChangeReceiver to check the
        // connection again; the result comes back through onInternetConnectionChange.
        binding.getRoot().findViewById(R.id.layout_purple_button_view).setOnClickListener(v -> {
            NetworkChangeReceiver.checkConnection();
        });
        binding.rowMicrophone.setOnClickListener(this::onMicrophoneClick);
        binding.reconnectView.setOnClickListener(this::onDoorbellSetupClick);
        binding.removeCameraButton.setOnClickListener(this::onUnlockClick);
        binding.rowSmartDetectionType.setEnabled(false);
    }

    /**
     * Any touch on the root view commits a pending name edit through validateCameraName.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        // onTouchEvent returns false, so the root view does not consume the touch.
        binding.getRoot().setOnTouchListener(this::onTouchEvent);
    }

    /**
     * The name field uses sentence capitalisation and no suggestions. Losing focus and the Done
     * key both lead into validation.
     */
    private void setupNameField() {
        binding.cameraNameView.setInputType(
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        );
        binding.cameraNameView.clearFocus();
        binding.cameraNameView.setOnFocusChangeListener(this::onCameraNameFocusChange);
        binding.cameraNameView.setOnEditorActionListener(this::onNameEditorAction);
    }

    /**
     * Demo accounts skip the rights check and keep the layout defaults. For other accounts the
     * edit-camera right enables or disables the editable rows, and the delete right shows or hides
     * the remove button.
     */
    private void updateMobileControls() {
        if (!M2Application.getUserManager().isDemoAccount()) {
            UserRights userRights = M2Application.getConfigurationManager().getUserRights();
            boolean isEdit = userRights.isEditCamera();
            boolean isDelete = userRights.isDeleteCamera();
            binding.rowWifi.setEnabled(isEdit);
            binding.rowMobile.setEnabled(isEdit);
            binding.rowSmartDetectionType.setEnabled(isEdit);
            binding.cameraNameView.setEnabled(isEdit);
            binding.rowFirmware.setEnabled(isEdit);
            binding.rowCloud.setEnabled(isEdit);
            binding.removeCameraButton.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs for each SIM emission. It stores the card for updateMobileStatus and openSetupFlow, and
     * loads data usage for metered cards that have an ICCID.
     */
    private void onSimInfo(SimCard simInfo) throws Exception {
        this.simInfo = simInfo;
        if (simInfo.getIccid() != null && this.simInfo.isMetered()) {
            binding.setMotionDetectionEnabled(true);
            loadSimUsage(this.simInfo.getIccid());
        }
        updateMobileStatus();
    }

    /**
     * Stores the status, then redraws the Wi-Fi row from it.
     */
    private void onWifiStatus(final WifiStatus wifiStatus) throws Exception {
        this.wifiStatus = wifiStatus;
        displayWifiInfo();
    }

    /**
     * Stores the status, then redraws the mobile row from it.
     */
    private void onMobileStatus(final MobileStatus mobileStatus) throws Exception {
        this.mobileStatus = mobileStatus;
        updateMobileStatus();
    }

    /**
     * Chooses the Wi-Fi row text. Unknown shows Loading, removes the click action and asks for a
     * refresh when the camera is connected. Every other state makes the row clickable and shows
     * Off, the SSID with a signal icon, Not connected, or Unknown.
     */
    private void displayWifiInfo() {
        if (wifiStatus == null) {
            return;
        }
        ConnectivityState connStatus = wifiStatus.getStatus();
        AppLog.logVerbose(LOG_TAG, "displayLatestWifiInformation()::Connection status = " + connStatus);
        if (connStatus == ConnectivityState.Unknown) {
            showWifiText(getString(R.string.Loading));
            setWifiClickable(false);
            if (camera.isConnected()) {
                cameraStatusRepo.refreshWifiStatus(cameraId);
            }
            return;
        }
        setWifiClickable(true);
        // An explicit enabled=false wins over the connection state, so a Connected status with
        // Wi-Fi turned off reads Off. A null enabled value skips this check.
        if (wifiStatus.getEnabled() != null && !wifiStatus.isEnabled()) {
            showWifiText(getString(R.string.Off));
            return;
        }
        switch (connStatus) {
            case Connected:
                displayWifiSignal();
                break;
            case Disabled:
                showWifiText(getString(R.string.Off));
                break;
            case Disconnected:
                showWifiText(getString(R.string.NotConnected));
                break;
            default:
                showWifiText(getString(R.string.UnknownStatus));
                break;
        }
    }

    /**
     * Needs camera and mobileStatus to be set, and does nothing for cameras without
     * supportsDeviceTypeOption. Unsupported hides the row. Unknown shows Loading, requests a
     * refresh and shows the cached status. Missing SIM info asks for the SIM. Otherwise the status
     * is shown, and the row is clickable only for SIM statuses other than "Auto" and "No SIM
     * Card".
     */
    private void updateMobileStatus() {
        if (!camera.supportsDeviceTypeOption()) {
            return;
        }

        if (mobileStatus.getState() == WifiStatus2.Unsupported) {
            binding.rowMobile.setVisibility(View.GONE);
            return;
        }
        if (mobileStatus.getState() == WifiStatus2.Unknown) {
            setMobileClickable(false);
            binding.rowMobile.setSummary(getString(R.string.Loading), ColorUtils.getColor(R.color.cool_gray));
            if (camera.isConnected()) {
                cameraStatusRepo.refreshMobileStatus(cameraId);
            }
            if (camera.supportsDeviceTypeOption()) {
                displayMobileStatus(cameraStatusRepo.getCachedMobileStatus(cameraId));
            }
            return;
        }
        // With no SIM card yet, the row keeps whatever summary it already had; only the click
        // action is removed.
        if (simInfo == null) {
            setMobileClickable(false);
            if (camera.isConnected()) {
                cameraStatusRepo.refreshSimCard(cameraId);
            }
            return;
        }

        // Example: a SIM status of "PinRequired" makes the row clickable, and tapping it opens the
        // setup flow. A status of "Auto" shows the same mobile text but removes the click action.
        if (!simInfo.getStatus().equals("Auto") && !simInfo.getStatus().equals("No SIM Card")) {
            setMobileClickable(true);
            displayMobileStatus(mobileStatus);
        } else {
            setMobileClickable(false);
            displayMobileStatus(mobileStatus);
        }
    }

    /**
     * High strength uses the three-bar icon and Medium the two-bar icon. Any other strength falls
     * to the one-bar icon. The SSID is shown in dark text.
     */
    private void displayWifiSignal() {
        int signalResId;
        switch( wifiStatus.getStrength() ) {
            case High:
                signalResId = R.drawable.wifi_set_and_3;
                break;
            case Medium:
                signalResId = R.drawable.wifi_set_and_2;
                break;
            default:
                signalResId = R.drawable.wifi_set_and_1;
                break;
        }
        binding.rowWifi.setSummaryWithIcon(wifiStatus.getSsid(), ColorUtils.getColor(R.color.dark), signalResId);
        binding.rowWifi.setActive(true);
    }

    /**
     * NoSimCard, Disabled and Disconnected map to fixed dark texts, and Online goes on to the
     * signal display. Any other state shows Unknown in gray.
     */
    private void displayMobileStatus(MobileStatus mobileStatus) {
        switch (mobileStatus.getState()) {
            case NoSimCard:
                binding.rowMobile.setSummary(getString(R.string.NoSim), ColorUtils.getColor(R.color.dark));
                break;
            case Disabled:
                binding.rowMobile.setSummary(getString(R.string.Disabled), ColorUtils.getColor(R.color.dark));
                break;
            case Disconnected:
                binding.rowMobile.setSummary(getString(R.string.NotConnected), ColorUtils.getColor(R.color.dark));
                break;
            case Online:
                displayMobileSignal(mobileStatus);
                break;
            default:
                binding.rowMobile.setSummary(getString(R.string.UnknownStatus), ColorUtils.getColor(R.color.cool_gray));
                break;
        }
    }

    /**
     * The icon comes from both the generation and the level, e.g. Medium4G uses the two-bar 4G
     * icon. Unknown shows the Unknown text; any generation not listed shows Not connected, both in
     * gray. Only the listed cases reach setSummaryWithIcon with the network name.
     */
    private void displayMobileSignal(MobileStatus mobileStatus) {
        int signalResId;
        switch( mobileStatus.getGeneration() ) {
            case Low3G:
                signalResId = R.drawable.set_and_3g_1;
                break;
            case Low4G:
                signalResId = R.drawable.set_and_4g_1;
                break;
            case Medium3G:
                signalResId = R.drawable.set_and_3g_2;
                break;
            case Medium4G:
                signalResId = R.drawable.set_and_4g_2;
                break;
            case High3G:
                signalResId = R.drawable.set_and_3g_3;
                break;
            case High4G:
                signalResId = R.drawable.set_and_4g_3;
                break;
            case Unknown:
                binding.rowMobile.setSummary(getString(R.string.UnknownStatus), ColorUtils.getColor(R.color.cool_gray));
                return;
            default:
                binding.rowMobile.setSummary(getString(R.string.NotConnected), ColorUtils.getColor(R.color.cool_gray));
                return;
        }
        binding.rowMobile.setSummaryWithIcon(mobileStatus.getNetwork(), ColorUtils.getColor(R.color.dark), signalResId);
    }

    /**
     * Used for every Wi-Fi state that has no signal icon. Besides the gray text, it hides the
     * chevron.
     */
    private void showWifiText(String text) {
        binding.rowWifi.setSummary(text, ColorUtils.getColor(R.color.cool_gray));
        binding.rowWifi.setActive(true);
        binding.rowWifi.setChevronVisible(false);
    }

    private void setWifiClickable(boolean clickable) {
        binding.rowWifi.setOnClickListener(clickable ? this::onWifiClick : null);
    }

    /**
     * The row's active look follows whether it can be tapped.
     */
    private void setMobileClickable(boolean clickable) {
        binding.rowMobile.setActive(clickable);
        if (clickable) {
            binding.rowMobile.setOnClickListener(this::onMobileClick);
        } else {
            binding.rowMobile.setOnClickListener(null);
        }
    }

    private void onWifiClick(View sender) {
        openWifiList();
    }

    private void onMobileClick(View v) {
        openSetupFlow();
    }

    private void onDoorbellSetupClick(View v) {
        onDoorbellClick();
    }

    private void onMicrophoneClick(View v) {
        openMicrophone();
    }

    /**
     * Opens the Wi-Fi list for this camera, sliding in from the right.
     */
    public void openWifiList() {
        startActivityForResult(WifiListActivity.createIntent(this, camera),
            REQUEST_WIFI_LIST);
        overridePendingTransition(R.anim.activity_in_from_right,
            R.anim.activity_out_to_left);
    }

    /**
     * Only some SIM statuses open setup. "Ignored", "Unconfirmed" and "Confirmed" share one setup
     * mode, and "PinRequired" uses another. Any other status, a null status or a null card does
     * nothing.
     */
    private void openSetupFlow() {
        if (simInfo != null && simInfo.getStatus() != null) {
            Intent intent = null;
            switch (simInfo.getStatus()) {
                case "Ignored":
                case "Unconfirmed":
                case "Confirmed":
                    intent = SetupActivity.createIntentWithCamera(this,
                        9,
                        cameraId);
                    break;
                case "PinRequired":
                    intent = SetupActivity.createIntentWithCamera(this,
                        8,
                        cameraId);
                    break;
            }
            if(intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * A new dialog is built on each tap. Confirming it continues in onUnlockConfirmed.
     */
    public void showUnlockDialog() {
        unlockDialog = new RemoveCameraDialog(this, camera);
        unlockDialog.setListener(() -> CameraSettingsActivity.this.onUnlockConfirmed());
        unlockDialog.show();
    }

    /**
     * If the zone screen reported a change, back opens the home screen on the zone tab for the
     * camera's current zone and the last shown zone name, and this activity is not finished in
     * that branch. Otherwise the activity finishes. Both paths use the reverse slide animation.
     */
    @Override
    public void onBackPressed() {
        if (zoneChanged) {
            Intent intent = HomeActivity.createZoneTabIntent(this,
                2,
                camera.getZoneId(),
                zoneName);
            startActivity(intent);
        } else {
            finish();
        }
        overridePendingTransition(R.anim.activity_in_from_left,
            R.anim.activity_out_to_right);
    }

    /**
     * Returns false so the touch is not consumed and child views still receive it.
     */
    private boolean onTouchEvent(View view, MotionEvent motionEvent) {
        validateCameraName();
        return false;
    }

    /**
     * Only the Done action triggers validation. Returning false leaves the editor's default
     * handling in place.
     */
    private boolean onNameEditorAction(TextView textView, int actionIdm, KeyEvent event) {
        if (actionIdm == EditorInfo.IME_ACTION_DONE) {
            validateCameraName();
        }
        return false;
    }

    /**
     * Resets the error display to its neutral state before FieldValidator reacts to the focus
     * change.
     */
    private void onCameraNameFocusChange(View view, boolean hasFocus) {
        showNameError();
        FieldValidator.validateOnFocus(appContext,
            hasFocus,
            FieldValidator.FieldType.NAME_FIELD,
            null,
            binding.cameraNameView,
            binding.cameraNameUnderline,
            binding.cameraNameError,
            null,
            2,
            32);
    }

    /**
     * Acts only while the name field has focus. Because focus is cleared before validating,
     * further touches or Done presses do nothing until the user edits again. A name that passes
     * FieldValidator.validate but fails isValidName gets the special-characters message; one that
     * passes both is sent to the server.
     */
    public void validateCameraName() {
        AppLog.logWarning(LOG_TAG, "validateCameraName: ");
        if (binding.cameraNameView.hasFocus()) {
            // Reset error colour
            showNameError();
            // hide keyboard
            KeyboardUtils.hideKeyboard(this);
            // remove text selection then clear focus
            binding.cameraNameView.setSelection(0);
            binding.cameraNameView.clearFocus();
            // validate
            boolean valid = FieldValidator.validate(appContext,
                binding.cameraNameView,
                null,
                binding.cameraNameUnderline,
                binding.cameraNameError,
                FieldValidator.FieldType.NAME_FIELD,
                false,
                2,
                32);
            if (valid) {
                if (FieldValidator.isValidName(binding.cameraNameView.getText().toString())) {
                    saveCameraNameToServer();
                } else {
                    showNameErrorMessage(getString(R.string.CameraNameSpecialCharactersError));
                }
            }
        }
    }

    /**
     * Neutral look: gray underline and hidden error, with the default message already set for the
     * next time the error is shown.
     */
    public void showNameError() {
        binding.cameraNameUnderline.setBackgroundResource(R.color.light_gray);
        binding.cameraNameError.setVisibility(View.INVISIBLE);
        binding.cameraNameError.setText(getString(R.string.CameraNameError));
    }

    /**
     * Error look: red underline and a visible message.
     */
    public void showNameErrorMessage(String message) {
        binding.cameraNameUnderline.setBackgroundResource(R.color.red);
        binding.cameraNameError.setText(message);
        binding.cameraNameError.setVisibility(View.VISIBLE);
    }

    /**
     * The database is written first, then the cached Camera, then the field. If setTag throws,
     * the cache and the field keep their old values.
     */
    private void saveCameraName(long id, String name) throws Exception {
        M2Application.getEventManager()
            .setTag(id, name);
        // Store new name in cache
        camera.setName(name);
        binding.cameraNameView.setText(name);
        binding.cameraNameView.clearFocus();
    }

    /**
     * On a network error the field quietly goes back to the cached name. On any other error the
     * typed text stays and a server-error message is shown.
     */
    public void onNameSaveError(Throwable t) {
        if (KeyboardUtils.isNetworkError(t)) {
            showNameError();
            binding.cameraNameView.setText(camera.getName());
            binding.cameraNameView.clearFocus();
        } else {
            showNameErrorMessage(getString(R.string.ServerError));
        }
    }

    /**
     * Sends a fresh Camera that holds only the id and the new name. On completion saveCameraName
     * stores the same captured name, so edits made while the request runs do not change what is
     * saved.
     */
    public void saveCameraNameToServer() {
        String name = binding.cameraNameView.getText().toString();
        long cameraId = camera.getCameraId();
        Camera update = new Camera();
        update.setName(name);
        update.setCameraId(cameraId);
        disposables.add(
            cameraSettingsRepo.renameCamera(update)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> saveCameraName(cameraId, name), this::onNameSaveError));
    }

    /**
     * The geofencing state is reloaded only when the reported zone differs from the current one,
     * and the field is set first so the reload queries the new zone. The label update goes through
     * runOnUiThread.
     */
    @Override
    public void showZone(long zoneId, String zoneName) {
        if (zoneId != this.zoneId) {
            this.zoneId = zoneId;
            loadGeofencingState();
        }
        runOnUiThread(() -> showZoneName(zoneId, zoneName));
    }

    /**
     * Rebinds the zone row click to the zone passed in, so the zone screen always opens for the
     * zone last shown.
     */
    private void showZoneName(final long zoneId, final String zoneName) {
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        binding.rowZone.setSummary(zoneName, ColorUtils.getColor(R.color.dark));
        binding.rowZone.setOnClickListener(v -> {
            openZoneSettings(zoneId);
        });
    }

    private void openZoneSettings(long zoneId) {
        startActivityForResult(ZoneSettingsActivity.createIntent(this, zoneId, cameraId),
            REQUEST_ZONE_SETTINGS);
    }

    /**
     * Two results are handled. A zone update sets zoneChanged. For the PermissionHelper request,
     * RESULT_OK asks CameraRemover to remove the camera without showing the loading dialog, and
     * any other result dismisses the unlock dialog. Other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ZONE_SETTINGS && resultCode == RESULT_ZONE_UPDATED) {
            zoneChanged = true;
        } else if (requestCode == PermissionHelper.REQUEST_CODE) {
            boolean success = (resultCode == RESULT_OK);
            AppLog.logInfo(LOG_TAG, "onActivityResult()::Unlocked=" + success);
            if (success) {
                unlockFlow.requestRemove(cameraId, null, true);
            } else {
                if (unlockDialog != null) {
                    unlockDialog.dismiss();
                }
            }
        }
    }

    /**
     * Common refresh used by onResume, showConnected and Complete camera events. It reloads the
     * mode, network rows, firmware, snapshot, cloud, microphone, name, video settings and advanced
     * rows.
     */
    public void updateAll() {
        loadCameraMode();
        displayWifiInfo();
        updateMobileStatus();
        refreshFirmwareStatus();
        loadSnapshot();
        subscribeSubscriptionRights();
        subscribeMicStatus();
        // The name is not overwritten while the user is editing it.
        if (!binding.cameraNameView.hasFocus()) {
            // Set camera name after getting camera.
            binding.cameraNameView.setText(camera.getName());
        }
        loadSubscriptionAndSettings();
        setupAdvancedVideoSettings();
        setupAdvancedCameraInfo();
    }

    /**
     * The advanced info row is always enabled and opens the advanced camera info screen.
     */
    private void setupAdvancedCameraInfo() {
        binding.rowAdvancedCameraSettings.setEnabled(true);
        binding.rowAdvancedCameraSettings.setChevronVisible(true);
        binding.rowAdvancedCameraSettings.setOnClickListener(this::openAdvancedCameraInfo);
    }

    /**
     * The advanced video row is made visible and enabled on every refresh.
     */
    private void setupAdvancedVideoSettings() {
        binding.rowAdvancedVideoSettings.setVisibility(View.VISIBLE);
        binding.rowAdvancedVideoSettings.setEnabled(true);
        binding.rowAdvancedVideoSettings.setChevronVisible(true);
        binding.rowAdvancedVideoSettings.setOnClickListener(this::openAdvancedVideo);
    }

    /**
     * Fetches the camera from the server and hands its arm status, previous mode and recording
     * mode to applyCameraMode.
     */
    private void loadCameraMode() {
        disposables.add(
            cameraSettingsRepo.getCamera(camera.getCameraId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyCameraMode,
                    error -> AppLog.logError(LOG_TAG, "getCameraMode", error)));
    }

    /**
     * Every arm status other than Private counts as enabled, including null.
     */
    private boolean isCameraEnabled(Camera camera) {
        return camera.getArmStatus() != Camera.ZaltaRio.Private;
    }

    /**
     * The three fields are copied into the cached camera first, because updateCameraEnabledState,
     * getDefaultPrivacyType and showModelOptions read them from that cache.
     */
    private void applyCameraMode(Camera update) {
        camera.setArmStatus(update.getArmStatus());
        camera.setPreviousMode(update.getPreviousMode());
        camera.setRecordingMode(update.getRecordingMode());
        // The checked state is set before the listener is attached, so on the first load the
        // initial value does not reach setPrivacyMode.
        binding.cameraEnableButton.setSwitchChecked(isCameraEnabled(update));
        binding.cameraEnableButton.setSwitchListener(this::onPrivacySwitchChanged);
        binding.rowRecording.setOnClickListener(this::onZaltaRioClick);
        updateCameraEnabledState(isCameraEnabled(update));
        showModelOptions();
    }

    /**
     * The row is enabled only when the camera is enabled and the user has both the edit-camera and
     * edit-schedule rights; demo accounts use the camera state alone. Example: an enabled camera
     * without the edit-schedule right gives a disabled row with gray text. A null arm status shows
     * an empty summary.
     */
    private void updateCameraEnabledState(boolean cameraEnabled) {
        if (!M2Application.getUserManager().isDemoAccount()) {
            UserRights userRights = M2Application.getConfigurationManager().getUserRights();
            boolean isEdit = userRights.isEditCamera();
            boolean isChangeZaltaRio = userRights.isEditSchedule();
            cameraEnabled = isEdit && isChangeZaltaRio && cameraEnabled;
        }
        binding.rowRecording.setEnabled(cameraEnabled);
        binding.rowRecording.setActive(cameraEnabled);
        Camera.ZaltaRio zaltaRio = camera.getArmStatus();
        String zaltaRioName = (zaltaRio != null) ? getString(zaltaRio.getTranslatedId()) : "";
        // A private camera shows the mode it returns to when enabled
        String summary = (zaltaRio == Camera.ZaltaRio.Private)
            ? getString(getDefaultPrivacyType().getTranslatedId())
            : zaltaRioName;
        int color = ColorUtils.getColor(cameraEnabled ? R.color.dark : R.color.cool_gray);
        binding.rowRecording.setSummary(summary, color);
    }

    private void openFirmwareSettings() {
        startActivity(FirmwareSettingsActivity.createIntent(this, cameraId));
    }

    /**
     * Passes the current detection mask so the detections screen opens with the same bits.
     */
    private void openDetections() {
        startActivity(CameraDetectionsActivity.createIntent(this, cameraId, enabledDetectionsMask));
        overridePendingTransition(R.anim.activity_in_from_right,
            R.anim.activity_out_to_left);
    }

    /**
     * Without a snapshot the image view keeps its current image.
     */
    private void loadSnapshot() {
        if (camera.getSnapshot() != null) {
            binding.cameraImageView.setImageBitmap(camera.getSnapshot());
        }
    }

    /**
     * The microphone state is fetched from the server on every refresh; a failure shows Unknown
     * and makes the row inactive.
     */
    private void subscribeMicStatus() {
        disposables.add(
            M2Application.getServerApi().getAuthHeaders()
                .getMicrophone(cameraId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showMicState, this::onMicError));
    }

    /**
     * The summary reads On or Off from the toggle, in dark text.
     */
    private void showMicState(FeatureToggle toggle) throws Exception {
        String summary = getString((toggle.isEnabled()) ? R.string.On : R.string.Off);
        binding.rowMicrophone.setSummary(summary, ColorUtils.getColor(R.color.dark));
        binding.rowMicrophone.setActive(true);
    }

    private void onMicError(Throwable error) throws Exception {
        AppLog.logDebug(LOG_TAG, "displayMicState()::Failed: " + error.getMessage());
        binding.rowMicrophone.setSummary(getString(R.string.UnknownStatus), ColorUtils.getColor(R.color.cool_gray));
        binding.rowMicrophone.setActive(false);
    }

    /**
     * Passes the camera's cached audio flag to the microphone screen.
     */
    private void openMicrophone() {
        startActivity(MicrophoneActivity.createIntent(this, cameraId, camera.getAudioEnabled()));
        overridePendingTransition(R.anim.activity_in_from_right,
            R.anim.activity_out_to_left);
    }

    /**
     * There is no observeOn here, so showRecordingDays and onSubscriptionError run on whichever
     * thread loadItem delivers on.
     */
    private void subscribeSubscriptionRights() {
        disposables.add(
            M2Application.getCameraManager().loadItem(cameraId)
                .subscribe(this::showRecordingDays, this::onSubscriptionError)
        );
    }

    /**
     * Example: 7 recording days with no subscription gives "7" plus the days label. With a
     * subscription whose type name is N it gives "N - 7" plus the days label.
     */
    private void showRecordingDays(Camera camera) throws Exception {
        int recordingDays = camera.getDaysOfRecordings();
        String type = (cameraStatus != null)
            ? cameraStatus.getSubscriptionType()
            .name()
            : null;

        String summary = (TextUtils.isEmpty(type))
            ? String.format(Locale.getDefault(), "%d %s", recordingDays, getString(R.string.days))
            : String.format(Locale.getDefault(), "%s - %d %s", type, recordingDays,
                getString(R.string.days));

        binding.rowCloud.setSummary(summary, ColorUtils.getColor(R.color.dark));
    }

    private void onSubscriptionError(Throwable error) throws Exception {
        AppLog.logDebug(LOG_TAG, "getSubscriptionRights()::Failed: " + error.getMessage());
        String summary = getString(R.string.Error);
        binding.rowCloud.setSummary(summary, ColorUtils.getColor(R.color.dark));
    }

    /**
     * Three outcomes. During a firmware update that has an event, only the progress text is shown.
     * When an update is available, the row becomes clickable with an update icon. Otherwise the
     * cached version is shown, or fetched from the server when the cache has none.
     */
    private void refreshFirmwareStatus() {
        FirmwareUpdateEvent evt = camera.getFirmwareUpdateEvent();
        if (camera.getCameraState() == CameraLinkState.UpdatingFirmware && evt != null) {
            showFirmwareUpdateProgress(evt);
            return;
        }
        LabelStore store = M2Application.getFirmwareCache();
        String firmware = store.getCurrentVersion(cameraId);
        if (store.isUpdateAvailable(camera)) {
            binding.rowFirmware.setOnClickListener(this::onFirmwareClick);
            binding.rowFirmware.setSummaryWithIcon(getString(R.string.UpdateAvailable),
                ColorUtils.getColor(R.color.light),
                R.drawable.ic_firmware_upgrade_notification);
            binding.rowFirmware.setActive(true);
            if (TextUtils.isEmpty(firmware)) {
                // This fetch only fills the cache; it has no observeOn and does not change the
                // row, which keeps the update-available summary.
                disposables.add(
                    M2Application.getServerApi()
                        .getUserService()
                        .getFirmwareInfo(cameraId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(info -> store.setFirmware(cameraId, info),
                            error -> AppLog.logDebug(LOG_TAG,
                                "getFirmware()::Failed: " + error.getMessage())));
            }
        } else if (TextUtils.isEmpty(firmware)) {
            // No update and no cached version: the version is fetched off the main thread and
            // shown on it.
            disposables.add(
                M2Application.getServerApi()
                    .getUserService()
                    .getFirmwareInfo(cameraId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(info -> onFirmwareLoaded(store, info), this::onFirmwareError));
        } else {
            showFirmwareVersion(firmware);
        }
    }

    /**
     * The fetched info is cached before display, so the next refresh takes the cached-version
     * branch. An empty version shows Unknown.
     */
    private void onFirmwareLoaded(LabelStore store, FirmwareVersionWrapper info) throws Exception {
        AppLog.logWarning(LOG_TAG, "getFirmware()::" + info);
        store.setFirmware(cameraId, info);
        String firmware = info.getCurrentVersion();
        if (TextUtils.isEmpty(firmware)) {
            showUnknownFirmwareStatus();
        } else {
            showFirmwareVersion(firmware);
        }
    }

    private void onFirmwareError(Throwable error) throws Exception {
        AppLog.logDebug(LOG_TAG, "getFirmware()::Failed: " + error.getMessage());
        showUnknownFirmwareStatus();
    }

    private void showUnknownFirmwareStatus() {
        binding.rowFirmware.setSummary(getString(R.string.UnknownStatus), ColorUtils.getColor(R.color.cool_gray));
        binding.rowFirmware.setActive(false);
    }

    /**
     * Version rows are inactive; only the update-available case makes the firmware row active.
     */
    private void showFirmwareVersion(String version) {
        binding.rowFirmware.setSummary(version, ColorUtils.getColor(R.color.dark));
        binding.rowFirmware.setActive(false);
    }

    /**
     * Initializing and Uploading show Downloading, and Upgrading and Restarting show Installing.
     * Any other status leaves the summary as it was. Formatting with "%s" returns the Downloading
     * text unchanged.
     */
    private void showFirmwareUpdateProgress(FirmwareUpdateEvent evt) {
        binding.rowFirmware.setActive(false);
        switch (evt.getStatus()) {
            case Initializing:
            case Uploading:
                String progress = String.format("%s", getString(R.string.Downloading));
                binding.rowFirmware.setSummary(progress, ColorUtils.getColor(R.color.cool_gray));
                break;
            case Upgrading:
            case Restarting:
                binding.rowFirmware.setSummary(getString(R.string.Installing), ColorUtils.getColor(R.color.cool_gray));
                break;
        }
    }

    private void onFirmwareClick(View v) {
        openFirmwareSettings();
    }

    /**
     * The options are the names of all RecordingMode values in declaration order. The summary
     * shows the translated id of the camera's current mode.
     */
    private void showModelOptions() {
        int primaryDark = ColorUtils.getColor(R.color.dark);
        binding.rowMode.setEnabled(true);
        binding.rowMode.setSummary(getString(camera.getRecordingMode().getTranslatedId()), primaryDark);

        List<String> options = new ArrayList<>();
        for (Camera.RecordingMode recordingMode : Camera.RecordingMode.values()) {
            options.add(recordingMode.name());
        }
        // runOnUiThread runs the action at once when it is already on the main thread, as it is
        // when called from applyCameraMode.
        runOnUiThread(() -> setupModeClick(options));
    }

    private void setupModeClick(List<String> options) {
        binding.rowMode.setOnClickListener(v -> openCameraModeOptions(options, v));
    }

    /**
     * The active option is the name of the current mode, taken from the cached camera when the row
     * is tapped.
     */
    private void openCameraModeOptions(List<String> options, View sender) {
        openVideoSettingDetails(5, options, camera.getRecordingMode().name(), false);
    }

    /**
     * Common entry point to the detail screen. The int selects which setting it edits, and
     * useSlider is true only for bandwidth.
     */
    private void openVideoSettingDetails(int videoSetting, List<String> availableOptions, String activeOption, boolean useSlider) {
        startActivity(VideoSettingDetailsActivity.createIntent(this, cameraId, videoSetting, availableOptions, activeOption, useSlider));
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    /**
     * Each source falls back to an empty default on error, so one failure does not discard the
     * other. zip runs the combiner on the thread of the later source, which is why applySettings
     * posts its listener setup with runOnUiThread.
     */
    private void loadSubscriptionAndSettings() {
        disposables.add(
            Single.zip(M2Application.getCameraRepository().loadProfile(cameraId)
                    .onErrorReturnItem(new StreamProfiles()),
                cameraSettingsRepo
                    .getFootageSettings(cameraId)
                    .onErrorReturnItem(new VideoConfig()),
                (options, settings) -> applyCapabilitiesSettings(options, settings))
                .subscribe());
    }

    /**
     * zip needs a value from its combiner; the TRUE returned here is discarded by the bare
     * subscribe().
     */
    private Boolean applyCapabilitiesSettings(StreamProfiles options, VideoConfig settings) throws Exception {
        applySettings(options, settings);
        return Boolean.TRUE;
    }

    /**
     * Takes the active values from the record-video settings. Example: frame rate 30 and bit rate
     * 2000 become the strings "30" and "2000". A profile set with exactly one key disables the
     * resolution row; otherwise the row becomes clickable with all the keys as options.
     */
    private void applySettings(StreamProfiles options, VideoConfig settings) {
        int primaryDark = ColorUtils.getColor(R.color.dark);
        VideoConfig.VideoSettings videoSettings = settings.getRecordVideo();
        String activeResolution = videoSettings.getResolution();
        String activeFrameRate = Integer.toString(videoSettings.getFrameRate());
        String activeBandwidth = Integer.toString(videoSettings.getMaxBitRate());
        binding.rowResolution.setSummary(activeResolution, primaryDark);
        if (options.getProfileKeys()
                .size() == 1) {
            binding.rowResolution.setEnabled(false);
        } else {
            runOnUiThread(() -> setupCapabilityButton(options, activeResolution));
        }
        // The frame rates of the active resolution become strings, e.g. [15, 30] gives ["15",
        // "30"]. fromIterable over a list emits synchronously, so blockingGet returns without
        // waiting.
        List<String> frameRates = Observable.fromIterable(options.getResolution(activeResolution)
                .getFrameRates())
            .map(frameRate -> Integer.toString(frameRate))
            .toList()
            .blockingGet();
        runOnUiThread(() -> setupDisplayOptions(activeFrameRate,
            primaryDark,
            frameRates,
            activeBandwidth));
    }

    /**
     * The frame-rate row offers only the rates of the active resolution. The bandwidth summary is
     * the label built for the active bit-rate string among bandwidthOptions.
     */
    private void setupDisplayOptions(String activeFrameRate,
        int primaryDark,
        List<String> frameRates,
        String activeBandwidth) {
        binding.rowFps.setEnabled(true);
        binding.rowFps.setSummary(activeFrameRate, primaryDark);
        binding.rowFps.setOnClickListener(v -> openFrameRateOptions(frameRates,
            activeFrameRate,
            v));
        String bandwidthSummary = VideoSettings.buildOptionLabels(getApplicationContext(),
            8,
            VideoSettings.bandwidthOptions()).get(activeBandwidth);
        binding.rowBandwidth.setEnabled(true);
        binding.rowBandwidth.setSummary(bandwidthSummary, primaryDark);
        binding.rowBandwidth.setOnClickListener(v -> openRecordingOption(activeBandwidth, v));
    }

    /**
     * Enables the resolution row and binds its click to the profile list and active resolution
     * captured at load time.
     */
    private void setupCapabilityButton(StreamProfiles options, String activeResolution) {
        binding.rowResolution.setEnabled(true);
        binding.rowResolution.setOnClickListener(v -> onResolutionClick(options,
            activeResolution,
            v));
    }

    private void onResolutionClick(StreamProfiles options, String activeResolution, View v) {
        openVideoSettingDetails(6,
            options.getProfileKeys(),
            activeResolution,
            false);
    }

    /**
     * Opens the detail screen with the frame rates captured at load time.
     */
    private void openFrameRateOptions(List<String> frameRates, String activeOption, View v) {
        openVideoSettingDetails(7, frameRates, activeOption, false);
    }

    /**
     * Bandwidth is the only setting that opens with a slider; its options come from VideoSettings
     * and not from the camera profiles.
     */
    private void openRecordingOption(String activeOption, View sender) {
        openVideoSettingDetails(8, VideoSettings.bandwidthOptions(), activeOption, true);
    }

    /**
     * getAndSet consumes the suppression flag left by restoreSwitch, so a programmatic revert is
     * skipped once; any other change goes to setPrivacyMode.
     */
    private void onPrivacySwitchChanged(CompoundButton sender, boolean isEnabled) {
        if (!suppressSwitchCallback.getAndSet(false)) {
            setPrivacyMode(isEnabled);
        }
    }

    /**
     * Switching on restores the default privacy type, which is the previous mode or Custom;
     * switching off sets Private. Success updates the recording row, and failure flips the switch
     * back.
     */
    private void setPrivacyMode(final boolean isEnabled) {
        disposables.add(
            M2Application.getCameraManager().updateItem(camera.getCameraId(),
                    isEnabled ? getDefaultPrivacyType() : Camera.ZaltaRio.Private)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> setCameraEnabledUi(isEnabled),
                    throwable -> onEnableCameraError(isEnabled, throwable)));
    }

    /**
     * Example: with no previous mode stored, enabling the camera uses Custom.
     */
    private Camera.ZaltaRio getDefaultPrivacyType() {
        return (camera.getPreviousMode() != null) ? camera.getPreviousMode() : Camera.ZaltaRio.Custom;
    }

    private void setCameraEnabledUi(final boolean isEnabled) throws Exception {
        updateCameraEnabledState(isEnabled);
    }

    /**
     * Reverts to the opposite of the requested value, which is the state before the user toggled.
     */
    private void onEnableCameraError(final boolean isEnabled, Throwable t) throws Exception {
        AppLog.logDebug(LOG_TAG, "enableCamera()::Failed: " + t.getMessage());
        restoreSwitch(!isEnabled);
    }

    /**
     * The flag is set before setSwitchChecked so the listener call that follows sees it.
     */
    private void restoreSwitch(boolean isChecked) {
        suppressSwitchCallback.set(true);
        binding.cameraEnableButton.setSwitchChecked(isChecked);
    }

    /**
     * Replaces every settings section with the upgrading container and marks the camera offline
     * for the detection rows. Example: progress 42 is shown as "42%", formatted with Locale.US.
     * The install stages blank the progress text; other statuses leave both texts unchanged.
     */
    private void showFirmwareUpgradeUi(FirmwareUpdateEvent evt) {
        cameraOffline.set(true);
        binding.cameraEnableButton.setVisibility(View.GONE);
        binding.textNetworkSettingsLabel.setVisibility(View.INVISIBLE);
        binding.containerNetworkSettings.setVisibility(View.GONE);
        binding.textCameraSettingsLabel.setVisibility(View.GONE);
        binding.containerCameraSettings.setVisibility(View.GONE);
        binding.textDetectionSettingsLabel.setVisibility(View.GONE);
        binding.containerDetectionSettings.setVisibility(View.GONE);
        binding.textNotificationSettingsLabel.setVisibility(View.GONE);
        binding.containerNotificationSettings.setVisibility(View.GONE);
        binding.textVideoSettingsLabel.setVisibility(View.GONE);
        binding.containerVideoSettings.setVisibility(View.GONE);
        binding.textSchedulingSettingsLabel.setVisibility(View.GONE);
        binding.containerSchedulingSettings.setVisibility(View.GONE);
        binding.textStorageSettingsLabel.setVisibility(View.GONE);
        binding.containerStorageSettings.setVisibility(View.GONE);
        binding.containerUpgradingFirmware.setVisibility(View.VISIBLE);
        switch (evt.getStatus()) {
            case Initializing:
            case Uploading: {
                binding.textUpgradingFirmwareStatus.setText(R.string.DownloadingFirmware);
                binding.textUpgradingFirmwareProgress.setText(String.format(Locale.US,
                    "%d%%",
                    evt.getProgress()));
                break;
            }
            case Upgrading:
            case Restarting:
            case Ping: {
                binding.textUpgradingFirmwareStatus.setText(R.string.InstallingFirmware);
                binding.textUpgradingFirmwareProgress.setText("");
                break;
            }
        }
        binding.cameraOfflineLayout.setVisibility(View.GONE);
        binding.reconnectView.setVisibility(View.GONE);
        binding.removeCameraButton.setVisibility(View.GONE);
    }

    /**
     * Chooses the online or offline layout from the cached camera's connection flag.
     */
    private void updateCameraVisibility() {
        if (camera.isConnected()) {
            showOnlineUi();
        } else {
            showOfflineUi();
        }
    }

    /**
     * The network section uses sectionVisibility instead of VISIBLE, so it stays hidden when
     * applyGeneralCapabilities found no reason to show it.
     */
    private void showOnlineUi() {
        cameraOffline.set(false);
        binding.cameraEnableButton.setVisibility(View.VISIBLE);
        binding.textNetworkSettingsLabel.setVisibility(sectionVisibility);
        binding.containerNetworkSettings.setVisibility(sectionVisibility);
        binding.textCameraSettingsLabel.setVisibility(View.VISIBLE);
        binding.containerCameraSettings.setVisibility(View.VISIBLE);
        binding.textDetectionSettingsLabel.setVisibility(View.VISIBLE);
        binding.containerDetectionSettings.setVisibility(View.VISIBLE);
        binding.textNotificationSettingsLabel.setVisibility(View.VISIBLE);
        binding.containerNotificationSettings.setVisibility(View.VISIBLE);
        binding.textVideoSettingsLabel.setVisibility(View.VISIBLE);
        binding.containerVideoSettings.setVisibility(View.VISIBLE);
        binding.textSchedulingSettingsLabel.setVisibility(View.VISIBLE);
        binding.containerSchedulingSettings.setVisibility(View.VISIBLE);
        binding.textStorageSettingsLabel.setVisibility(View.VISIBLE);
        binding.containerStorageSettings.setVisibility(View.VISIBLE);
        binding.containerUpgradingFirmware.setVisibility(View.GONE);
        binding.cameraOfflineLayout.setVisibility(View.GONE);
        binding.reconnectView.setVisibility(View.GONE);
        binding.removeCameraButton.setVisibility(View.VISIBLE);
    }

    /**
     * Here the network section depends only on supportsDeviceTypeOption. The reconnect view is
     * shown when either device-type check passes and is otherwise left as it was. The remove
     * button stays visible.
     */
    private void showOfflineUi() {
        cameraOffline.set(true);
        binding.cameraEnableButton.setVisibility(View.GONE);
        if (camera.supportsDeviceTypeOption()) {
            binding.textNetworkSettingsLabel.setVisibility(View.VISIBLE);
            binding.containerNetworkSettings.setVisibility(View.VISIBLE);
        } else {
            binding.textNetworkSettingsLabel.setVisibility(View.GONE);
            binding.containerNetworkSettings.setVisibility(View.GONE);
        }
        binding.textCameraSettingsLabel.setVisibility(View.GONE);
        binding.containerCameraSettings.setVisibility(View.GONE);
        binding.textDetectionSettingsLabel.setVisibility(View.GONE);
        binding.containerDetectionSettings.setVisibility(View.GONE);
        binding.textNotificationSettingsLabel.setVisibility(View.GONE);
        binding.containerNotificationSettings.setVisibility(View.GONE);
        binding.textVideoSettingsLabel.setVisibility(View.GONE);
        binding.containerVideoSettings.setVisibility(View.GONE);
        binding.textSchedulingSettingsLabel.setVisibility(View.GONE);
        binding.containerSchedulingSettings.setVisibility(View.GONE);
        binding.textStorageSettingsLabel.setVisibility(View.GONE);
        binding.containerStorageSettings.setVisibility(View.GONE);
        binding.containerUpgradingFirmware.setVisibility(View.GONE);
        binding.cameraOfflineLayout.setVisibility(View.VISIBLE);
        if (camera.supportsDeviceTypeSetting() || camera.supportsDeviceType()) {
            binding.reconnectView.setVisibility(View.VISIBLE);
        }
        binding.removeCameraButton.setVisibility(View.VISIBLE);
    }

    /**
     * Example: a Wi-Fi capable camera that is connected gets a visible network section, while the
     * same camera offline gets GONE unless it supports the device-type option, which always forces
     * VISIBLE. The cloud flag in the binding follows isRecordAudio.
     */
    private void applyGeneralCapabilities(FeatureCapabilities capabilities) {
        boolean isWifiEnabled = capabilities.isWifi();
        sectionVisibility = (isWifiEnabled || camera.supportsDeviceTypeOption()) && camera.isConnected()
            ? View.VISIBLE
            : View.GONE;
        if (camera.supportsDeviceTypeOption()) {
            sectionVisibility = View.VISIBLE;
        }
        wifiVisibility = (capabilities.isWifi()) ? View.VISIBLE : View.GONE;
        binding.textNetworkSettingsLabel.setVisibility(sectionVisibility);
        binding.containerNetworkSettings.setVisibility(sectionVisibility);
        binding.rowWifi.setVisibility(wifiVisibility);
        binding.setCloudEnabled(capabilities.isRecordAudio());
    }

    /**
     * Failures are only printed, and the usage views keep their previous values.
     */
    private void loadSimUsage(String iccid) {
        disposables.add(simDataRepository.getDataUsage(iccid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showSimDataUsage, Throwable::printStackTrace));
    }

    /**
     * Example: 2000 max bytes with 500 used gives 75.0, shown as 75. 10 days left of 30 gives
     * 33.3, which the int cast truncates to 33.
     */
    private void showSimDataUsage(SimDataUsage info) {
        binding.leftMb.setText(info.getRemainingMbText());
        binding.maxMb.setText(String.format("/%s", info.getMaxMbText()));
        binding.daysLeft.setText(String.valueOf(info.getDaysUntilCycleReset()));

        float dataPercentLeft = ((float) (info.getMaxBytes() - info.getUsedBytes()) / info.getMaxBytes() * 100);
        int dataLeft = (int) dataPercentLeft;

        float daysLeftPercent = ((float) info.getDaysUntilCycleReset() / info.getDaysInMonth()) * 100;
        int daysLeft = (int) daysLeftPercent;

        binding.progressCircleDataLeft.setProgress(dataLeft);
        binding.progressCircleDaysLeft.setProgress(daysLeft);
    }

    /**
     * Delivered on the main thread. Events that are null or belong to another camera are ignored.
     * Complete updates the visibility and runs the full refresh, Snapshot reloads the image,
     * Firmware redraws the firmware row, and other types do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraUpdate(final CameraUpdateEvent cameraUpdateEvent) {
        if (cameraUpdateEvent == null) {
            return;
        }
        if (cameraUpdateEvent.getCameraId() != cameraId) {
            return;
        }
        switch (cameraUpdateEvent.getType()) {
            case Complete:
                updateCameraVisibility();
                updateAll();
                break;
            case Snapshot:
                loadSnapshot();
                break;
            case Firmware:
                refreshFirmwareStatus();
                break;
        }
    }

    /**
     * Reacts only to Camera collection changes. If this camera is no longer in the manager, the
     * unlock dialog is closed and the screen leaves through onBackPressed, so a pending zone
     * change still opens the home tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectionUpdate(final EventCategory collectionUpdateType) {
        if (collectionUpdateType != EventCategory.Camera) {
            return;
        }
        if (isCameraMissing()) {
            if (unlockDialog != null && unlockDialog.isShowing()) {
                unlockDialog.dismiss();
            }
            onBackPressed();
        }
    }

    /**
     * Checks the manager by the cached camera's id, not by the id from the intent.
     */
    private boolean isCameraMissing() {
        return !M2Application.getCameraManager()
            .contains(camera.getCameraId());
    }

    /**
     * Online, Offline and ServerDown map to the three container states; any other value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInternetConnectionChange(final ConnectionState internetConnectionEvent) {
        switch (internetConnectionEvent) {
            case Online:
                showConnected();
                break;
            case Offline:
                showNoInternet();
                break;
            case ServerDown:
                showServerError();
                break;
        }
    }

    /**
     * Hides the settings, shows the offline container with the no-internet text and closes a
     * showing unlock dialog.
     */
    public void showNoInternet() {
        binding.onlineContainer.setVisibility(View.INVISIBLE);
        binding.offlineContainer.noInternetText.setText(R.string.NoInternetConnection);
        binding.offlineContainer.getRoot().setVisibility(View.VISIBLE);

        if( unlockDialog != null && unlockDialog.isShowing() ) {
            unlockDialog.dismiss();
        }
    }

    /**
     * Same as showNoInternet except for the server-error text.
     */
    public void showServerError() {
        binding.onlineContainer.setVisibility(View.INVISIBLE);
        binding.offlineContainer.noInternetText.setText(R.string.ServerError);
        binding.offlineContainer.getRoot().setVisibility(View.VISIBLE);

        if( unlockDialog != null && unlockDialog.isShowing() ) {
            unlockDialog.dismiss();
        }
    }

    /**
     * Shows the online container again and re-runs visibility and the full refresh, so data missed
     * while offline is reloaded.
     */
    public void showConnected() {
        binding.offlineContainer.getRoot().setVisibility(View.INVISIBLE);
        binding.onlineContainer.setVisibility(View.VISIBLE);
        updateCameraVisibility();
        updateAll();
    }

    private void openAdvancedVideo(View sender) {
        Intent intent = AdvancedVideoSettingsActivity.createIntent(this, cameraId);
        startActivity(intent);
        this.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    private void openAdvancedCameraInfo(View sender) {
        Intent intent = AdvancedCameraInfoActivity.createIntent(this, cameraId);

        startActivity(intent);
        this.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    private void openZaltaRio() {
        startActivity(SwitchZaltaRioActivity.newIntent(this, cameraId));
        this.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    /**
     * Handles only the views whose listener is this activity: the back arrow from setupToolbar and
     * the retry button. Other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_camera_settings_back_arrow: {
                onBackPressed();
                break;
            }
            case R.id.layout_purple_button_view:
                NetworkChangeReceiver.checkConnection();
                break;
        }
    }

    private void onZaltaRioClick(View v) {
        openZaltaRio();
    }

    private void onUnlockClick(View v) {
        showUnlockDialog();
    }

    /**
     * With a temporary token, deletion starts at once. Otherwise the fingerprint dialog has to
     * succeed first, and its callback then starts the deletion.
     */
    private void onUnlockConfirmed() {
        if( M2Application.getAuthorizationManager().hasTemporaryToken() ) {
            deleteCamera();
        } else {
            confirmationFlow.showDialog(this,
                new FingerprintCallbackAdapter() {
                    @Override
                    public void onSucceeded() {
                        super.onSucceeded();
                        CameraSettingsActivity.deleteCameraNow(
                            CameraSettingsActivity.this);
                    }
                });
        }
    }

    /**
     * Static entry point that lets the anonymous fingerprint callback call the private
     * deleteCamera on the given activity.
     */
    public static void deleteCameraNow(CameraSettingsActivity self) {
        self.deleteCamera();
    }

    /**
     * The loading dialog is shown before the request and stays until onSuccess finishes the
     * activity or onError dismisses it.
     */
    private void deleteCamera() {
        deletingDialog = new LoadingDialogBuilder(this)
            .enableDimBackground()
            .setMessage(getString(R.string.DeletingCamera))
            .build();
        deletingDialog.show();
        unlockFlow.requestRemove(camera.getCameraId(), null, true);
    }

    /**
     * A successful removal closes the screen.
     */
    @Override
    public void onSuccess() {
        finish();
    }

    /**
     * Closes the loading dialog first, then shows the SDK error's general and detail messages in
     * the error dialog.
     */
    @Override
    public void onError(MobileSdkError error) {
        if (deletingDialog != null && deletingDialog.isShowing()) {
            deletingDialog.dismiss();
        }
        showErrorDialog(error.getGeneralMessage(), error.getDetailMessage());
    }

    @Override
    public void onNetworkError() {

    }

    private void openSmartDetections() {
        startActivity(SmartDetectionsActivity.createIntent(this, cameraId, enabledDetectionsMask));
        overridePendingTransition(R.anim.activity_in_from_right,
            R.anim.activity_out_to_left);
    }

    /**
     * Opens geofencing with the current zone id, which showZone may have replaced.
     */
    private void openGeofencing(View view) {
        startActivity(GeofencingActivity.createIntent(this, zoneId, cameraId));
    }

    /**
     * A finished event, or a camera that is back to Connected, restores the normal layout and
     * hands the event and camera name to the upgrade navigator. Any other event shows the upgrade
     * layout with its progress.
     */
    private void onFirmwareUpgradeFlow(FirmwareUpdateEvent evt) throws Exception {
        if (evt.isFinished()
            || camera.getCameraState()
            .equals(CameraLinkState.Connected)) {
            updateCameraVisibility();
            firmwareUpgradeNavigator.openPage(this, evt, camera.getName());
        } else {
            showFirmwareUpgradeUi(evt);
        }
    }

    /**
     * The mask is stored first, because both the summary and the capability callback read the
     * field.
     */
    @Override
    public void showDetectionMask(int mask) {
        this.enabledDetectionsMask = mask;
        // Show summary on (local) page
        updateDetectionsSummary();
        // Check capabilities
        disposables.add(M2Application.getCameraRepository().loadDefaults()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::applyDetectionCapabilities));
        binding.rowCameraDetectionType.setActive(false);
        // While the offline or upgrading layout is showing, all three detection rows are hidden.
        if (cameraOffline.get()) {
            binding.rowDetectionAreas.setVisibility(View.GONE);
            binding.rowSmartDetectionType.setVisibility(View.GONE);
            binding.rowCameraDetectionType.setVisibility(View.GONE);
        }
    }

    /**
     * Without smart-detection support the row is left as setupViews or the rights check left it.
     * Example: mask 0x30 shows Person, 0x10 shows Object, and a mask without 0x10 shows Disabled
     * in gray.
     */
    private void applyDetectionCapabilities(ClvrSupport capabilities) {
        if (capabilities.isClvrEnabled()) {
            binding.rowSmartDetectionType.setVisibility(View.VISIBLE);
            binding.rowSmartDetectionType.setEnabled(true);
            binding.rowSmartDetectionType.setActive(true);
            binding.rowSmartDetectionType.setOnClickListener(this::onSmartDetectionsClick);
            // 0x10: smart detection on, 0x20: person class
            if ((enabledDetectionsMask & 0x10) == 0x10) {
                int res = ((enabledDetectionsMask & 0x20) == 0x20)
                    ? R.string.Person
                    : R.string.Object;
                binding.rowSmartDetectionType.setSummary(getString(res), ColorUtils.getColor(R.color.dark));
            } else {
                binding.rowSmartDetectionType.setSummary(getString(R.string.Disabled), ColorUtils.getColor(R.color.cool_gray));
            }
        }
    }

    private void onSmartDetectionsClick(View v) {
        openSmartDetections();
    }

    private void onDetectionsClick(View v) {
        openDetections();
    }

    /**
     * Labels are added in a fixed order, bit 2, then 4, then 1, then 8, whatever order the bits
     * have. Example: mask 0x07 lists video motion, infrared and sound, joined by commas. A mask
     * with none of these bits shows Disabled in gray.
     */
    private void updateDetectionsSummary() {
        String summary = "";
        if ((enabledDetectionsMask & 2) == 2) {
            summary += appendDetectionLabel(summary, R.string.VideoMotion);
        }
        if ((enabledDetectionsMask & 4) == 4) {
            summary += appendDetectionLabel(summary, R.string.Infrared);
        }
        if ((enabledDetectionsMask & 1) == 1) {
            summary += appendDetectionLabel(summary, R.string.Sound);
        }
        if ((enabledDetectionsMask & 8) == 8) {
            summary += appendDetectionLabel(summary, R.string.VideoDoorbell);
        }
        binding.rowDetectionAreas.setEnabled(true);
        binding.rowDetectionAreas.setActive(true);
        binding.rowDetectionAreas.setOnClickListener(this::onDetectionsClick);
        if (summary.isEmpty()) {
            binding.rowDetectionAreas.setSummary(getString(R.string.Disabled), ColorUtils.getColor(R.color.cool_gray));
        } else {
            binding.rowDetectionAreas.setSummary(summary, ColorUtils.getColor(R.color.dark));
        }
    }

    /**
     * The comma is added only when the summary already has text, so the first label has no leading
     * separator.
     */
    private String appendDetectionLabel(String summary, int labelId) {
        return (summary.isEmpty() ? "" : ", ") + getString(labelId);
    }

    /**
     * Cameras with the device-type option go through the troubleshooting wizard launch; all other
     * cameras open the doorbell wizard.
     */
    private void onDoorbellClick() {
        if (camera.supportsDeviceTypeOption()) {
            new WizardLaunchParams(zoneId, cameraId, true).launch(this);
        } else {
            startActivity(DoorbellWizardActivity.createIntentWithCamera(this, zoneId, cameraId));
        }
    }

    /**
     * Any error dialog already showing is closed first, so only one is visible at a time. The OK
     * button closes the new one.
     */
    private void showErrorDialog(String title, String message) {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        errorDialog = new AlertDialogBuilder(this).setTitle(title)
            .setOkText(getString(R.string.GotIt))
            .setOkListener(() -> dismissErrorDialog())
            .setMessage(message)
            .useBottomLayout()
            .setCancelable(true)
            .build();
        errorDialog.show();
    }

    private void dismissErrorDialog() {
        errorDialog.dismiss();
    }

    /**
     * Chain: find the area by zoneId, ask whether geofencing is active and set FLAG_GEOFENCE, ask
     * whether it is locked and set FLAG_GEOFENCE_LOCKED on the main thread. The AtomicInteger
     * carries the bits from one step to the next. Any failure, including a missing area, shows
     * FLAG_NO_AREA alone. Example: active true and locked false give 1, which shows On with the
     * switch unchecked.
     */
    private void loadGeofencingState() {
        AtomicInteger flags = new AtomicInteger(NO_FLAGS);
        disposables.add(geofencingRepository.findById(zoneId)
            .flatMap(area -> requestGeofencingSettings(area))
            .flatMap(state -> updateGeofencingFlag(flags, state))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(state -> applyGeofencingFlag(flags, state),
                error -> onGeofencingError(error)));
    }

    /**
     * The area that was found is not used; reaching this step is what lets the active query run.
     */
    private SingleSource<Boolean> requestGeofencingSettings(RegisteredArea area) throws Exception {
        return geofencingRepository.isActive(cameraId);
    }

    /**
     * Example: the flags start at 0, so active true gives 1 and active false leaves 0, since
     * clearing an unset bit changes nothing.
     */
    private SingleSource<Boolean> updateGeofencingFlag(AtomicInteger flags, Boolean state) throws Exception {
        int current = flags.get();
        flags.set(state ? current | FLAG_GEOFENCE : current & MASK_CLEAR_GEOFENCE);
        return geofencingRepository.isLocked(cameraId);
    }

    /**
     * Example: flags 1 with locked true gives 3, which shows On with the notifications switch
     * checked.
     */
    private void applyGeofencingFlag(AtomicInteger flags, Boolean state) throws Exception {
        int current = flags.get();
        applyGeofencingMask(state ? current | FLAG_GEOFENCE_LOCKED : current & MASK_CLEAR_LOCKED);
    }

    /**
     * Logs the error and shows both rows in the no-area state, hiding any partial result.
     */
    private void onGeofencingError(Throwable error) throws Exception {
        AppLog.logDebug(LOG_TAG, "refreshGeofencingUi()::Failed: " + error.getMessage());
        applyGeofencingMask(FLAG_NO_AREA);
    }

    /**
     * Three outcomes: no area gives an empty summary and a disabled notifications row with the
     * no-area text. Geofencing on gives a usable switch checked from the lock bit. Geofencing off
     * gives a disabled row with the geofencing-off text. The switch is set before its listener is
     * attached.
     */
    private void applyGeofencingMask(int flags) {
        boolean noAreaSet = ((flags & FLAG_NO_AREA) == FLAG_NO_AREA);
        boolean showGeofencing = ((flags & FLAG_GEOFENCE) == FLAG_GEOFENCE);
        boolean enableNotifications = ((flags & FLAG_GEOFENCE_LOCKED) == FLAG_GEOFENCE_LOCKED);
        binding.rowGeofencing.setEnabled(true);
        binding.rowGeofencing.setActive(true);
        binding.rowGeofencing.setOnClickListener(this::openGeofencing);
        if (noAreaSet) {
            binding.rowGeofencing.setSummary("", ColorUtils.getColor(R.color.dark));
            binding.rowGeofencingNotifications.setEnabled(false);
            binding.rowGeofencingNotifications.setSummary(getString(R.string.NoAreaSet),
                ColorUtils.getColor(R.color.cool_gray));
        } else {
            String summary = getString(showGeofencing ? R.string.On : R.string.Off);
            binding.rowGeofencing.setSummary(summary, ColorUtils.getColor(R.color.dark));
            if (showGeofencing) {
                binding.rowGeofencingNotifications.setEnabled(true);
                binding.rowGeofencingNotifications.showSwitch();
                binding.rowGeofencingNotifications.setSwitchChecked(enableNotifications);
                binding.rowGeofencingNotifications.setSwitchListener(this::onGeofencingSwitchChanged);
            } else {
                binding.rowGeofencingNotifications.setEnabled(false);
                binding.rowGeofencingNotifications.setSummary(getString(R.string.GeofencingOff),
                    ColorUtils.getColor(R.color.cool_gray));
            }
        }
    }

    /**
     * Writes the new lock state for this camera. The subscription is not added to disposables, so
     * onPause does not cancel it; failures are only logged.
     */
    private void onGeofencingSwitchChanged(CompoundButton sender, boolean isChecked) {
        geofencingRepository.updateLocked(cameraId, isChecked).subscribe(() -> { },
            error -> AppLog.logDebug(LOG_TAG, "updateLocked()::Failed: " + error.getMessage()));
    }
}
