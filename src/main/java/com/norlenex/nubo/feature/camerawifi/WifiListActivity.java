/*
 * Shows one camera's Wi-Fi state and lets the user switch Wi-Fi on or off, pull to rescan, connect
 * to networks and forget them. onCreate resolves the camera from the intent id and, only when it
 * exists, builds the presenter and runs initialize. initialize fetches capabilities to decide
 * whether the switch is shown, then wires the list, the pull-to-refresh and the back arrow. The
 * presenter is attached in onResume and detached in onPause. onPause also closes dialogs and
 * clears the Rx subscriptions. Results arrive through the WifiNetworksView callbacks, which close
 * the progress dialog and then update views or open an alert. All alerts share the dialogError
 * field, and progress dialogs share loadingDialog.
 */
package com.norlenex.nubo.feature.camerawifi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.core.content.ContextCompat;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.WifiStatus;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActivity;

import app.device.store.PolicyStore;
import app.device.store.DeviceRepo;
import app.taldalio.device.Camera;
import app.taldalio.device.Subscription;
import camera.status.model.capabilities.WifiCapabilities;
import nubo.camera.status.ConnectivityState;
import app.databinding.WifiListBinding;
import ui.wifi.dialog.WifiPasswordDialog;
import ui.wifi.presenter.WifiListPresenter;
import app.wifi.list2.WifiNetworkAdapter;
import app.wifi.view.WifiNetworksView;
import app.ui.dialog.AlertDialogBuilder;
import app.ui.dialog.LoadingDialogBuilder;
import app.ui.callback.ActionCallback;
import app.log.AppLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import retrofit2.HttpException;

public class WifiListActivity extends BaseTrackedActivity implements WifiNetworksView {
    private static final String TAG = "WifiListActivity";
    /**
     * Holds the capability subscriptions. clear() in onPause cancels them but keeps the container
     * usable for later adds.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private PolicyStore capabilityService;
    private DeviceRepo wifiManager;
    private WifiListPresenter presenter;
    private WifiNetworkAdapter wifiAdapter;
    /**
     * The most recently shown alert or password dialog. Every dismiss helper closes whatever this
     * holds at that moment.
     */
    private Dialog dialogError;
    private long cameraId;
    private Camera camera;
    private WifiListBinding binding;
    /**
     * Decides only whether tapping the current-network row opens the forget dialog; see
     * setupSwitchListener.
     */
    private boolean wifiSupported;
    /**
     * May be null when no subscription is found for the camera. Both showProgress and
     * updateSwitchVisibility treat null like a subscription that is not StreamForFree.
     */
    private Subscription subscription;
    /**
     * Null whenever no progress dialog is pending. It is set by showProgressDialog and cleared by
     * dismissLoadingDialog.
     */
    private Dialog loadingDialog;

    /**
     * Static accessors used by the anonymous pull-to-refresh task in setupScrollListener.
     */
    public static boolean isListScrollable(WifiListActivity wifiListActivity, View view) {
        return wifiListActivity.canScrollUp(view);
    }

    public static void triggerRefresh(WifiListActivity wifiListActivity) {
        wifiListActivity.refreshNetworks();
    }

    public static WifiListBinding getBinding(WifiListActivity wifiListActivity) {
        return wifiListActivity.binding;
    }

    public static Intent createIntent(Context context, Camera camera) {
        Intent intent = new Intent(context, WifiListActivity.class);
        // Only the camera id travels in the intent; onCreate looks the camera up again from it.
        intent.putExtra("CAMERA_ID", camera.getCameraId());
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_wifi_list);
        // A missing extra gives -1, which leads to a null camera and an immediate finish.
        cameraId = getIntent().getLongExtra("CAMERA_ID", -1L);
        camera = M2Application.getCameraManager().getCameraById(cameraId);
        if (camera == null) {
            finish();
        } else {
            wifiSupported = camera.supportsDeviceTypeOption();
            capabilityService = M2Application.getCameraRepository();
            wifiManager = M2Application.getAppComponent().getConnectivityManager();
            presenter = new WifiListPresenter(M2Application.getServerApi().getAuthHeaders(), cameraId);
            subscription = M2Application.getSubscriptionRepository().findByCameraId(cameraId);
            // Keeps the display awake while this screen is in front, since scans and connection
            // attempts can take a while.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            initialize();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching in onResume and detaching in onPause limits presenter callbacks to the time
        // the screen is in the foreground.
        presenter.attach(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        presenter.detach();
        // Both dialog kinds are closed and the pending capability requests are cancelled, so no
        // callback touches views after pause.
        dismissDialog();
        dismissLoadingDialog();
        disposables.clear();
    }

    private void initialize() {
        setupBackButton();
        // The switch is shown or hidden from the capability result. A failed fetch goes through
        // onCapabilitiesError, which hides the switch.
        disposables.add(capabilityService.getWifiCapabilities(camera)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyCapabilities, throwable -> onCapabilitiesError(throwable)));
        setupSwitchListener();
        setupRecyclerView();
        setupScrollListener();
    }

    private void forgetCurrentWifi() {
        // Uses the cached status of the camera's current connection as the network to forget.
        forgetWifi(wifiManager.getCachedWifiStatus(cameraId));
    }

    private void forgetWifi(WifiStatus wifiStatus) {
        showProgressDialog(getString(R.string.Forgetting));
        presenter.disconnectNetwork(wifiStatus);
    }

    private void connect(WifiStatus wifiStatus) {
        showProgressDialog(getString(R.string.Connecting));
        presenter.connectNetwork(wifiStatus);
    }

    private void showCameraNotConnected() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this).setTitle(getString(R.string.Error)).setMessage(getString(R.string.CameraNotConnectedToMobile)).setCancelable(true).setOkText(getString(R.string.Continue)).setOkListener(this::dismissCameraError).enableDimBackground().useBottomLayout();
        presentDialog(builder);
    }

    @Override
    public void hideProgress() {
        AppLog.logWarning(TAG, "onNoMobileConnectionError()::");
        dismissLoadingDialog();
        binding.switchEnable.setEnabled(true);
        binding.switchEnable.setChecked(wifiManager.getCachedWifiStatus(cameraId).isEnabled());
        showCameraNotConnected();
    }

    @Override
    public void onNetworkSelected(WifiStatus network) {
        AppLog.logWarning(TAG, "onConnectedNetworkUpdate()::" + network);
        if (isConnected(network)) {
            binding.textCurrentNetworkLabel.setVisibility(View.VISIBLE);
            binding.rowCurrentNetwork.getRoot().setVisibility(View.VISIBLE);
            showConnectedNetwork(network);
        } else {
            binding.textCurrentNetworkLabel.setVisibility(View.GONE);
            binding.rowCurrentNetwork.getRoot().setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgress(boolean enable) {
        AppLog.logWarning(TAG, "onStatusChanged()::" + enable);
        hideLoadingAnimation();
        dismissLoadingDialog();
        binding.switchEnable.setEnabled(true);
        binding.switchEnable.setChecked(enable);
        if (enable) {// enabled: refresh scan
            binding.textMessage.setVisibility(View.GONE);
            binding.recyclerNetworks.setVisibility(View.VISIBLE);
            refreshNetworks();
        } else {// disabled: clear scan
            // For example, a null subscription gives the no-network message, while any other type
            // than StreamForFree gives the turn-on hint.
            if (subscription != null && subscription.getSubscriptionType() != Subscription.SubscriptionType.StreamForFree) {
                showWifiDisabledMessage();
            } else {
                showNoNetworkMessage();
            }
            binding.recyclerNetworks.setVisibility(View.GONE);
            presenter.stopScanTask();
        }
    }

    @Override
    public void showScanning() {
        // Runs on the UI thread. It only re-shows a loading dialog that was built for an action and
        // not dismissed since. With none, it does nothing.
        runOnUiThread(this::showLoadingDialog);
    }

    @Override
    public void showEmpty() {
        AppLog.logWarning(TAG, "onDisconnectedFromNetwork()::");
        dismissLoadingDialog();
        // The camera's Wi-Fi status is refreshed before the screen closes.
        M2Application.getAppComponent().getConnectivityManager().refreshWifiStatus(cameraId);
        finish();
    }

    @Override
    public void showNetworkDetails(WifiStatus network) {
        AppLog.logWarning(TAG, "onConnectedToNetwork()::" + network);
        dismissLoadingDialog();
        if (isConnected(network)) {
            binding.textCurrentNetworkLabel.setVisibility(View.VISIBLE);
            binding.rowCurrentNetwork.getRoot().setVisibility(View.VISIBLE);
            showConnectedNetwork(network);
        } else {
            binding.textCurrentNetworkLabel.setVisibility(View.GONE);
            binding.rowCurrentNetwork.getRoot().setVisibility(View.GONE);
        }

        showWifiSetupSuccess();
    }

    @Override
    public void showPasswordDialog(String network, String errorMessage) {
        AppLog.logWarning(TAG, "onConnectToUnknownNetworkError()::" + errorMessage);
        // Removes the network with that id from the adapter's list, then shows the given error
        // text in an alert.
        dismissLoadingDialog();
        wifiAdapter.forgetNetworkById(network);
        showErrorDialog(errorMessage);
    }

    @Override
    public void showError(Throwable throwable) {
        AppLog.logVerbose(TAG, "onForgetError()::" + throwable.getMessage());
        dismissLoadingDialog();
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.code() == 409) {
                showErrorDialog(getString(R.string.CannotForgetLastKnownWifi));
                return;
            }
        } else if (throwable instanceof IllegalArgumentException) {
            String errorMsg = String.format("%s\n[%s]", getString(R.string.AnErrorOccuredPleaseTryAgainLater), throwable.getMessage());
            showErrorDialog(errorMsg);
            return;
        }

        showSetupError();
    }

    @Override
    public void showMessage(String errorMessage) {
        AppLog.logWarning(TAG, "onUnknownError()::" + errorMessage);
        // Like hideProgress, it returns the switch to the cached state, but then shows the
        // supplied message.
        dismissLoadingDialog();
        binding.switchEnable.setEnabled(true);
        binding.switchEnable.setChecked(wifiManager.getCachedWifiStatus(cameraId).isEnabled());
        showErrorDialog(errorMessage);
    }

    @Override
    public void hideLoading() {
        AppLog.logWarning(TAG, "onConnectError()::");
        // Resets the switch to the cached state and shows the Wi-Fi setup error alert.
        dismissLoadingDialog();
        binding.switchEnable.setEnabled(true);
        binding.switchEnable.setChecked(wifiManager.getCachedWifiStatus(cameraId).isEnabled());
        showWifiSetupError();
    }

    @Override
    public void showNetworks(List<WifiStatus> networkList, boolean hasSource) {
        AppLog.logWarning(TAG, "onWifiListFetched()::" + networkList.size() + "::" + hasSource);
        // The list may be delivered off the UI thread, so the view update is posted.
        runOnUiThread(() -> this.updateWifiList(hasSource, networkList));
    }

    private void updateWifiList(boolean hasSource, List<WifiStatus> networkList) {
        // The adapter always receives the list, but the spinner stops only when hasSource is true.
        // An empty list with hasSource false changes neither the message nor the list visibility.
        // A non-empty list always hides the message and shows the list.
        if (hasSource) {
            hideLoadingAnimation();
        }

        wifiAdapter.setNetworks(networkList);
        if (networkList.isEmpty()) {
            if (hasSource) {
                showNoNetworkMessage();
                binding.recyclerNetworks.setVisibility(View.GONE);
            }
        } else {
            binding.textMessage.setVisibility(View.GONE);
            binding.recyclerNetworks.setVisibility(View.VISIBLE);
        }

    }

    private void showLoadingDialog() {
        // Never builds a dialog; it only re-shows an existing one that is currently hidden.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Dropped once dismissed, so a later job never brings it back with its old text.
            loadingDialog = null;
        }
    }

    private void showConnectedNetwork(WifiStatus connectedNetwork) {
        binding.rowCurrentNetwork.textWifiNetworkName.setText(connectedNetwork.getSsid());
        binding.rowCurrentNetwork.icWifiNetworkCheck.setVisibility(View.VISIBLE);
        binding.rowCurrentNetwork.icWifiNetworkEncryption.setVisibility(connectedNetwork.isEncrypted() ? View.VISIBLE : View.GONE);
        binding.rowCurrentNetwork.icWifiNetworkStrength.setVisibility(View.VISIBLE);

        // Maps strength to one of three icons. Unknown uses INVISIBLE instead of GONE, so the icon
        // keeps its space in the row.
        switch (connectedNetwork.getStrength()) {
            case High:
                binding.rowCurrentNetwork.icWifiNetworkStrength.setImageResource(R.drawable.wifi_set_and_3);
                break;
            case Medium:
                binding.rowCurrentNetwork.icWifiNetworkStrength.setImageResource(R.drawable.wifi_set_and_2);
                break;
            case Low:
                binding.rowCurrentNetwork.icWifiNetworkStrength.setImageResource(R.drawable.wifi_set_and_1);
                break;
            case Unknown:
                binding.rowCurrentNetwork.icWifiNetworkStrength.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void replaceWifi(int position) {
        // Both networks are captured at tap time. The choice between the replace dialog and the
        // direct path is made after the capabilities arrive.
        WifiStatus connectedNetwork = wifiManager.getCachedWifiStatus(cameraId);
        WifiStatus selectedNetwork = wifiAdapter.getNetwork(position);
        disposables.add(capabilityService.getWifiCapabilities(camera)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cameraCapabilities -> replaceWifiIfNeeded(connectedNetwork, selectedNetwork, cameraCapabilities), throwable -> {
                    AppLog.logDebug(TAG, "replaceWifi()::Failed: " + throwable.getMessage());
                    showErrorDialog(getString(R.string.AnErrorOccuredPleaseTryAgainLater));
                }));
    }

    private void refreshNetworks() {
        // Each pull-to-refresh adds a new capability request. On failure the spinner is stopped
        // and a generic error is shown.
        disposables.add(capabilityService.getWifiCapabilities(camera)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleCapabilities, throwable -> {
                    AppLog.logDebug(TAG, "refreshNetworks()::Failed: " + throwable.getMessage());
                    hideLoadingAnimation();
                    showErrorDialog(getString(R.string.AnErrorOccuredPleaseTryAgainLater));
                }));
    }

    private void handleCapabilities(WifiCapabilities cameraCapabilities) throws Exception {
        // Scans only when the camera reports that it can scan; otherwise the no-network message is
        // shown and no spinner starts.
        if (cameraCapabilities.isScanForAvailableWifi()) {
            showLoadingAnimation();
            presenter.startScan();
        } else {
            AppLog.logWtf(TAG, "getWifiCapabilities()::isScanForAvailableWifi = false");
            showNoNetworkMessage();
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onWifiToggled(CompoundButton buttonView, boolean isChecked) {
        // Acts only when the switch differs from the cached Wi-Fi state, so programmatic
        // setChecked calls that match the cache are ignored. The switch stays disabled until a
        // result callback re-enables it.
        if (wifiManager.getCachedWifiStatus(cameraId).isEnabled() != isChecked) {
            binding.switchEnable.setEnabled(false);
            int resource = R.string.EnablingWifi;
            if (!isChecked) {
                resource = R.string.DisablingWifi;
            }

            showProgressDialog(getString(resource));
            presenter.setWifiEnabled(isChecked);
        }
    }

    private boolean isConnected(@NonNull WifiStatus connectedNetwork) {
        // All three conditions are needed: for example, enabled with state Connected but an empty
        // SSID counts as not connected.
        return connectedNetwork.isEnabled() && connectedNetwork.getStatus() == ConnectivityState.Connected && !TextUtils.isEmpty(connectedNetwork.getSsid());
    }

    //region dialogs
    private void showConnectDialog(WifiStatus wifiStatus) {
        // Used for networks that are not encrypted, so there is no message body and OK connects
        // with an empty password.
        AlertDialogBuilder builder = new AlertDialogBuilder(this)
                .setTitle(wifiStatus.getSsid())
                .setMessage("")
                .setCancelable(true)
                .setOkText(getString(R.string.Connect))
                .setOkListener(() -> connectWithoutPassword(wifiStatus))
                .useBottomLayout();
        presentDialog(builder);
    }

    private void showErrorDialog(String message) {
        presentDialog(new AlertDialogBuilder(this)
                .setTitle(getString(R.string.SomethingWentWrong))
                .setMessage(message)
                .setCancelable(true)
                .setOkText(getString(R.string.GotIt))
                .setOkListener(this::dismissErrorDialog)
                .enableDimBackground()
                .useBottomLayout());
    }

    private void showSetupError() {
        presentDialog(new AlertDialogBuilder(this)
                .setTitle(getString(R.string.SomethingWentWrong))
                .setMessage(getString(R.string.SomethingWentWrongWhileSettingUpWiFi))
                .setCancelable(true)
                .setOkText(getString(R.string.GotIt))
                .setOkListener(this::dismissSetupError)
                .enableDimBackground()
                .useBottomLayout());
    }

    private void showForgetDialog() {
        presentDialog(new AlertDialogBuilder(this)
                .setTitle(getString(R.string.AreYouSureQuestionMark))
                .setMessage(getString(R.string.YouAreTryingToForget))
                .setCancelable(true)
                .enableCancelButton()
                .setOkText(getString(R.string.Forget))
                .enableDimBackground()
                .useBottomLayout()
                .setOkListener(this::forgetCurrentWifi));
    }

    private void showWifiSetupError() {
        presentDialog(new AlertDialogBuilder(this)
                .setTitle(getString(R.string.SomethingWentWrongWhileSettingUpWiFi))
                .setMessage(getString(R.string.WeWereUnableToMakeAWiFiConnection))
                .setCancelable(true)
                .setOkText(getString(R.string.GotIt))
                .setOkListener(this::dismissWifiSetupError)
                .enableDimBackground()
                .useBottomLayout());
    }

    private void showKnownNetworkDialog(WifiStatus wifiStatus) {
        presentDialog(new AlertDialogBuilder(this)
                .setTitle(wifiStatus.getSsid())
                .setMessage(getString(R.string.KnownNetwork))
                .setCancelable(true)
                .setOkText(getString(R.string.Forget))
                .setOkListener(() -> forgetKnownWifi(wifiStatus))
                .enableCancelButton()
                .enableDimBackground()
                .useBottomLayout());
    }

    private void showKnownNetworkConnectDialog(WifiStatus wifiStatus) {
        presentDialog(new AlertDialogBuilder(this)
                .setTitle(wifiStatus.getSsid())
                .setMessage(getString(R.string.KnownNetwork))
                .setOkText(getString(R.string.Connect))
                .setOkListener(() -> connectKnownWifi(wifiStatus))
                .setCancelable(true)
                .enableCancelButton()
                .setCancelText(getString(R.string.Forget))
                .setCancelListener(() -> onForgetWifi(wifiStatus))
                .enableDimBackground()
                .useBottomLayout());
    }

    private void showWifiSetupSuccess() {
        presentDialog(new AlertDialogBuilder(this)
                .setTitle(getString(R.string.WiFiSetupSuccessful))
                .setMessage(getString(R.string.YouCanNowUnplugTheNetworkCable))
                .setCancelable(true)
                .setOkText(getString(R.string.GotIt))
                .setOkListener(this::dismissWifiSetupSuccess)
                .enableDimBackground()
                .useBottomLayout());
    }

    private void showReplaceWifiDialog(WifiStatus wifiStatus, String ssid) {
        // The current SSID fills both format arguments of the message.
        String message = String.format(getString(R.string.YourCameraIsCurrentlyConnectedToNetwork), ssid, ssid);
        presentDialog(new AlertDialogBuilder(this)
                .setTitle(getString(R.string.ReplaceWiFi))
                .setMessage(message)
                .setOkText(getString(R.string.Continue))
                .setOkListener(() -> connectAfterReplace(wifiStatus))
                .enableCancelButton()
                .setCancelText(getString(R.string.Cancel))
                .setCancelListener(this::dismissReplaceDialog)
                .enableDimBackground()
                .useBottomLayout());
    }

    private void presentDialog(AlertDialogBuilder builder) {
        // Building and showing always happen on the UI thread, whatever thread the caller runs on.
        runOnUiThread(() -> showBuiltDialog(builder));
    }

    private void showProgressDialog(String message) {
        // Each call builds a fresh dialog and stores it in loadingDialog. The result callbacks
        // then close it through dismissLoadingDialog.
        loadingDialog = new LoadingDialogBuilder(this)
                .enableDimBackground()
                .setMessage(message)
                .build();

        loadingDialog.show();
    }

    private void showBuiltDialog(AlertDialogBuilder builder) {
        // Overwrites dialogError with the newest alert, so later dismiss helpers act on this one.
        dialogError = builder.build();
        dialogError.show();
    }

    private void dismissDialog() {
        // Guarded because onPause can run before any alert has been shown.
        if (dialogError != null) {
            dialogError.dismiss();
        }
    }

    // endregion

    //region methods to hide dialogs
    private void dismissErrorDialog() {
        // Reached only from an alert's OK listener, after showBuiltDialog has set dialogError.
        dialogError.dismiss();
    }

    private void dismissCameraError() {
        dialogError.dismiss();
    }
    //endregion

    private void showNoNetworkMessage() {
        // The no-network text is aligned to the start, unlike the centered Wi-Fi-off hint below.
        binding.textMessage.setText(getString(R.string.NoNetworkAvailable));
        binding.textMessage.setGravity(Gravity.START);
        binding.textMessage.setVisibility(View.VISIBLE);
    }

    private void showWifiDisabledMessage() {
        binding.textMessage.setText(getString(R.string.PleaseTurnOnOff));
        binding.textMessage.setGravity(Gravity.CENTER);
        binding.textMessage.setVisibility(View.VISIBLE);
    }

    private void connectToNetwork(WifiStatus network, String password) {
        showProgressDialog(getString(R.string.Connecting));
        presenter.connectWithPassword(network, password);
    }

    private void hideLoadingAnimation() {
        // The view is hidden first, so it is gone even when the drawable is not an
        // AnimationDrawable and stop is skipped.
        binding.icLoading.setVisibility(View.GONE);

        try {
            AnimationDrawable animation = (AnimationDrawable) binding.icLoading.getDrawable();
            animation.stop();
        } catch (ClassCastException ex) {
            AppLog.logDebug(TAG, "dismissLoadingAnimation()::Failed: " + ex.getMessage());
            // not an animation drawable
        }
    }

    private void showLoadingAnimation() {
        binding.icLoading.setVisibility(View.VISIBLE);

        try {
            // setVisible(true, false) is called before start so the frames begin from a visible
            // drawable. If the cast fails, the view is hidden again and no static image is left on
            // screen.
            AnimationDrawable animation = (AnimationDrawable) binding.icLoading.getDrawable();
            animation.setVisible(true, false);
            animation.start();
        } catch (ClassCastException ex) {
            AppLog.logDebug(TAG, "showLoadingAnimation()::Failed: " + ex.getMessage());
            binding.icLoading.setVisibility(View.GONE);
            // not an animation drawable
        }
    }

    // region listeners


    private boolean canScrollUp(View view) {
        // A negative direction asks about scrolling upward, so this is true whenever the list is
        // not at its top.
        return view.canScrollVertically(-1);
    }

    private void onConnectedNetworkClicked(View v) {
        onForgetRequested();
    }

    private void onForgetRequested() {
        showForgetDialog();
    }

    private void onForgetWifi(WifiStatus wifiStatus) {
        forgetWifi(wifiStatus);
    }

    private void connectWithoutPassword(WifiStatus wifiStatus) {
        // Open networks connect through the same password path with an empty string.
        connectToNetwork(wifiStatus, "");
    }

    private void connectAfterReplace(WifiStatus wifiStatus) {
        // After the replace confirmation, the flow continues into the same visibility-based
        // dialogs as a direct tap.
        handleWifiStatus(wifiStatus);
    }

    private void connectWithPassword(WifiStatus wifiStatus, String password) {
        connectToNetwork(wifiStatus, password);
    }

    private void forgetKnownWifi(WifiStatus wifiStatus) {
        forgetWifi(wifiStatus);
    }

    private void connectKnownWifi(WifiStatus wifiStatus) {
        connect(wifiStatus);
    }

    private void dismissReplaceDialog() {
        dialogError.dismiss();
    }

    private void dismissWifiSetupError() {
        dialogError.dismiss();
    }

    private void dismissWifiSetupSuccess() {
        dialogError.dismiss();
    }

    private void dismissSetupError() {
        dialogError.dismiss();
    }

    private void handleWifiTap(WifiStatus wifiStatus) {
        if (wifiStatus.isEncrypted()) {
            showWifiPasswordDialog(wifiStatus);
        } else {
            showConnectDialog(wifiStatus);
        }
    }

    private void showWifiPasswordDialog(WifiStatus wifiStatus) {
        // Stored in dialogError so onPause closes it. Submitting it goes through the password
        // connect path.
        dialogError = new WifiPasswordDialog(this, wifiStatus, password -> connectWithPassword(wifiStatus, password));
        dialogError.show();
    }

    private void replaceWifiIfNeeded(WifiStatus connectedNetwork, WifiStatus selectedNetwork, WifiCapabilities cameraCapabilities) throws Exception {
        // The replace dialog appears only when the camera is connected and cannot keep several
        // networks. For example, a connected camera that saves multiple networks goes straight to
        // handleWifiStatus.
        if (connectedNetwork.isConnected() && !cameraCapabilities.isSaveMultipleWifi()) {
            showReplaceWifiDialog(selectedNetwork, connectedNetwork.getSsid());
        } else {
            handleWifiStatus(selectedNetwork);
        }
    }

    // endregion

    private void handleWifiStatus(WifiStatus selectedNetwork) {
        // A null selection is ignored. Visibility 1 leads to the tap path, 2 to the known-network
        // forget dialog and 3 to the connect-or-forget dialog; any other value does nothing.
        if (selectedNetwork != null) {
            switch (selectedNetwork.getVisibility()) {
                case 1:
                    handleWifiTap(selectedNetwork);
                    break;
                case 2:
                    showKnownNetworkDialog(selectedNetwork);
                    break;
                case 3:
                    showKnownNetworkConnectDialog(selectedNetwork);
                    break;
            }
        }
    }

    private void setupSwitchListener() {
        // Without support, the listener is null, so tapping the current-network row does nothing.
        binding.rowCurrentNetwork.getRoot().setOnClickListener(wifiSupported ? this::onConnectedNetworkClicked : null);
    }

    private void setupScrollListener() {
        // The refresh gesture is accepted only while the list is at its top. Running it starts
        // refreshNetworks.
        binding.layoutPullDownToRefresh.attach(new ActionCallback.Task() {
            @Override
            public void run() {
                WifiListActivity wifiListActivity = WifiListActivity.this;
                WifiListActivity.triggerRefresh(wifiListActivity);
            }

            @Override
            public boolean isReady() {
                return !isListScrollable(WifiListActivity.this, getBinding(WifiListActivity.this).recyclerNetworks);
            }
        });
    }

    private void setupRecyclerView() {
        // A tap on a row passes its adapter position to replaceWifi.
        wifiAdapter = new WifiNetworkAdapter(WifiListActivity.this::replaceWifi);
        wifiAdapter.setHasStableIds(true);
        binding.recyclerNetworks.setAdapter(wifiAdapter);
        binding.recyclerNetworks.setLayoutManager(new LinearLayoutManager(this));

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider_settings_camera_list);
        if (drawable != null) {
            // Orientation 1 is DividerItemDecoration.VERTICAL. The divider is added only when the
            // drawable resolves.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1);
            dividerItemDecoration.setDrawable(drawable);
            binding.recyclerNetworks.addItemDecoration(dividerItemDecoration);
        }
    }

    private void setupBackButton() {
        binding.icBackArrow.setOnClickListener(v -> onBackClicked(v));
    }

    private void applyCapabilities(WifiCapabilities cameraCapabilities) {
        updateSwitchVisibility(cameraCapabilities.isDisableWifi());
    }

    private void onCapabilitiesError(Throwable throwable) throws Exception {
        AppLog.logDebug(TAG, "getWifiCapabilities()::Failed: " + throwable.getMessage());
        updateSwitchVisibility(false);
    }

    private void updateSwitchVisibility(boolean isDisableWifi) {
        // The checks run in this order: the capability, then StreamForFree, then edit-camera
        // rights; the first failing one hides the switch. The toggle listener is attached only in
        // the visible branch, so a hidden switch never sends requests.
        if (!isDisableWifi) {
            AppLog.logWtf(TAG, "initSwitchView()::Hidden because camera doesn't support disable-wifi capability");
            binding.switchEnable.setVisibility(View.GONE);
        } else if (subscription != null && subscription.getSubscriptionType() == Subscription.SubscriptionType.StreamForFree) {
            AppLog.logWtf(TAG, "initSwitchView()::Hidden because StreamForFree subscription");
            binding.switchEnable.setVisibility(View.GONE);
        } else if (!M2Application.getConfigurationManager().getUserRights().isEditCamera()) {
            AppLog.logWtf(TAG, "initSwitchView()::Hidden because user doesn't have *editCamera* rights");
            binding.switchEnable.setVisibility(View.GONE);
        } else {
            binding.switchEnable.setVisibility(View.VISIBLE);
            binding.switchEnable.setEnabled(true);
            binding.switchEnable.setOnCheckedChangeListener(this::onWifiToggled);
        }
    }

}
