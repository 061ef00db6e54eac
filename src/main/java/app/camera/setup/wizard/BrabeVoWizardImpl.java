/*
 * Runs camera setup as a chain of asynchronous steps, each callback starting the next.
 * applySettings parses the configuration and, on an io thread, either loads the device catalog
 * only and hands the listener an empty hotspot list, or loads the full account and scans for
 * hotspots. Joining a selected hotspot opens a session on that network and pairs, which stores
 * setupStatus. handleEvent then saves Wi-Fi, sets the SIM APN, or goes straight on; completeSetup
 * disconnects and adds the camera or polls an existing one. Every request joins the shared
 * disposables container, and session creation reads subscriptionInfo as a ServiceConfig, which the
 * full account load provides.
 */
package app.camera.setup.wizard;

import android.content.Context;
import android.net.Network;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.AccessPointName;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.Carrier;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.SimCard;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.WifiNetwork;
import com.zenvalin.mobile_sdk.wizard.model.CameraHotspot;

import app.auth.AccessTokenProvider;
import camera.cloud.CloudCameraClient;
import camera.cloud.CloudCameraClientImpl;
import camera.cloud.model.Camera;
import camera.cloud.model.CameraCatalog;
import camera.cloud.model.CameraPollStatus;
import camera.cloud.model.CameraRequest;
import app.error.ErrorFactory;
import app.util.Logger2;
import app.hotspot.HotspotController;
import app.hotspot.HotspotControllerImpl;
import app.hotspot.connector.ConnectListener;
import app.camera.hotspot.HotspotListener;
import app.network.retry.RetryPredicate;
import app.service.ServiceClientFactory;
import app.service.ServiceClientFactoryImpl;
import app.service.ServiceConfig;
import app.camera.setup.api.CameraMobileApi;
import app.camera.setup.model.ApnConfig;
import app.taldalio.device.MobileStatus;
import app.camera.setup.model.SetupEvent;
import app.camera.setup.model.WifiValidationResult;
import app.pairing.listener.PairingListener;
import app.pairing.config.PairConfiguration;
import app.pairing.task.PairingService;
import app.pairing.task.PairingTask;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Drives BrabeVo setup. It loads the subscription, scans for camera hotspots, connects and pairs,
 * configures Wi-Fi or an APN on the camera, then adds the camera or polls its status in the cloud.
 */
public class BrabeVoWizardImpl extends SetupController {

    private final static String TAG = "BrabeVoWizardImpl";
    private static final String NOT_CONNECTED_MESSAGE = "Your device is not connected to WiFi hotspot of Acme BrabeVo.";
    /**
     * Regex for camera hotspot SSIDs given to the hotspot controller: NUBO_ plus six uppercase hex
     * digits, such as NUBO_0A1B2C, with the digits captured as group 1.
     */
    private static final String HOTSPOT_SSID_PATTERN = "NUBO_([A-F0-9]{6})";

    private static final long CONNECT_TIMEOUT = 190L;
    /**
     * 500 ms between camera Wi-Fi scan retries; the three delays are 500, 1000 and 1500 ms, used
     * by scan, list and mobile-status, and Wi-Fi validate and save retries respectively.
     */
    private static final long RETRY_DELAY_SHORT_MS = TimeUnit.MILLISECONDS.toMillis(500);
    private static final long RETRY_DELAY_MS = TimeUnit.SECONDS.toMillis(1);
    private static final long RETRY_DELAY_LONG_MS = TimeUnit.MILLISECONDS.toMillis(1500);
    private static final int MAX_STATUS_RETRIES = 10;
    private static final long SCAN_DELAY_MS = TimeUnit.SECONDS.toMillis(5);
    /**
     * Shared by the empty-hotspot rescans in the constructor listener and the RetryPredicate on
     * the camera Wi-Fi scan in reset.
     */
    private static final int MAX_SCAN_RETRIES = 5;
    private static final int MAX_LIST_RETRIES = 5;
    private static final int MAX_VALIDATE_RETRIES = 10;

    private final Context context;
    /**
     * Holds at most one permit in normal use, so only one Wi-Fi list refresh runs at a time.
     */
    private final Semaphore refreshLock = new Semaphore(1);
    private final CloudCameraClient apiClient;
    /**
     * Counts consecutive empty hotspot scan results; it returns to 0 when a scan finds hotspots,
     * when rescans run out, and before each new scan in checkSubscriptionAndStart.
     */
    private final AtomicInteger scanRetryCount = new AtomicInteger(0);
    /**
     * Set by connectHotspot and consumed by compareAndSet in onConnected, so pairing starts once
     * per explicit connect and not on automatic reconnects.
     */
    private final AtomicBoolean hotspotSelected = new AtomicBoolean();
    /**
     * True after stop or completeSetup; onDisconnected reconnects only while it is false, and
     * onConnected clears it.
     */
    private final AtomicBoolean stopped = new AtomicBoolean();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final HotspotController wifiScanner;
    private final ServiceClientFactory networkConnector;
    private final PairingListener view;

    /**
     * A plain CameraCatalog on the region path (loadDeviceInfo) and a ServiceConfig on the account
     * path (loadAccountStatus).
     */
    private CameraCatalog subscriptionInfo;
    /**
     * Pairing result; null until pairing succeeds and again after stop. connectAccessPoint reads
     * its mobile data without a null check, so pairing must finish first.
     */
    private PairConfiguration setupStatus;

    /**
     * True when the configuration carries a cameraId of 0 or more; it picks status polling over
     * adding a camera and allows auto-connecting to a lone hotspot.
     */
    private boolean cameraExists;
    /**
     * Shared once-only flag for final camera results. Nothing in this class clears it, so an
     * instance reports one result through handleCameraStatus or reportError.
     */
    private boolean resultReported;
    /**
     * Client bound to the hotspot's Network. reset, connectAccessPoint, fetchMobileStatus and
     * validateWifi all call it, so they need a connected hotspot first.
     */
    private CameraMobileApi networkSession;
    /**
     * zoneId and cameraId are -1 when applySettings finds no key for them.
     */
    private long zoneId;
    private long cameraId;
    private String cameraName;
    private boolean hasModelRegion;
    /**
     * "OLD" when the configuration has no modelRegion; it picks the device type ID from the
     * subscription.
     */
    private String modelRegion;

    public BrabeVoWizardImpl(@NonNull Context context, @NonNull PairingListener listener,
                             @NonNull AccessTokenProvider accessTokenProvider, @NonNull String baseUrl) {

        // The access token is read once here and handed to the cloud client along with the JSON
        // content type and timeout.
        this.context = context;
        view = listener;
        apiClient = new CloudCameraClientImpl(baseUrl, accessTokenProvider.getAccessToken(),
                "application/json", CONNECT_TIMEOUT);

        wifiScanner = new HotspotControllerImpl(context, HOTSPOT_SSID_PATTERN, new HotspotListener() {
            @Override
            public void onHotspotsFound(List<CameraHotspot> hotspots) {
                // getAndIncrement returns the old count, so counts 0 to 4 trigger a rescan: after
                // the first empty result up to five more scans run, and the sixth empty result in
                // a row reaches the else branch. A non-empty list short-circuits and leaves the
                // counter alone.
                if (hotspots.isEmpty() && getScanRetryCount(BrabeVoWizardImpl.this).getAndIncrement() < MAX_SCAN_RETRIES) {
                    Logger2.debug(TAG, "onScanResult()::No hotspots. Retrying...");
                    getWifiScanner(BrabeVoWizardImpl.this).startScan();
                } else {
                    // Reset so the next series of scans starts its retries from zero.
                    getScanRetryCount(BrabeVoWizardImpl.this).set(0);
                    // For an existing camera with exactly one hotspot found, connect without
                    // asking; otherwise the listener gets the list, which can be empty.
                    if (hasCamera(BrabeVoWizardImpl.this) && hotspots.size() == 1) {
                        connectHotspot(hotspots.get(0));
                    } else {
                        getView(BrabeVoWizardImpl.this).onHotspots(hotspots);
                    }
                }
            }
        }, new ConnectListener() {
            @Override
            public void onDisconnected() {
                Logger2.debug(TAG, "onDisconnected()::");
                // A disconnect caused by stop or completeSetup finds stopped set and does not
                // reconnect.
                if (!isStopped(BrabeVoWizardImpl.this).get()) {
                    Logger2.warning(TAG, "onDisconnected()::Reconnecting...");
                    getWifiScanner(BrabeVoWizardImpl.this).reconnect();
                }
            }

            // Connect failures get no handling here.
            @Override
            public void onConnectFailed() {

            }

            @Override
            public void onConnected(Network network) {
                Logger2.warning(TAG, "onConnected()::");
                // Clears stopped so a later drop on this connection reconnects again.
                isStopped(BrabeVoWizardImpl.this).set(false);

                // Only the first connection after connectHotspot creates the session and pairs;
                // connectNetwork sets networkSession, so the null check below then finds it set.
                if (isHotspotSelected(BrabeVoWizardImpl.this).compareAndSet(true, false)) {
                    connectNetwork(BrabeVoWizardImpl.this, network);
                }

                // On any other connection a session is created only when none exists; an existing
                // session is kept as it is.
                if (getNetworkSession(BrabeVoWizardImpl.this) == null) {
                    setNetworkSession(BrabeVoWizardImpl.this,
                            getNetworkConnector(BrabeVoWizardImpl.this).createClient(getContext(BrabeVoWizardImpl.this), network,
                                    ((ServiceConfig) getSubscriptionInfo(BrabeVoWizardImpl.this)).getClientSecret()));
                }

                // Once pairing has succeeded, each connection re-sends the current setup step to
                // the listener; stop clears setupStatus so this stays silent after stopping.
                if (getSetupStatus(BrabeVoWizardImpl.this) != null) {
                    getView(BrabeVoWizardImpl.this).onSetupStep(getSetupStatus(BrabeVoWizardImpl.this).getMobileSetupOption());
                }
            }
        });
        networkConnector = new ServiceClientFactoryImpl();
    }

    @Override
    public void start() {
        // clear() disposes every running request and leaves the container usable. The release lets
        // reset start again.
        disposables.clear();
        // Draining first caps the count at one: from 0 or from 2 permits it ends at exactly 1.
        refreshLock.drainPermits();
        refreshLock.release();
    }

    /**
     * cameraName is kept for buildAndAddCamera. A null event skips network configuration; any
     * event that is not a WifiNetwork is cast to AccessPointName, so other SetupEvent types throw
     * ClassCastException.
     */
    @Override
    public void handleEvent(SetupEvent networkInterface, String cameraName) {
        this.cameraName = cameraName;

        if (networkInterface == null) {
            completeSetup();
        } else if (networkInterface instanceof WifiNetwork) {
            connectWifi((WifiNetwork) networkInterface);
        } else {
            connectAccessPoint((AccessPointName) networkInterface);
        }
    }

    @Override
    public void connectHotspot(CameraHotspot hotspot) {
        // The flag is set before connecting so onConnected sees it when the connection arrives.
        hotspotSelected.set(true);
        wifiScanner.connect(hotspot);
    }

    @Override
    public void stop() {
        // Clearing setupStatus first keeps onConnected from re-sending a setup step, and stopped
        // blocks the automatic reconnect in onDisconnected.
        setupStatus = null;
        stopped.set(true);
        wifiScanner.disconnect();
    }

    @Override
    public void configureWifi(String mac, String name) {
        // Registers the camera by the given MAC and name directly, without the disconnect in
        // completeSetup or the default name from buildAndAddCamera; subscriptionInfo must be
        // loaded.
        addCamera(new CameraRequest(name, subscriptionInfo.getDeviceTypeIdForRegion(modelRegion),
                zoneId, true, CameraRequest.fromMac(mac)));
    }

    /**
     * @param mobileSetupOption mobile setup option chosen for the camera
     * @return configured carriers list
     */
    @Override
    public ArrayList<Carrier> getCarriers(int mobileSetupOption) {
        //Get pre-configured carrier from hotspot.
        if (setupStatus != null && setupStatus.getSimCard() != null && setupStatus.getSimCard().getCarrier() != null) {
            // The carrier reported by pairing gets its APN list from the subscription, which
            // requires subscriptionInfo to be a ServiceConfig.
            Carrier carrier = setupStatus.getSimCard().getCarrier();
            carrier.setAccessPointNames(((ServiceConfig) subscriptionInfo).resolveApns(carrier));

            // Option 3 narrows the carrier's APNs through retainDefaultApn before the
            // single-carrier list is returned.
            if (mobileSetupOption == 3) {
                carrier.retainDefaultApn();
            }
            return new ArrayList<>(Collections.singleton(carrier));
        }
        // Without a paired carrier, every carrier of the subscription is offered; this cast also
        // needs the account path.
        if (subscriptionInfo != null) {
            //Get list of carriers of subscription
            return new ArrayList<>(Arrays.asList(((ServiceConfig) subscriptionInfo).getCarriers()));
        }
        //Empty carriers list is returned otherwise
        return new ArrayList<>();
    }

    @Override
    public void applySettings(Map<String, String> configuration) {
        // Absent keys give -1; a present key with a non-numeric or null value makes Long.parseLong
        // throw NumberFormatException. Example: {"cameraId":"42"} gives zoneId -1, cameraId 42,
        // cameraExists true, modelRegion "OLD" and the account path.
        zoneId = configuration.containsKey("zoneId") ? Long.parseLong(configuration.get("zoneId")) : -1;
        cameraId = configuration.containsKey("cameraId") ? Long.parseLong(configuration.get("cameraId")) : -1;
        hasModelRegion = configuration.containsKey("modelRegion");
        if (hasModelRegion) {
            modelRegion = configuration.get("modelRegion");
        } else {
            modelRegion = "OLD";
        }
        // cameraId 0 counts as an existing camera; only the -1 default means a new one.
        cameraExists = cameraId > -1;

        // Returns at once; the cloud requests start from an io thread.
        Schedulers.io().scheduleDirect(this::startSetup);
    }

    /**
     * Refreshes the networks the camera can see through networkSession, which must exist already.
     * Each stage reports its own failure in doOnError and releases the permit, so the final error
     * handler only logs.
     */
    @Override
    public void reset() {
        // The single permit makes refreshes one at a time. It is released by onWifiListReceived,
        // onWifiScanFailed, onWifiVisibleFailed or start(), so every path that ends a refresh
        // must release it.
        if (refreshLock.tryAcquire()) {
            // The scan is retried 500 ms apart, then there is a 5 s wait before listing. The
            // second retry covers only the list fetch, so a failed list fetch does not repeat
            // the scan or the wait.
            disposables.add(networkSession
                    .scanWifi()
                    .retry(new RetryPredicate(MAX_SCAN_RETRIES, RETRY_DELAY_SHORT_MS))
                    .delay(SCAN_DELAY_MS, TimeUnit.MILLISECONDS)
                    .doOnError(error -> onWifiScanFailed(error))
                    .andThen(networkSession.fetchVisibleWifiNetworks()
                            .retry(new RetryPredicate(MAX_LIST_RETRIES, RETRY_DELAY_MS))
                            .doOnError(error -> onWifiVisibleFailed(error)))
                    .subscribeOn(Schedulers.io())
                    .subscribe(wifiNetworks -> onWifiListReceived(wifiNetworks),
                            error -> Logger2.error(TAG, "refreshWifiList()::Failed", error)));
        } else {
            Logger2.debug(TAG, "refreshWifiList()::Already in progress...");
        }
    }

    /**
     * A region in the configuration takes the catalog-only path; without one, any hotspot
     * connection is dropped before the full account load.
     */
    private void startSetup() {
        if (hasModelRegion) {
            loadDeviceInfo();
        } else {
            wifiScanner.disconnect();
            loadAccountStatus();
        }
    }

    /**
     * zip emits only after all six requests succeed and fails on the first error; each source
     * reports its own request type in doOnError, and the subscriber only logs. WizardStateCombiner
     * joins the six results into the ServiceConfig that onAccountLoaded takes; the lambda
     * parameter named setupStatus is that result, not the field.
     */
    private void loadAccountStatus() {
        disposables.add(Single
                .zip(
                        apiClient.api().getDeviceTypes()
                                .doOnError(error -> onDeviceTypesFailed(error)),

                        apiClient.api().getCameraSlots()
                                .doOnError(error -> onSlotsFailed(error)),

                        apiClient.api().getSubscriptionCapabilities()
                                .doOnError(error -> onCapabilitiesFailed(error)),

                        apiClient.api().getCarriers()
                                .doOnError(error -> onCarriersFailed(error)),

                        apiClient.api().createCameraSecret()
                                .doOnError(error -> onSecretFailed(error)),

                        apiClient.api().getAccountSecret()
                                .doOnError(error -> onAccountSecretFailed(error)),

                        WizardStateCombiner.INSTANCE)
                .subscribeOn(Schedulers.io())
                .subscribe(setupStatus -> onAccountLoaded(setupStatus),
                        error -> Logger2.error(TAG, "loadAccountStatus()::Failed", error)));
    }

    /**
     * Loads only device types, camera slots and capabilities, joined by the CameraCatalog
     * constructor, and continues in onSubscriptionLoaded with the subscription checks in lite
     * mode.
     */
    private void loadDeviceInfo() {
        disposables.add(Single
                .zip(
                        apiClient.api().getDeviceTypes()
                                .doOnError(error -> onDeviceTypesRetryFailed(error)),

                        apiClient.api().getCameraSlots()
                                .doOnError(error -> onSlotsRetryFailed(error)),

                        apiClient.api().getSubscriptionCapabilities()
                                .doOnError(error -> onCapabilitiesRetryFailed(error)),
                        CameraCatalog::new)
                .subscribeOn(Schedulers.io())
                .subscribe(setupStatus -> onSubscriptionLoaded(setupStatus),
                        error -> Logger2.error(TAG, "loadDeviceInfo()::Failed", error)));
    }

    /**
     * Replaces any existing session with one bound to this network, then pairs over it; success
     * stores setupStatus and notifies the listener, failure goes to onPairFailed.
     */
    private void startNetworkSession(Network network) {
        networkSession = networkConnector.createClient(context, network,
                ((ServiceConfig) subscriptionInfo).getClientSecret());

        PairingService pairingService = new PairingTask((ServiceConfig) subscriptionInfo);
        disposables.add(pairingService.pair(networkSession, view)
                .subscribeOn(Schedulers.io())
                .subscribe(this::onSetupStatusLoaded, this::onPairFailed));
    }

    /**
     * Sends the paired SIM's IMSI with the chosen APN, labelled "Auto" when the APN is
     * auto-confirmed and "Confirmed" otherwise; success moves on to fetchMobileStatus.
     */
    private void connectAccessPoint(AccessPointName apn) {
        disposables.add(networkSession
                .updateSim(setupStatus.getMobile().getImsi(), new ApnConfig(apn, apn.isAutoConfirm() ? "Auto" : "Confirmed"))
                .doOnError(this::onUpdateSimFailed)
                .subscribeOn(Schedulers.io())
                .subscribe(this::onSimUpdated, error -> Logger2.error(TAG, "updateSim()::Failed", error)));
    }

    private void connectWifi(WifiNetwork wifiNetwork) {
        validateWifi(wifiNetwork);
    }

    /**
     * The retry sits after observeOn, so each retry resubscribes the whole request on the io
     * scheduler. When retries run out with a SocketException, the doOnError skips it and
     * handleMobileStatusError calls completeSetup; any other error reaches both
     * onMobileStatusFailed and handleMobileStatusError.
     */
    private void fetchMobileStatus() {
        disposables.add(networkSession
                .fetchMobileStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(new RetryPredicate(MAX_STATUS_RETRIES, RETRY_DELAY_MS))
                .doOnError(error -> {
                    if (!(error instanceof SocketException)) {
                        onMobileStatusFailed(error);
                    }
                })
                .subscribe(mobileStatus -> onMobileStatusReceived(mobileStatus), this::handleMobileStatusError));
    }

    private void completeSetup() {
        // stopped is set before disconnecting so onDisconnected does not reconnect to the hotspot.
        stopped.set(true);
        wifiScanner.disconnect();
        // An existing camera is only polled; a new one is added first, and onCameraAdded then
        // polls it.
        if (cameraExists) {
            checkCameraStatus(cameraId);
        } else {
            buildAndAddCamera();
        }
    }

    /**
     * The first retry covers the validate request alone. flatMapCompletable then saves the network
     * on a successful result or fails the chain; the second retry wraps everything, so a failed
     * save or an unsuccessful result starts again from validateWifiNetwork. Completion leads to
     * completeSetup.
     */
    private void validateWifi(WifiNetwork wifiNetwork) {
        disposables.add(networkSession
                .validateWifiNetwork(wifiNetwork)
                .retry(new RetryPredicate(MAX_VALIDATE_RETRIES, RETRY_DELAY_LONG_MS))
                .doOnError(error -> onWifiValidateFailed(error))
                .flatMapCompletable(validateResult -> validateNetwork(wifiNetwork, validateResult))
                .retry(new RetryPredicate(MAX_VALIDATE_RETRIES, RETRY_DELAY_LONG_MS))
                .doOnError(error -> onWifiSavedFailed(error))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> completeSetup(), error -> onValidationFailed(error)));

    }

    /**
     * Uses the serial number from the paired device as the MAC and the subscription's device type
     * for modelRegion.
     */
    private void buildAndAddCamera() {
        CameraRequest addCameraBody;
        // Without pairing device data the MAC is empty. A blank name falls back to "My BrabeVo".
        String mac = setupStatus != null && setupStatus.getDevice() != null
                ? setupStatus.getDevice().getSerialNumber() : "";

        //Build the CameraRequest object.
        addCameraBody = new CameraRequest(TextUtils.isEmpty(cameraName) ? "My BrabeVo" : cameraName,
                subscriptionInfo.getDeviceTypeIdForRegion(modelRegion),
                zoneId, true, CameraRequest.fromMac(mac));
        addCamera(addCameraBody);
    }

    private void addCamera(CameraRequest addCameraBody) {
        // waitUntilReachable yields whether the cloud can be reached; true posts the camera, false
        // ends in error code 15. Failures of the reachability check and of the POST are reported
        // by their own handlers, so the subscriber only logs.
        disposables.add(apiClient.waitUntilReachable(wifiScanner)
                .doOnError(error -> onAddCameraRequestFailed(error))
                .flatMap(reachable -> postCamera(addCameraBody, reachable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cameraResult -> onCameraAdded((Camera) cameraResult),
                        error -> Logger2.error(TAG, "addCamera()::Failed", (Throwable) error)));
    }

    private void checkCameraStatus(long brabeVoCameraId) {
        // Same reachability gate as addCamera, but every failure path here goes through
        // reportError, so only the first one reaches the listener.
        disposables.add(apiClient.waitUntilReachable(wifiScanner)
                .doOnError(error -> onPingFailed(error))
                .flatMap(reachable -> pollCameraStatus(brabeVoCameraId, reachable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cameraPollStatus -> onCameraStatus(brabeVoCameraId, (CameraPollStatus) cameraPollStatus), error -> onStatusPollError(error)));
    }

    private void onSubscriptionLoaded(CameraCatalog result) throws Exception {
        subscriptionInfo = result;
        // true selects lite mode: after the checks the listener gets an empty hotspot list instead
        // of a scan.
        checkSubscriptionAndStart(true);

    }

    /**
     * Checks run in order and each failure reports and returns: no device type for modelRegion
     * (-1) gives code 6, no free slot gives code 7, and a subscription that does not allow the
     * camera also gives code 7. Example: modelRegion "OLD" with no matching type reports code 6
     * and nothing scans.
     */
    private void checkSubscriptionAndStart(boolean liteMode) {
        int typeId = subscriptionInfo.getDeviceTypeIdForRegion(modelRegion);
        if (typeId == -1) {
            reportSdkError(ErrorFactory.buildError(MobileSdkError.ApiVersion.VERSION_2.value(), 6,
                    MobileSdkError.ModuleType.BRABEVO.value(), MobileSdkError.RequestType.DEVICE_TYPES_A.value(),
                    "Your subscription does not support the BrabeVo. Contact your reseller to upgrade your subscription."));
            return;
        }
        if (!subscriptionInfo.hasFreeCameraSlot()) {
            reportSdkError(ErrorFactory.buildError(MobileSdkError.ApiVersion.VERSION_2.value(), 7,
                    MobileSdkError.ModuleType.BRABEVO.value(), MobileSdkError.RequestType.SUBSCRIPTION_CAMERA_SLOTS_A.value(),
                    "You do not have enough camera slots to add new camera to your account. Please contact your reseller to upgrade your subscription."));
            return;
        }
        if (!subscriptionInfo.isNuboAllowed()) {
            reportSdkError(ErrorFactory.buildError(MobileSdkError.ApiVersion.VERSION_2.value(), 7,
                    MobileSdkError.ModuleType.BRABEVO.value(), MobileSdkError.RequestType.SUBSCRIPTION_CAPABILITIES_A.value(),
                    "Your subscription does not support the BrabeVo. Contact your reseller to upgrade your subscription."));
            return;
        }
        if (liteMode) {
            view.onHotspots(Collections.emptyList());
            return;
        }

        try {
            // A full slot set still scans when the camera already exists, since it takes no new
            // slot.
            if (subscriptionInfo.canAddNuboCamera() || cameraExists) {
                scanRetryCount.set(0);
                wifiScanner.startScan();
            } else {
                // Neither condition holds: the catalog is logged and generic code 1 reported.
                Logger2.info(TAG,"Internal Error: " + subscriptionInfo.toString());
                reportSdkError(ErrorFactory.ofCode(1));
            }

        } catch (IllegalStateException e) {
            // An IllegalStateException thrown in the try is reported as a device-types error
            // carrying its message.
            reportSdkError(ErrorFactory.
                    buildError(MobileSdkError.ApiVersion.VERSION_1.value(), 1,
                            MobileSdkError.ModuleType.BRABEVO.value(), MobileSdkError.RequestType.DEVICE_TYPES.value(),
                            e.getMessage()));
        }
    }


    private void onAccountLoaded(ServiceConfig subscription) throws Exception {
        subscriptionInfo = subscription;
        // false selects the scanning path in checkSubscriptionAndStart.
        checkSubscriptionAndStart(false);
    }

    private void onSetupStatusLoaded(PairConfiguration result) throws Exception {
        // Stored for getCarriers, connectAccessPoint, buildAndAddCamera and later reconnections in
        // onConnected.
        setupStatus = result;

        //Notify the listener of the mobile setup option
        view.onSetupStep(setupStatus.getMobileSetupOption());
    }

    private void onMobileStatusReceived(MobileStatus status) throws Exception {
        // The status content is not inspected; any successful read ends setup.
        completeSetup();
    }

    private void onWifiScanFailed(Throwable e) throws Exception {
        // The listener gets an empty list and the permit is released before the error is reported,
        // so a new refresh can start at once.
        view.onWifiNetworks(Collections.emptyList());
        refreshLock.release();
        reportSdkError(ErrorFactory.brabevoError(e, MobileSdkError.RequestType.WIFI_SCAN.value(), MobileSdkError.ApiVersion.VERSION_1.value()));
    }

    private void onWifiListReceived(List<WifiNetwork> result) throws Exception {
        Logger2.verbose(TAG, "refreshWifiList()::List size = " + result.size());
        view.onWifiNetworks(result);
        // Released after the listener has the list.
        refreshLock.release();
    }

    private void onWifiVisibleFailed(Throwable e) throws Exception {
        view.onWifiNetworks(Collections.emptyList());
        refreshLock.release();
        reportSdkError(ErrorFactory.brabevoError(e, MobileSdkError.RequestType.WIFI_VISIBLE.value(), MobileSdkError.ApiVersion.VERSION_1.value()));
    }

    private void handleMobileStatusError(Throwable error) {
        Logger2.error(TAG, "onMobileStatusError: " + error.getClass(), error);
        // A socket failure after the retries counts as done and continues to completeSetup; other
        // failures give code 13.
        if (error instanceof SocketException) {
            completeSetup();
        } else {
            reportSdkError(ErrorFactory.ofCode(13));
        }
    }

    private void onMobileStatusFailed(Throwable error) throws Exception {
        reportSdkError(ErrorFactory.brabevoError(error, MobileSdkError.RequestType.MOBILE_STATUS.value(), MobileSdkError.ApiVersion.VERSION_1.value()));
    }

    private void onSimUpdated(SimCard simCard) throws Exception {
        // The returned SimCard is not used; the next step reads the mobile status.
        fetchMobileStatus();
    }

    private void onValidationFailed(Throwable error) {
        Logger2.error(TAG, "onValidationError: ", error);
        // Both branches report code 3; only the text differs, with a password or range hint for
        // non-socket failures.
        if (!isSocketError(error)) {
            reportSdkError(ErrorFactory.withDetail(3,
                    String.format("Your password was wrong or your camera is not within 10 meters of the WiFi network (Error: %s)", "1.a.2.2.9")));
        } else {
            reportSdkError(ErrorFactory.withDetail(3,
                    "Wi-Fi validation failed."));
        }
    }

    /**
     * Each handler below turns a failure into a typed SDK error through brabevoError with the
     * request type that failed, and passes it straight to the listener without the once-only
     * guard.
     */
    private void onDeviceTypesRetryFailed(Throwable error) throws Exception {
        reportSdkError(ErrorFactory.brabevoError(error, MobileSdkError.RequestType.DEVICE_TYPES.value(), MobileSdkError.ApiVersion.VERSION_1.value()));
    }

    private void onSlotsRetryFailed(Throwable error) throws Exception {
        reportSdkError(ErrorFactory.brabevoError(error, MobileSdkError.RequestType.SUBSCRIPTION_CAMERA_SLOTS.value(), MobileSdkError.ApiVersion.VERSION_1.value()));
    }

    private void onCapabilitiesRetryFailed(Throwable error) throws Exception {
        reportSdkError(ErrorFactory.brabevoError(error, MobileSdkError.RequestType.SUBSCRIPTION_CAPABILITIES.value(), MobileSdkError.ApiVersion.VERSION_1.value()));
    }

    private void onDeviceTypesFailed(Throwable error) throws Exception {
        reportSdkError(ErrorFactory.brabevoError(error, MobileSdkError.RequestType.DEVICE_TYPES.value(), MobileSdkError.ApiVersion.VERSION_1.value()));
    }

    private void onSlotsFailed(Throwable error) throws Exception {
        reportSdkError(ErrorFactory.brabevoError(error, MobileSdkError.RequestType.SUBSCRIPTION_CAMERA_SLOTS.value(), MobileSdkError.ApiVersion.VERSION_1.value()));

    }

    private void onCapabilitiesFailed(Throwable error) throws Exception {
        reportSdkError(ErrorFactory.brabevoError(error, MobileSdkError.RequestType.SUBSCRIPTION_CAPABILITIES.value(), MobileSdkError.ApiVersion.VERSION_1.value()));

    }

    private void onCarriersFailed(Throwable error) throws Exception {
        reportSdkError(ErrorFactory.brabevoError(error, MobileSdkError.RequestType.GET_CARRIERS.value(), MobileSdkError.ApiVersion.VERSION_1.value()));
    }

    private void onSecretFailed(Throwable error) throws Exception {
        reportSdkError(ErrorFactory.brabevoError(error, MobileSdkError.RequestType.CAMERA_NEW_SECRET.value(), MobileSdkError.ApiVersion.VERSION_1.value()));
    }

    private void onAccountSecretFailed(Throwable error) throws Exception {
        reportSdkError(ErrorFactory.brabevoError(error, MobileSdkError.RequestType.ACCOUNT_SECRET.value(), MobileSdkError.ApiVersion.VERSION_1.value()));
    }

    private void onUpdateSimFailed(Throwable error) throws Exception {
        reportSdkError(ErrorFactory.brabevoError(error, MobileSdkError.RequestType.UPDATE_SIM.value(), MobileSdkError.ApiVersion.VERSION_1.value()));
    }

    private void onWifiValidateFailed(Throwable error) throws Exception {
        reportSdkError(ErrorFactory.brabevoError(error, MobileSdkError.RequestType.WIFI_VALIDATE.value(), MobileSdkError.ApiVersion.VERSION_1.value()));
    }

    private void onWifiSavedFailed(Throwable error) throws Exception {
        reportSdkError(ErrorFactory.brabevoError(error, MobileSdkError.RequestType.WIFI_SAVED.value(), MobileSdkError.ApiVersion.VERSION_1.value()));
    }

    private void onUpdateSimError(Throwable error) throws Exception {
        reportSdkError(ErrorFactory.brabevoError(error, MobileSdkError.RequestType.UPDATE_SIM.value(), MobileSdkError.ApiVersion.VERSION_1.value()));
    }

    /**
     * SDK errors from pairing pass through unchanged; any other failure becomes code 6 with the
     * not-connected message.
     */
    private void onPairFailed(Throwable error) throws Exception {
        Logger2.info(TAG, "pair()::Failed: " + error.getMessage());
        if (error instanceof MobileSdkError) {
            reportSdkError((MobileSdkError) error);
        } else {
            reportSdkError(ErrorFactory.withDetail(6, NOT_CONNECTED_MESSAGE));
        }
    }


    private boolean isSocketError(Throwable e) {
        // Looks one cause level deep: an IOException wrapping a SocketException counts, but a
        // SocketException two wrappers down does not.
        return e instanceof SocketException || e.getCause() instanceof SocketException;
    }

    private void onPingFailed(Throwable error) throws Exception {
        // Goes through the once-only guard, unlike onAddCameraRequestFailed, which reports the
        // same request type without it.
        reportError(ErrorFactory.brabevoError(error, MobileSdkError.RequestType.PING.value(), MobileSdkError.ApiVersion.VERSION_1.value()));
    }

    private void onCameraStatus(long brabeVoCameraId, CameraPollStatus cameraPollStatus) throws Exception {
        handleCameraStatus(brabeVoCameraId, cameraPollStatus);
    }

    private void onCameraAdded(Camera result) throws Exception {
        // A negative ID leads to no status poll and no further callback.
        if (result.getCameraId() >= 0) {
            checkCameraStatus(result.getCameraId());
        }
    }


    private void onStatusPollError(Throwable error) throws Exception {
        // Both calls pass the guard check in turn, so only the first reaches the listener.
        // Example: unreachable cloud gives code 15 from pollCameraStatus, which is reported; the
        // wrapped poll error after it is dropped.
        if (error instanceof MobileSdkError) {
            reportError((MobileSdkError) error);
        }
        reportError(ErrorFactory.brabevoError(error, MobileSdkError.RequestType.STATUS_POLL.value(), MobileSdkError.ApiVersion.VERSION_1.value()));
    }

    private void onAddCameraRequestFailed(Throwable error) throws Exception {
        reportSdkError(ErrorFactory.brabevoError(error, MobileSdkError.RequestType.PING.value(), MobileSdkError.ApiVersion.VERSION_1.value()));
    }

    private void reportStatusError(CameraPollStatus cameraPollStatus) {
        // incorrect or unknown passwordStatus gives 12; otherwise errorOnConnect gives 13 unless
        // passwordStatus is lookupError; every other case stays 1. Both status fields must be
        // non-null, as equals is called on them.
        int errorCode = 1;
        if (cameraPollStatus.passwordStatus.equals("incorrect") ||
                cameraPollStatus.passwordStatus.equals("unknown")) {
            errorCode = 12;
        } else if (!cameraPollStatus.passwordStatus.equals("lookupError") &&
                cameraPollStatus.lastConnectionResult.equals("errorOnConnect")) {
            errorCode = 13;
        }
        reportError(ErrorFactory.ofCode(errorCode));
    }

    private CompletableSource validateNetwork(WifiNetwork wifiNetwork, WifiValidationResult wifiValidationResult) throws Exception {
        return completeValidation(wifiNetwork, wifiValidationResult);
    }

    private void handleCameraStatus(long brabeVoCameraId, CameraPollStatus cameraPollStatus) {
        // Shares resultReported with reportError: an online camera hands its ID to onRetryDelay,
        // an offline one is mapped to an error code, and only the first result counts.
        if (resultReported) {
            return;
        }
        resultReported = true;
        if (cameraPollStatus.online) {
            view.onRetryDelay(brabeVoCameraId);
        } else {
            reportStatusError(cameraPollStatus);
        }
    }

    private Completable completeValidation(@NonNull WifiNetwork wifiNetwork, WifiValidationResult wifiValidationResult) {
        // A successful result saves the network on an io thread; the save's completion lets
        // validateWifi call completeSetup.
        if (wifiValidationResult.isSuccess()) {
            return networkSession.saveWifiNetwork(wifiNetwork)
                    .subscribeOn(Schedulers.io());
        } else {
            // An unsuccessful result is reported at once, then the IOException fails the chain so
            // the outer retry in validateWifi can run again.
            onValidationFailed(ErrorFactory.buildError(
                    MobileSdkError.ApiVersion.VERSION_1.value(), 2,
                    MobileSdkError.ModuleType.BRABEVO.value(), MobileSdkError.RequestType.WIFI_VALIDATE.value(),
                    wifiValidationResult.toString()));

            return Completable.error(new IOException(wifiValidationResult.toString()));//Complete with error
        }
    }

    private SingleSource<CameraPollStatus> pollCameraStatus(long brabeVoCameraId, Boolean reachable) throws Exception {
        // The unreachable case is not reported here; onStatusPollError reports the code 15 error
        // when it arrives.
        if (reachable) {
            return apiClient.api().pollCameraStatus(brabeVoCameraId)
                    .doOnError(error -> onStatusPollFailed(error));
        } else {
            return Single.error(ErrorFactory.ofCode(15));
        }
    }

    /**
     * When the cloud is not reachable this reports error code 15 and fails.
     */
    private SingleSource postCamera(CameraRequest addCameraBody, Boolean reachable) throws Exception {
        // The unreachable error is reported here because addCamera's subscriber only logs; its
        // doOnError sits before flatMap and does not see this error.
        if (reachable) {
            return apiClient.api().addCamera(addCameraBody)
                    .doOnError(error -> onPostCamerasFailed(error));
        } else {
            MobileSdkError unreachableError = ErrorFactory.ofCode(15);
            reportSdkError(unreachableError);
            return Single.error(unreachableError);
        }
    }

    // Only the first camera status result or error is passed to the listener
    private void reportError(MobileSdkError error) {
        // Once handleCameraStatus or this method has run, later results and errors are dropped.
        if (resultReported) {
            return;
        }
        resultReported = true;
        view.onError(error);
    }

    private void onStatusPollFailed(Throwable e) throws Exception {
        reportError(ErrorFactory.brabevoError(e, MobileSdkError.RequestType.STATUS_POLL.value(), MobileSdkError.ApiVersion.VERSION_1.value()));
    }

    private void reportSdkError(MobileSdkError error) {
        // No once-only guard: every call reaches the listener.
        view.onError(error);
    }

    private void onPostCamerasFailed(Throwable e) throws Exception {
        reportSdkError(ErrorFactory.brabevoError(e, MobileSdkError.RequestType.POST_CAMERAS.value(), MobileSdkError.ApiVersion.VERSION_1.value()));
    }

    /**
     * These static accessors let the anonymous listeners in the constructor reach private state
     * through an explicit instance; they hand back the live field objects, so changes through them
     * act on that instance.
     */
    public static AtomicInteger getScanRetryCount(BrabeVoWizardImpl BrabeVoWizardImpl) {
        return BrabeVoWizardImpl.scanRetryCount;
    }

    public static HotspotController getWifiScanner(BrabeVoWizardImpl BrabeVoWizardImpl) {
        return BrabeVoWizardImpl.wifiScanner;
    }

    public static ServiceClientFactory getNetworkConnector(BrabeVoWizardImpl BrabeVoWizardImpl) {
        return BrabeVoWizardImpl.networkConnector;
    }

    public static CameraMobileApi getNetworkSession(BrabeVoWizardImpl BrabeVoWizardImpl) {
        return BrabeVoWizardImpl.networkSession;
    }
    public static AtomicBoolean isStopped(BrabeVoWizardImpl BrabeVoWizardImpl) {
        return BrabeVoWizardImpl.stopped;
    }

    public static AtomicBoolean isHotspotSelected(BrabeVoWizardImpl BrabeVoWizardImpl) {
        return BrabeVoWizardImpl.hotspotSelected;
    }

    public static PairConfiguration getSetupStatus(BrabeVoWizardImpl BrabeVoWizardImpl) {
        return BrabeVoWizardImpl.setupStatus;
    }

    public static PairingListener getView(BrabeVoWizardImpl BrabeVoWizardImpl) {
        return BrabeVoWizardImpl.view;
    }

    public static boolean hasCamera(BrabeVoWizardImpl BrabeVoWizardImpl) {
        return BrabeVoWizardImpl.cameraExists;
    }

    public static CameraCatalog getSubscriptionInfo(BrabeVoWizardImpl BrabeVoWizardImpl) {
        return BrabeVoWizardImpl.subscriptionInfo;

    }

    public static Context getContext(BrabeVoWizardImpl BrabeVoWizardImpl) {
        return BrabeVoWizardImpl.context;
    }

    /**
     * Starts a session and pairing on the given network for that instance.
     */
    public static void connectNetwork(BrabeVoWizardImpl BrabeVoWizardImpl, Network network) {
        BrabeVoWizardImpl.startNetworkSession(network);
    }

    /**
     * Assigns the session and returns the value just assigned.
     */
    public static CameraMobileApi setNetworkSession(BrabeVoWizardImpl BrabeVoWizardImpl, CameraMobileApi session) {
        return BrabeVoWizardImpl.networkSession = session;
    }
}
