/*
 * Adds a camera to a cloud account through a chain of asynchronous RxJava calls and reports the
 * result to a CameraWizardListener. setTokenProvider must run first to build the API; addCamera or
 * addCameraByMac then load device types, camera slots and subscription capabilities into a
 * CameraCatalog, which validateAddition uses to pick a route. The add-by-MAC route creates the
 * camera and then reads its addition status. The post route may first check the local PnP
 * connection, then creates the camera, registers cloud cameras with PnP and reads the camera
 * status. The post route deletes the created camera when a later step fails. The catalog and PnP
 * client live in fields that each new add replaces, and every subscription is kept in one
 * CompositeDisposable.
 */
package app.camera.wizard;

import android.util.Log;

import androidx.annotation.NonNull;

import app.auth.AccessTokenListener;
import app.auth.AccessTokenProvider;
import app.camera.wizard.model.CameraRequestBundle;
import app.error.ErrorFactory;
import app.network.NetworkUtils;
import app.network.endpoint.Endpoints;

import camera.cloud.CloudCameraClientImpl;
import camera.cloud.api.CloudApi;
import camera.cloud.model.Camera;
import camera.cloud.model.CameraCatalog;
import camera.cloud.model.CameraPollStatus;
import camera.cloud.model.CameraRequest;
import camera.cloud.model.CameraSetupStatus;
import camera.cloud.model.MacCameraRequest;
import camera.cloud.model.PnpDetails;

import com.zenvalin.mobile_sdk.camera_core.data.Address;
import com.zenvalin.mobile_sdk.camera_core.data.Device;
import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;
import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError.ModuleType;

import static com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError.RequestType.ADDITION_STATUS_POLL;
import static com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError.RequestType.DEVICE_TYPES;
import static com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError.RequestType.PNP_DETAILS;
import static com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError.RequestType.POST_CAMERAS;
import static com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError.RequestType.STATUS_POLL;
import static com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError.RequestType.SUBSCRIPTION_CAMERA_SLOTS;
import static com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError.RequestType.SUBSCRIPTION_CAMERA_SLOTS_A;
import static com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError.RequestType.SUBSCRIPTION_CAPABILITIES;
import static com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError.ApiVersion.VERSION_1;
import static com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError.ApiVersion.VERSION_2;

import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public class CameraWizard implements AccessTokenListener {
    private final static String TAG = "CameraWizard";
    /**
     * Type id sentinel compared with the device's type in validateAddition; a match sends the
     * request down the add-by-MAC route.
     */
    private final static int INVALID_ID = -1;

    /**
     * Every subscription the wizard starts is added here.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private CameraWizardListener listener;
    private String baseUrl;
    /**
     * Local PnP client built by addCamera from the device's IP and port; read by the cloud-camera
     * connection check and by PnP registration.
     */
    private PnpClient client;
    private CloudApi api;
    /**
     * Catalog from the last successful info load; validateAddition and fetchPnpThenCheck read it.
     */
    private CameraCatalog permissions;

    public CameraWizard(@NonNull CameraWizardListener listener) {
        this(listener, Endpoints.active.getRestUrl());
    }

    public CameraWizard(@NonNull CameraWizardListener listener, @NonNull String baseUrl) {
        this.baseUrl = baseUrl;
        this.listener = listener;
    }

    @Override
    public void setTokenProvider(@NonNull AccessTokenProvider tokenProvider) {
        // The token is read once here and passed as a value, so a new token needs another call to
        // this method. Until this runs, api is null and both add methods report an error instead
        // of starting.
        api = new CloudCameraClientImpl(baseUrl, tokenProvider.getAccessToken(), "application/json", 185L).api();
    }

    public void addCamera(Device device, String name, long zoneId) {
        if (api == null) {
            notifyError(device, ErrorFactory.withDetail(1, "AccessTokenProvider is not set. Did you call setProvider(AccessTokenProvider) method?"));
            return;
        }

        // The port is parsed from a string, so a non-numeric port throws NumberFormatException out
        // of this call before any request starts.
        client = new PnpClient(device.getAddress().getIp(), Integer.parseInt(device.getAddress().getPort()));
        fetchCameraInfo(new CameraRequestBundle(device, name, zoneId));
    }

    public void addCameraByMac(String mac, String name, long zoneId) {
        if (api == null) {
            notifyError(null, ErrorFactory.withDetail(1, "AccessTokenProvider is not set. Did you call setProvider(AccessTokenProvider) method?"));
            return;
        }
        // A Device is built from just the MAC so the same bundle and flow serve both add methods.
        Device device = new Device(new Address("", "", mac), null, -1);
        fetchCameraInfo(new CameraRequestBundle(device, name, zoneId));
    }

    private void fetchCameraInfo(final CameraRequestBundle bundle) {
        // The three requests are subscribed on the io scheduler and run in parallel. zip builds
        // the catalog only if all succeed. A failing source notifies the listener through its own
        // doOnError, tagged with its request type, before the error reaches the final consumer,
        // which only logs it. Results are observed on the computation scheduler, so listener
        // callbacks arrive on background threads.
        disposables.add(
            Single.zip(
                    api.getDeviceTypes().subscribeOn(Schedulers.io()).doOnError(e -> onDeviceTypesFailed(bundle, e)),
                    api.getCameraSlots().subscribeOn(Schedulers.io()).doOnError(e -> onSlotsFailed(bundle, e)),
                    api.getSubscriptionCapabilities().doOnError(e -> onCapabilitiesFailed(bundle, e)).subscribeOn(Schedulers.io()),
                    CameraCatalog::new
            ).observeOn(Schedulers.computation())
                    .subscribe(info -> onInfoLoaded(bundle, info),
                            throwable -> Log.w(TAG, "Camera info load failed", throwable)));
    }

    private void onInfoLoaded(CameraRequestBundle bundle, CameraCatalog permissions) throws Exception {
        // Stored before validating because later steps such as fetchPnpThenCheck read the field,
        // not this argument.
        this.permissions = permissions;
        validateAddition(bundle);
    }

    private void onCapabilitiesFailed(CameraRequestBundle bundle, Throwable throwable) throws Exception {
        notifyError(bundle.device, ErrorFactory.cloudCamError(throwable, SUBSCRIPTION_CAPABILITIES.value(), VERSION_1.value()));
    }

    private void onSlotsFailed(CameraRequestBundle bundle, Throwable throwable) throws Exception {
        notifyError(bundle.device, ErrorFactory.cloudCamError(throwable, SUBSCRIPTION_CAMERA_SLOTS.value(), VERSION_1.value()));
    }

    private void onDeviceTypesFailed(CameraRequestBundle bundle, Throwable throwable) throws Exception {
        notifyError(bundle.device, ErrorFactory.cloudCamError(throwable, DEVICE_TYPES.value(), VERSION_1.value()));
    }

    private void onAddByMacFailed(CameraRequestBundle bundle, Throwable throwable) throws Exception {
        notifyError(bundle.device, ErrorFactory.cloudCamError(throwable, POST_CAMERAS.value(), VERSION_1.value()));
    }

    private void onAddByMacSucceeded(CameraRequestBundle bundle, Camera camera) throws Exception {
        // The server-assigned id is needed by the addition-status request that follows.
        bundle.setCameraId(camera.getCameraId());
        pollCameraStatusAdd(bundle);
    }

    private void onPostFailed(CameraRequestBundle bundle, Throwable throwable) throws Exception {
        notifyError(bundle.device, ErrorFactory.cloudCamError(throwable, POST_CAMERAS.value(), VERSION_1.value()));
    }

    private void onPostSucceeded(CameraRequestBundle bundle, Camera camera) throws Exception {
        // The id is kept in the bundle so PnP lookup, status checks and any later delete refer to
        // this camera.
        bundle.setCameraId(camera.getCameraId());
        fetchPnpThenCheck(bundle);
    }

    private CameraWizardListener getListener() {
        return listener;
    }

    /**
     * Runs on whichever scheduler thread delivered the result, not necessarily the main thread.
     */
    private void notifyError(Device device, MobileSdkError error) {
        CameraWizardListener listener = getListener();
        if (listener != null) {
            listener.onDeviceError(device, error);
        }
    }

    private void notifyDeviceAdded(long cameraId) {
        CameraWizardListener listener = getListener();
        if (listener != null) {
            listener.onDeviceAdded(cameraId);
        }
    }

    /**
     * Checks run in a fixed order, and the first match decides the route. Example: with a free
     * slot, a device whose type id is -1 goes to add-by-MAC without checking canAddPnpCamera. With
     * no free slot, nothing is created, whatever the device.
     */
    private void validateAddition(CameraRequestBundle bundle) {
        if (!permissions.hasFreeCameraSlot()) {
            notifyError(bundle.device, ErrorFactory.buildError(VERSION_2.value(),
                    7,
                    ModuleType.CLOUDCAM.value(),
                    SUBSCRIPTION_CAMERA_SLOTS_A.value(),
                    "You do not have enough camera slots to add new camera to your account. Please contact your reseller to upgrade your subscription."));
            return;
        }

        // Devices without a known type, or whose type requires it, are added by MAC address
        if (bundle.device.getTypeId() == INVALID_ID || permissions.isAddByMacMandatory(bundle.device)) {
            addMacCamera(bundle);
        } else if (!permissions.canAddPnpCamera()) {
            notifyError(bundle.device, ErrorFactory.withDetail(7, "You do not have enough rights to add Cloud camera to your account"));
        } else if (permissions.isCloudCamera(bundle.device)) {
            // The local connection is checked before any camera is created, so a failure here only
            // reports the mapped error and leaves nothing to delete.
            disposables.add(
                    client.checkConnection()
                            .subscribe(
                                    () -> onCloudRightsGranted(bundle),
                                    error -> reportPnpError(bundle, error))
            );
        } else {
            startAdding(bundle);
        }
    }

    private void onCloudRightsGranted(CameraRequestBundle bundle) throws Exception {
        startAdding(bundle);
    }

    private void reportPnpError(CameraRequestBundle bundle, Throwable error) throws Exception {
        notifyError(bundle.device, NetworkUtils.errorFromThrowable(error));
    }

    private void startAdding(CameraRequestBundle bundle) {
        postCamera(bundle);
    }

    private void fetchPnpThenCheck(CameraRequestBundle bundle) {
        // Cloud cameras are registered with the PnP service before their status is checked
        if (permissions.isCloudCamera(bundle.device)) {
            // A failure in the details lookup or in registration goes to onSetupFailed, which
            // deletes the just-created camera. The status check runs only after registration
            // completes.
            disposables.add(
                    fetchPnpDetails(bundle.cameraId)
                            .flatMapCompletable(pnpDetails -> completeSetup(bundle, pnpDetails))
                            .subscribe(() -> onSetupCompleted(bundle),
                                    throwable -> onSetupFailed(bundle, throwable))
            );
        } else {
            checkStatus(bundle);
        }
    }

    private void onSetupCompleted(CameraRequestBundle bundle) throws Exception {
        checkStatus(bundle);
    }

    private void onSetupFailed(CameraRequestBundle bundle, Throwable throwable) {
        // Errors already mapped by fetchPnpDetails keep their request type; any other failure,
        // such as one from registration, is converted by NetworkUtils.
        MobileSdkError error = throwable instanceof MobileSdkError
                ? (MobileSdkError) throwable
                : NetworkUtils.errorFromThrowable(throwable);
        failWithError(bundle, error);
    }

    private Single<PnpDetails> fetchPnpDetails(long cameraId) {
        return api.getPnpDetails(cameraId)
                .onErrorResumeNext(error -> Single.<PnpDetails>error(ErrorFactory.cloudCamError(error, PNP_DETAILS.value(), VERSION_1.value())))
                .subscribeOn(Schedulers.io())
                .flatMap(details -> {
                    // Both fields must be non-empty. For example, an empty camera key with a valid
                    // URL becomes the generic error with code 1 rather than an attempt to
                    // register.
                    if (!details.getPnpUrl().isEmpty() && !details.getCameraKey().isEmpty()) {
                        return Single.just(details);
                    }
                    return Single.error(ErrorFactory.withDetail(1, "Failed to get PnP details"));
                });
    }

    private void checkStatus(CameraRequestBundle bundle) {
        // A single request whose result decides between reporting success and deleting the camera.
        disposables.add(
                api.pollCameraStatus(bundle.cameraId)
                        .subscribe(
                                contractCameraStatus -> onStatusChecked(bundle, contractCameraStatus),
                                throwable -> onStatusCheckError(bundle, throwable))
        );
    }

    private void onStatusCheckError(CameraRequestBundle bundle, Throwable throwable) {
        // A 504 response becomes error code 14; any other failure is tagged as a status poll
        // error. Both paths delete the camera through failWithError.
        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 504) {
            failWithError(bundle, ErrorFactory.ofCode(14));
        } else {
            failWithError(bundle, ErrorFactory.cloudCamError(throwable, STATUS_POLL.value(), VERSION_1.value()));
        }
    }

    private void onStatusChecked(CameraRequestBundle bundle, CameraPollStatus status) throws Exception {
        handleStatusResult(bundle, status);
    }

    private void postCamera(CameraRequestBundle bundle) {
        // The MAC string is converted with CameraRequest.fromMac before being sent along with
        // name, type id and zone.
        CameraRequest request = new CameraRequest(bundle.name, bundle.device.getTypeId(), bundle.zoneId, true, CameraRequest.fromMac(bundle.device.getAddress().getMac()));
        disposables.add(api.addCamera(request).subscribeOn(Schedulers.io()).subscribe(
                camera -> onPostSucceeded(bundle, camera),
                throwable -> onPostFailed(bundle, throwable)));
    }

    private void addMacCamera(final CameraRequestBundle bundle) {
        // Uses only name, zone and MAC, so the type id is not sent on this route.
        MacCameraRequest request = new MacCameraRequest(bundle.name, bundle.zoneId, bundle.device.getAddress().getMac());
        Log.i(TAG, "add camera by mac: " + bundle.name);
        disposables.add(
                api.addCameraByMac(request).subscribeOn(Schedulers.io())
                        .subscribe(
                                camera -> onAddByMacSucceeded(bundle, camera),
                                throwable -> onAddByMacFailed(bundle, throwable)
                        )
        );
    }

    private void pollCameraStatusAdd(CameraRequestBundle bundle) {
        Log.i(TAG, "Polling Camera Status Add: " + bundle.name);
        // Unlike the post route, failures on this route are reported without deleting the camera.
        disposables.add(api.getAdditionStatus(bundle.cameraId).subscribe(
                status -> onCameraStatusPolled(bundle, status),
                throwable -> onStatusPollError(bundle, throwable)));
    }

    private void onStatusPollError(CameraRequestBundle bundle, Throwable throwable) throws Exception {
        MobileSdkError error;
        // Same 504 mapping as onStatusCheckError, but tagged ADDITION_STATUS_POLL and not followed
        // by a delete.
        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 504) {
            error = ErrorFactory.ofCode(14);
        } else {
            error = ErrorFactory.cloudCamError(throwable, ADDITION_STATUS_POLL.value(), VERSION_1.value());
        }
        notifyError(bundle.device, error);
    }

    private void onCameraStatusPolled(CameraRequestBundle bundle, CameraSetupStatus status) throws Exception {
        Log.i(TAG, "cameraStatus succeeded");
        handleCameraStatus(bundle, status);
    }

    private void handleStatusResult(CameraRequestBundle bundle, CameraPollStatus status) {
        // An offline camera is mapped to an error and then deleted by mapStatusToError.
        if (status.online) {
            notifyDeviceAdded(bundle.cameraId);
        } else {
            mapStatusToError(bundle, status);
        }
    }

    private void mapCameraStatusError(CameraRequestBundle bundle, CameraSetupStatus status) {
        MobileSdkError error;

        // Each known sub-status maps to its own code, message and error id. "none" and any
        // unrecognised value fall through to the generic code 1.
        switch (status.subStatus) {
            case "deviceIdentificationFailed":
                error = ErrorFactory.create(3, "The device (brand and model) was not identified. Please try again after rebooting the camera, but if the issue persist the camera model or its firmware might not be compatible.", "3.a.1.3.30a");
                break;

            case "unsupportedModel":
                error = ErrorFactory.create(3, "The device is not in the supported whitelist of models.", "3.a.1.3.30b");
                break;

            case "localUrlValidationFailed":
                error = ErrorFactory.create(13, "The local url discovery failed. Please factory reset the camera and try again.", "3.a.1.13.30");
                break;

            case "credentialSetupFailed":
                error = ErrorFactory.create(1, "Password lookup in database failed. This should be an intermittent cloud, not camera issue. Please try again later.", "3.a.1.1.30");
                break;

            case "credentialValidationFailed":
                error = ErrorFactory.create(8, "The credential validation failed. Please factory reset the camera to  reset any configured non-default credentials and contact support if the issue still persists.", "3.a.1.8.30");
                break;

            case "notConnected":
                error = ErrorFactory.create(14, "The camera never connected to the system after being added. Please check the network and internet connection of the camera and reboot it.", "3.a.1.14.30a");
                break;
            case "notOnline":
                error = ErrorFactory.create(14, "The camera was validated successfully, but did not come online after re-connection.", "3.a.1.14.30b");
                break;

            case "none":
            default:
                error = ErrorFactory.create(1, "Something went wrong. Please try again later", "1.a.1.1.30");
        }

        notifyError(bundle.device, error);
    }

    private void handleCameraStatus(CameraRequestBundle bundle, CameraSetupStatus cameraStatus) {
        // Only the exact value "added" counts as success; any other status goes to the sub-status
        // mapping.
        if (cameraStatus.status.equals("added")) {
            notifyDeviceAdded(bundle.cameraId);
        } else {
            mapCameraStatusError(bundle, cameraStatus);
        }
    }

    private void failWithError(CameraRequestBundle bundle, MobileSdkError error) {
        // The delete runs in the background and a failure is only logged. The listener is notified
        // without waiting for it to finish.
        disposables.add(api.deleteCamera(bundle.cameraId).subscribeOn(Schedulers.io()).toObservable().subscribe(
                ignored -> { },
                throwable -> Log.w(TAG, "Camera delete failed", throwable)));
        notifyError(bundle.device, error);
    }

    private void mapStatusToError(CameraRequestBundle bundle, CameraPollStatus cameraStatus) {
        MobileSdkError error;
        // Password status takes precedence over the connection result. For example, passwordStatus
        // "ok" with lastConnectionResult "errorOnConnect" gives code 13, while "incorrect" gives
        // 12 whatever the connection result. If neither matches, the result is code 1.
        if (cameraStatus.passwordStatus.equals("incorrect")) {
            error = ErrorFactory.ofCode(12);
        } else if (cameraStatus.passwordStatus.equals("unknown")) {
            error = ErrorFactory.ofCode(3);
        } else if (cameraStatus.passwordStatus.equals("lookupError")) {
            error = ErrorFactory.ofCode(4);
        } else if (cameraStatus.lastConnectionResult.equals("errorOnConnect")) {
            error = ErrorFactory.ofCode(13);
        } else {
            error = ErrorFactory.ofCode(1);
        }
        failWithError(bundle, error);
    }

    private CompletableSource completeSetup(CameraRequestBundle bundle, PnpDetails pnpDetails) throws Exception {
        // Uses the client created by the most recent addCamera call.
        return client.registerWithPnp(bundle.cameraId, pnpDetails.getPnpUrl(), pnpDetails.getCameraKey());
    }
}
