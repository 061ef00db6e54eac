/*
 * Runs doorbell setup as chained RxJava calls, with results and errors going to a
 * DoorbellWizardListener. start loads device types, slots and subscription data from the cloud,
 * fetches credentials and scans for camera hotspots; connecting to one reads the camera's network
 * interfaces, after which the caller scans for and picks a Wi-Fi network. Once the camera joins
 * it, the wizard adds a new camera or polls an existing one until the cloud reports it online.
 * Fields such as doorbellInfo, setupStep, isAdding and the atomic flags carry one run from step to
 * step, and reported failures go through notifyError.
 */
package app.doorbell.wizard;

import android.content.Context;
import android.net.Network;

import androidx.annotation.NonNull;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.WifiNetwork;
import com.zenvalin.mobile_sdk.wizard.model.CameraHotspot;

import app.auth.AccessTokenProvider;
import camera.cloud.CloudCameraClient;
import camera.cloud.CloudCameraClientImpl;
import camera.cloud.model.Camera;
import camera.cloud.model.CameraCredentials;
import camera.cloud.model.CameraPollStatus;
import camera.cloud.model.CameraRequest;
import app.error.ErrorFactory;
import app.util.Logger2;
import app.camera.api.CameraConfig;
import app.camera.api.CameraWifiApi;
import app.camera.api.http.CameraWifiApiImpl;
import app.camera.netparse.WlanDeviceInfo;
import app.hotspot.HotspotController;
import app.hotspot.HotspotControllerImpl;
import app.hotspot.connector.ConnectListener;
import app.camera.hotspot.HotspotListener;
import app.network.NetworkUtils;
import app.network.retry.RetryPredicate;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.HttpException;

public class DoorbellWizardImpl extends DoorbellWizard {

    /**
     * Regular expression passed to HotspotControllerImpl; its group captures the run of uppercase
     * letters and digits after the dash.
     */
    private static final String HOTSPOT_SSID_PATTERN = "Doorbell-([A-Z0-9]*)";
    /**
     * Bounds both the empty-result rescans in onHotspotsFound and, through RetryPredicate, the
     * retries in loadNetworkInfo.
     */
    private static final int MAX_SCAN_RETRIES = 5;
    private static final int API_VERSION = 185;
    private static final String LOG_TAG = "DoorbellWizardImpl";

    private final DoorbellWizardListener listener;
    private final CloudCameraClient apiProvider;
    private final HotspotController hotspotManager;
    /**
     * Counts consecutive empty hotspot scans; set back to 0 when hotspots arrive, when the limit
     * is hit and before each new scan run.
     */
    private final AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Lets only the first onConnected per connect attempt proceed. It is cleared by
     * onDisconnected, stop, resetConnection and startHotspotScan.
     */
    private final AtomicBoolean connecting = new AtomicBoolean();
    /**
     * Lets only one network-info load start per run: onConnected takes it, and only notifyError
     * gives it back.
     */
    private final AtomicBoolean canStart = new AtomicBoolean(true);
    /**
     * Holds the running chains so reset can dispose them together; clear leaves it usable for
     * later subscriptions.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Local camera API client, created in startHotspotScan and replaced in retryNetworkInfo, so
     * connectWifi and scanWifiNetworks need a run that has reached one of those.
     */
    private CameraWifiApi setupStep;
    private String cameraName;
    private long zoneId;
    private long cameraId;
    private boolean isExistingCamera;
    private CameraConfig doorbellInfo;
    /**
     * Hardware id data built from the camera's interfaces in onNetworkListLoaded and sent with the
     * add request.
     */
    private CameraRequest.HardwareIdBuilder networkList;
    /**
     * True once setupStep uses the default credentials; retryNetworkInfo reads it to allow a
     * single fallback, and notifyError clears it.
     */
    private boolean isAdding;

    public DoorbellWizardImpl(@NonNull Context context, @NonNull DoorbellWizardListener listener,
                              @NonNull AccessTokenProvider accessToken, @NonNull String baseUrl) {
        this.listener = listener;
        // The token string is read once, at construction, and handed to the cloud client.
        this.apiProvider = new CloudCameraClientImpl(baseUrl, accessToken.getAccessToken(),
                "application/json", API_VERSION);
        this.hotspotManager = new HotspotControllerImpl(context, HOTSPOT_SSID_PATTERN,
                new HotspotListener() {
                    @Override
                    public void onHotspotsFound(List<CameraHotspot> hotspots) {
                        // An empty result rescans while the count before incrementing is below 5:
                        // counts 0 to 4 rescan, so the sixth empty result in a row resets the
                        // count and passes the empty list on.
                        if (hotspots.isEmpty()) {
                            if (retryCount.getAndIncrement()
                                    < MAX_SCAN_RETRIES) {
                                Logger2.verbose(LOG_TAG, "onScanResult()::No hotspots. Retrying...");
                                hotspotManager.startScan();
                            } else {
                                retryCount.set(0);
                                DoorbellWizardImpl.this.listener.onHotspotsFound(hotspots);
                            }
                        } else {
                            retryCount.set(0);
                            DoorbellWizardImpl.this.listener.onHotspotsFound(hotspots);
                        }
                    }
                }, new ConnectListener() {
            @Override
            public void onDisconnected() {
                connecting.set(false);
            }

            @Override
            public void onConnected(Network network) {
                // Repeated onConnected calls for the same attempt are ignored until
                // onDisconnected clears the flag.
                if (connecting.compareAndSet(false, true)) {

                    // A later connection while a run is in progress only logs a warning, since
                    // canStart returns to true only through notifyError.
                    if (canStart.getAndSet(false)) {
                        loadNetworkInfo();
                    } else {
                        Logger2.warning(LOG_TAG, "OnConnectedToHotspotListener::onConnected()::" +
                                "The process has already started");
                    }
                }
            }

            @Override
            public void onConnectFailed() {

            }
        });
    }

    /**
     * Reached once the retry in loadNetworkInfo stops resubscribing; the error is logged and
     * retryNetworkInfo chooses between a fallback attempt and an error code.
     */
    private void onNetworkInfoError(Throwable e) throws Exception {
        Logger2.error(LOG_TAG, "getNetworkInterfaces()::Failed", e);
        retryNetworkInfo();
    }

    @Override
    public void reset() {
        // Disposes the running chains, including pending cloud calls and polls, then stops hotspot
        // scanning; the connection and the flags are left as they are.
        disposables.clear();
        hotspotManager.cancelScan();
    }

    @Override
    public void connectWifi(final WifiNetwork network, String anyCameraName) {
        this.cameraName = anyCameraName;
        // Joins the camera to the chosen network, then reads its network config; the emitted SSID
        // goes to onWifiConnected.
        disposables.add(setupStep.connectWifi(network)
                .andThen(setupStep.getNetworkConfig())
                .subscribe(this::onWifiConnected, this::onWifiConnectError));
    }

    @Override
    public void selectHotspot(CameraHotspot hotspot) {
        hotspotManager.connect(hotspot);
    }

    private void onNetworkListLoaded(List wlanNetInterfaces) throws Exception {
        // Stores the hardware ids for addCamera before telling the caller it can pick a Wi-Fi
        // network.
        networkList = CameraRequest.fromNetworkInterfaces(wlanNetInterfaces);
        listener.onReadyForWifi();
    }

    private SingleSource<CameraCredentials> checkSubscription(CameraConfig doorbellSettings) throws Exception {
        // Kept in a field because the later chain steps and the hotspot, Wi-Fi and add steps all
        // read it.
        doorbellInfo = doorbellSettings;

        try {
            if (doorbellInfo.getDb11DeviceTypeId() == -1) {
                notifyError(ErrorFactory.buildError(
                        MobileSdkError.ApiVersion.VERSION_2.value(),
                        6,
                        MobileSdkError.ModuleType.DOORBELL.value(),
                        MobileSdkError.RequestType.DEVICE_TYPES_A.value(),
                        "Your subscription does not support the Video Doorbell. Contact your reseller to upgrade your subscription."));
            }
        } catch (IllegalStateException e) {
            notifyError(ErrorFactory.buildError(
                    MobileSdkError.ApiVersion.VERSION_1.value(),
                    1,
                    MobileSdkError.ModuleType.DOORBELL.value(),
                    MobileSdkError.RequestType.DEVICE_TYPES.value(),
                    e.getMessage()));
            // Single.never keeps the chain from emitting or failing, so neither applySettings nor
            // onSettingsError runs after this error has been reported.
            return Single.never();
        }

        // The device type's credentials become the camera's default login in fetchSettings.
        return apiProvider.api()
                .getDeviceTypeCredentials(doorbellInfo.getDb11DeviceTypeId());
    }

    private SingleSource<CameraCredentials> fetchSettings(CameraCredentials credentials) throws Exception {
        doorbellInfo.setDefaultUsername(credentials.getUsername());
        doorbellInfo.setDefaultPassword(credentials.getPassword());

        // Existing cameras also fetch their cloud credentials, and a failure there falls back to
        // an empty CameraCredentials, so the chain still reaches applySettings.
        if (isExistingCamera) {
            return apiProvider.api()
                    .getCameraCredentials(cameraId)
                    .onErrorReturnItem(new CameraCredentials());
        } else {
            return Single.just(new CameraCredentials());
        }
    }

    private void applySettings(CameraCredentials credentials) throws Exception {
        doorbellInfo.setCloudUsername(credentials.getUsername());
        doorbellInfo.setCloudPassword(credentials.getPassword());
        startHotspotScan();
    }

    private void onSettingsError(Throwable error) throws Exception {
        // Any error in the loadDoorbellInfo chain is reported as code 15 with the error's message.
        notifyError(ErrorFactory.withDetail(
                15,
                error.getMessage()));
    }

    private SingleSource<CameraPollStatus> fetchCameraRecord(long cameraId, Boolean networkState) throws Exception {
        // networkState comes from waitUntilReachable; when false the poll is skipped and code 15
        // reaches onPollError, which passes it on unchanged as a MobileSdkError.
        if (networkState) {
            return apiProvider.api()
                    .pollCameraStatus(cameraId);
        } else {
            return Single.error(ErrorFactory.ofCode(15));
        }
    }

    private void handleCameraStatus(long cameraId, CameraPollStatus response) throws Exception {
        handleStatus(cameraId, response);
    }

    private void onPollError(long cameraId, Throwable e) throws Exception {
        // A MobileSdkError keeps its code, a 504 gateway timeout becomes 14 and anything else 1;
        // each path goes through abortWithError.
        if (e instanceof MobileSdkError) {
            abortWithError(cameraId, (MobileSdkError) e);
        } else if (e instanceof HttpException &&
                ((HttpException) e).code() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
            abortWithError(cameraId, ErrorFactory.ofCode(14));
        } else {
            abortWithError(cameraId, ErrorFactory.ofCode(1));
        }
    }

    private void resetConnection() {
        // Drops any hotspot link and reopens the onConnected gate before reloading account data,
        // so a restart begins disconnected.
        hotspotManager.disconnect();
        connecting.set(false);
        loadDoorbellInfo();
    }

    private void onWifiScanResults(List<WlanDeviceInfo> wlanDeviceInfos) throws Exception {
        final List<WifiNetwork> networks = new ArrayList<>();
        final Set<String> ssidSet = new HashSet<>();

        // Keeps the first entry per SSID in input order; two entries for one SSID with different
        // strengths yield one network with the first entry's strength.
        for (WlanDeviceInfo info : wlanDeviceInfos) {
            if (ssidSet.add(info.getSsid())) {
                networks.add(new WifiNetwork(info.getSsid(), info.getSecurityName(), info.getStrength()));
            }
        }
        listener.onNetworksFound(networks);
    }

    private void proceedAfterWifi() {
        // Leaves the camera hotspot before the cloud steps, which begin by waiting on
        // waitUntilReachable.
        hotspotManager.disconnect();

        if (isExistingCamera) {
            pollCameraStatus(cameraId);
        } else {
            addCamera();
        }
    }

    private void onWifiConnected(String ssid) throws Exception {
        Logger2.debug(LOG_TAG, "setNetworkInterfaces()::Connected WiFi:" + ssid);
        proceedAfterWifi();
    }

    private void onWifiConnectError(Throwable error) throws Exception {
        Logger2.info(LOG_TAG, "setNetworkInterfaces()::Failed:" + error.getMessage());
        // A SocketException is handled as if the join had succeeded and the flow carries on; any
        // other error reports code 1.
        if (error instanceof SocketException) {
            proceedAfterWifi();
        } else {
            notifyError(ErrorFactory.withDetail(
                    1,
                    "Failed to connect Doorbell to WiFi"));
        }
    }

    private void resolveStatusError(long cameraId, CameraPollStatus response) {
        int error;

        // passwordStatus is checked before lastConnectionResult, so passwordStatus incorrect
        // together with errorOnConnect gives 12, not 13.
        if (response.passwordStatus.equals("incorrect") ||
                response.passwordStatus.equals("unknown")) {
            error = 12;
        } else if (response.passwordStatus.equals("lookupError")) {
            error = 1;
        } else if (response.lastConnectionResult.equals("errorOnConnect")) {
            error = 13;
        } else {
            error = 1;
        }

        abortWithError(cameraId, ErrorFactory.ofCode(error));
    }

    private void abortWithError(long cameraId, MobileSdkError error) {
        // Only a camera added in this run is deleted; the delete runs on the io scheduler, its
        // outcome is ignored, and the error is reported at once.
        if (!isExistingCamera) {
            disposables.add(apiProvider.api()
                    .deleteCamera(cameraId)
                    .subscribeOn(Schedulers.io())
                    .subscribe());
        }
        notifyError(error);
    }

    private void handleStatus(long cameraId, CameraPollStatus response) {
        // Success is reported only through onCameraAdded; isAdding and canStart are reset only in
        // notifyError.
        if (response.online) {
            listener.onCameraAdded(cameraId);
        } else {
            resolveStatusError(cameraId, response);
        }
    }

    /**
     * Reached only when canAddPnpCamera is false. Missing free slots give code 7, and any other
     * reason gives code 1.
     */
    private void checkCameraSlots() {
        if (!doorbellInfo.hasFreeCameraSlot()) {
            notifyError(ErrorFactory.withDetail(
                    7,
                    "You do not have enough camera slots to add new camera to your account."));
        } else {
            notifyError(ErrorFactory.ofCode(1));
        }
    }

    private void startHotspotScan() {

        // Existing cameras try their cloud credentials first; new cameras use the device type
        // defaults and set isAdding, which rules out the fallback in retryNetworkInfo.
        if (isExistingCamera) {
            setupStep = new CameraWifiApiImpl(doorbellInfo.getCloudUsername(), doorbellInfo.getCloudPassword());
        } else {
            setupStep = new CameraWifiApiImpl(doorbellInfo.getDefaultUsername(), doorbellInfo.getDefaultPassword());
            isAdding = true;
        }

        // Existing cameras always scan; a new camera needs canAddPnpCamera, otherwise
        // checkCameraSlots picks the error.
        if (doorbellInfo.canAddPnpCamera() || isExistingCamera) {
            // Each scan run starts with a fresh retry count and an open connection gate.
            retryCount.set(0);
            connecting.set(false);
            hotspotManager.startScan();
        } else {
            checkCameraSlots();
        }
    }

    private void notifyError(MobileSdkError error) {
        // Resetting isAdding and canStart lets a later start and onConnected run the whole flow
        // again.
        isAdding = false;
        canStart.set(true);
        listener.onError(error);
    }

    @Override
    public void start(Map<String, String> params) {
        // Missing keys give -1; a present but non-numeric value makes parseLong throw here, on the
        // caller's thread.
        zoneId = params.containsKey("zoneId") ? Long.parseLong(params.get("zoneId")) : -1;
        cameraId = params.containsKey("cameraId") ? Long.parseLong(params.get("cameraId")) : -1;

        // Any cameraId of 0 or more counts as existing, so cameraId 42 polls camera 42 instead of
        // adding one.
        isExistingCamera = cameraId > -1;

        // The rest of the run starts on the io scheduler, so start returns at once.
        Schedulers.io().scheduleDirect(this::resetConnection);
    }

    /**
     * Retries once with the default credentials before reporting an error.
     */
    private void retryNetworkInfo() {
        // Taken for an existing camera whose cloud credentials failed. A second failure, or any
        // failure for a new camera, reports 12 while still on the hotspot and 4 otherwise.
        if (!isAdding) {
            setupStep = new CameraWifiApiImpl(doorbellInfo.getDefaultUsername(), doorbellInfo.getDefaultPassword());
            isAdding = true;
            loadNetworkInfo();
        } else if (hotspotManager.isConnected()) {
            notifyError(ErrorFactory.ofCode(12));
        } else {
            notifyError(ErrorFactory.ofCode(4));
        }
    }

    private void pollCameraStatus(long cameraId) {
        // waitUntilReachable gets the hotspot controller and emits a Boolean that
        // fetchCameraRecord uses to choose between polling and code 15.
        disposables.add(apiProvider.waitUntilReachable(hotspotManager)
                .flatMap(isReachable -> fetchCameraRecord(cameraId, isReachable))
                .subscribe(
                        response -> handleCameraStatus(cameraId, response),
                        error -> onPollError(cameraId, error)
                ));
    }

    private void addCamera() {
        // The request carries the name given to connectWifi, the device type id, zoneId (-1 when
        // absent) and the hardware ids from onNetworkListLoaded.
        final CameraRequest payload = new CameraRequest(cameraName, doorbellInfo.getDb11DeviceTypeId(),
                zoneId, true, networkList);

        // When the Boolean is false, fetchAddCameraRecord emits a new Camera instead of calling
        // the API, and handleAddResult judges it by its id.
        disposables.add(apiProvider.waitUntilReachable(hotspotManager)
                .flatMap(isReachable -> fetchAddCameraRecord(payload, isReachable))
                .subscribe(
                        this::handleAddResult,
                        this::handleAddError
                ));
    }

    private void loadNetworkInfo() {
        // Subscribed and observed on the io scheduler; the retry operator resubscribes after a
        // failure while the RetryPredicate built from MAX_SCAN_RETRIES and 2000 allows it.
        disposables.add(setupStep.getNetInterfaces()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .retry(new RetryPredicate(MAX_SCAN_RETRIES, 2000))
                .subscribe(
                        this::onNetworkListLoaded,
                        this::onNetworkInfoError
                ));
    }

    @Override
    public void stop() {
        // Leaves the running chains and canStart untouched; only the hotspot link and the
        // onConnected gate are reset.
        hotspotManager.disconnect();
        connecting.set(false);
    }

    private void loadDoorbellInfo() {
        // The three cloud calls are zipped into one CameraConfig; if any of them fails, the chain
        // goes to onSettingsError.
        disposables.add(Single.zip(
                apiProvider.api().getDeviceTypes(),
                apiProvider.api().getCameraSlots(),
                apiProvider.api().getSubscriptionCapabilities(),
                CameraConfig::new)
                .flatMap(this::checkSubscription)
                .flatMap(this::fetchSettings)
                .subscribe(
                        this::applySettings,
                        this::onSettingsError
                ));
    }

    private SingleSource<Camera> fetchAddCameraRecord(CameraRequest request, Boolean networkState) throws Exception {
        if (networkState) {
            return apiProvider.api()
                    .addCamera(request)
                    .subscribeOn(Schedulers.io());
        } else {
            return Single.just(new Camera());
        }
    }

    private void handleAddResult(Camera camera) throws Exception {
        // A negative id stops the flow with code 15; otherwise the new camera is polled by its id.
        if (camera.getCameraId() < 0) {
            notifyError(ErrorFactory.ofCode(15));
        } else {
            pollCameraStatus(camera.getCameraId());
        }
    }

    private void handleAddError(Throwable e) throws Exception {
        if (e instanceof HttpException) {
            final HttpException ex = (HttpException) e;
            // A 409 conflict maps to code 5 with details from the response; other HTTP codes are
            // mapped by NetworkUtils, and non-HTTP failures give code 1.
            if (ex.code() == HttpURLConnection.HTTP_CONFLICT) {
                notifyError(NetworkUtils.errorFromHttpException(
                        5,
                        ex));
            } else {
                notifyError(NetworkUtils.errorForHttpCode(
                        ex.code(), "Failed to add camera"));
            }
        } else {
            notifyError(ErrorFactory.withDetail(
                    1,
                    "Failed to add camera"));
        }
    }

    @Override
    public void scanWifiNetworks() {
        // Failures are logged and reported to the listener with code 1.
        disposables.add(setupStep.getWlanDevices()
                .subscribe(
                        this::onWifiScanResults,
                        error -> {
                            Logger2.error(LOG_TAG, "scanAvailableNetworks()::Failed", error);
                            notifyError(ErrorFactory.ofCode(1));
                        }
                ));
    }
}
