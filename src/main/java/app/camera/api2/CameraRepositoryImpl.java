/*
 * Implements CameraRepository on top of two Retrofit services created from one Retrofit instance:
 * CameraApi for most calls and SimRestApi for the SIM read. Each method builds the request body
 * where one is needed, then wraps the generated call in one chain: subscribeOn(Schedulers.io()) so
 * the HTTP work runs on the IO pool, and retry with a new RefreshTokenPredicate so that any
 * failure the predicate accepts sends the request again. Several writes also add
 * doOnError(ErrorNotifier.INSTANCE) to report the final error. The Wi-Fi scan, saved-list,
 * status-update and add-network calls and the camera delete move delivery to the Android main
 * thread; the other calls emit off it. The fields are final, so instances hold no mutable state.
 */
package app.camera.api2;

import com.norlenex.nubo.data.model.WifiStatus;

import app.camera.model.ImageSettings;
import app.camera.model.LoginCredentials;
import app.camera.model.ConnectionSettings;
import app.camera.model.VideoConfig;
import app.taldalio.device.Camera;
import app.taldalio.device.CameraRegistration;
import app.taldalio.device.DeviceModel;
import app.taldalio.device.FeatureToggle;
import app.taldalio.device.MobileStatus;
import app.taldalio.device.PtzMove;
import app.server.model.job.ServerJob;
import app.data.events.ErrorNotifier;
import app.network.retry2.RefreshTokenPredicate;
import camera.sim.SimCard;
import camera.sim2.SimRestApi;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CameraRepositoryImpl implements CameraRepository {

    private final CameraApi api;
    /**
     * Used only by getCameraSettings; both services come from the same Retrofit, so they share its
     * base URL, HTTP client and converters.
     */
    private final SimRestApi legacyApi;

    /**
     * Keys of the object addWifiNetwork sends, giving a body like
     * {"ssid":"Home","password":"secret"}.
     */
    private static final String ssidKey = "ssid";
    private static final String passwordKey = "password";

    /**
     * retrofit.create only builds proxies; no request is made until a returned stream is
     * subscribed.
     */
    public CameraRepositoryImpl(final Retrofit retrofit) {
        api = retrofit.create(CameraApi.class);
        legacyApi = retrofit.create(SimRestApi.class);
    }

    @Override
    public Single<SimCard> getCameraSettings(long cameraId) {
        // retry resubscribes upstream, so the SIM request is sent again each time the predicate
        // accepts the failure; once it refuses, the error reaches the subscriber.
        return legacyApi.getCurrentSim(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate())
                ;
    }

    @Override
    public Single<WifiStatus[]> getVisibleNetworks(long cameraId) {
        // observeOn sits before retry, so results arrive on the main thread, while a retry
        // resubscribes through subscribeOn and so sends the request again from the IO pool.
        return api.getVisibleNetworks(cameraId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<String> setZone(long cameraId, long newZoneId) {
        // No scheduler is applied here, so the thread the request runs on depends on who
        // subscribes and on the Retrofit call adapter.
        return api.setZone(cameraId, newZoneId)
                .map(response -> {
                    // Retrofit emits a Response for any HTTP status, so a non-2xx reply is turned
                    // into an HttpException here so that retry and ErrorNotifier see it; a 403
                    // becomes an error, a 204 becomes the empty string.
                    if (!response.isSuccessful()) {
                        throw new HttpException(response);
                    } else {
                        return "";
                    }
                })
                .retry(new RefreshTokenPredicate())
                .doOnError(ErrorNotifier.INSTANCE);
    }

    @Override
    public Completable deleteCamera(long cameraId, String password) {
        // doOnError sits after retry, so ErrorNotifier sees only the error left after retrying,
        // and the error still reaches the subscriber.
        return api.deleteCamera(cameraId, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(new RefreshTokenPredicate())
                .doOnError(ErrorNotifier.INSTANCE);
    }

    @Override
    public Single<Camera> getCameraLocation(long cameraId) {
        return api.getCameraLocation(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable renameCamera(Camera camera) {
        // A null name leaves the map empty, so the PATCH still goes out, with the body {}; a name
        // of "Porch" gives {"name":"Porch"}.
        String name = camera.getNameNullable();

        Map<String, String> body = new HashMap<>();
        if (name != null) {
            body.put("name", name);
        }

        // Goes to the PATCH on /cameras/{cameraId}, which CameraApi names getCameraSettings; only
        // the keys in the map are sent.
        return api.getCameraSettings(camera.getCameraId(), body)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate())
                .doOnError(ErrorNotifier.INSTANCE);
    }

    @Override
    public Single<Camera[]> getCameras() {
        return api.getCameras()
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<Camera[]> getAllLocations() {
        return api
                .getAllLocations()
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable setFootageSettings(long cameraId, VideoConfig videoConfig) {
        return api.setFootageSettings(cameraId, videoConfig)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<VideoConfig> getFootageSettings(long cameraId) {
        return api.getFootageSettings(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<MobileStatus> getMobileNetwork(long cameraId) {
        return api.getMobileNetwork(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<ImageSettings> getVideoSettings(long cameraId) {
        return api.getVideoSettings(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable movePtz(long cameraId, String direction) {
        // Every move carries the fixed type string "CameraPtzDirectionMove", and direction is
        // passed through without any check here.
        return api.movePtz(cameraId, new PtzMove("CameraPtzDirectionMove", direction))
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<Camera> getCameraMode(long cameraId) {
        return api.getCameraMode(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable deleteVideoSettings(long cameraId) {
        return api.deleteVideoSettings(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable deleteWifiNetwork(long cameraId, String ssid) {
        return api.deleteWifiNetwork(cameraId, ssid)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate())
                .doOnError(ErrorNotifier.INSTANCE);
    }

    @Override
    public Single<ServerJob> updateWifiStatus(long cameraId, Boolean enable, String ssid) {
        // Only non-null arguments become keys, so one field can change alone: enable=false with
        // ssid=null gives {"enabled":"false"}, and both null sends {}. The values are strings, so
        // the flag goes out as the text "true" or "false", not as a JSON boolean.
        Map<String, String> body = new HashMap<>();
        if (enable != null) {
            body.put("enabled", enable.toString());
        }
        if (ssid != null) {
            body.put("networkId", ssid);
        }
        return api.updateWifiStatus(cameraId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(new RefreshTokenPredicate())
                .doOnError(ErrorNotifier.INSTANCE);
    }

    @Override
    public Single<ServerJob> selectWifiNetwork(long cameraId, String ssid) {
        return api.selectWifiNetwork(cameraId, ssid)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate())
                .doOnError(ErrorNotifier.INSTANCE);
    }

    @Override
    public Single<FeatureToggle> getMicrophone(long cameraId) {
        return api.getMicrophone(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable setMicrophoneEnabled(long cameraId, boolean enabled) {
        // The primitive flag is wrapped in a FeatureToggle body for the PUT.
        return api.setMicrophoneEnabled(cameraId, new FeatureToggle(enabled))
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<ServerJob> addWifiNetwork(long cameraId, String ssid, String password) {
        // Unlike updateWifiStatus, both keys are put without a null check.
        Map<String, String> data = new HashMap<>();
        data.put(ssidKey, ssid);
        data.put(passwordKey, password);
        return api.addWifiNetwork(cameraId, data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(new RefreshTokenPredicate())
                .doOnError(ErrorNotifier.INSTANCE);
    }

    @Override
    public Single<WifiStatus[]> getWifiSavedNetworks(long cameraId) {
        return api.getWifiSavedNetworks(cameraId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<WifiStatus> getWifiStatus(long cameraId) {
        return api.getWifiStatus(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable setCameraMode(long cameraId, Camera.ZaltaRio zaltaRio, Camera.RecordingMode recordingMode) {
        // ZaltaRioRequest leaves null arguments unset.
        ZaltaRioRequest arm = new ZaltaRioRequest(zaltaRio, recordingMode);
        return api.setCameraMode(cameraId, arm)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate())
                .doOnError(ErrorNotifier.INSTANCE);
    }

    @Override
    public Single<ConnectionSettings> getConnectionDetails(long cameraId) {
        return api.getConnectionDetails(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<LoginCredentials> getConnectionCredentials(long cameraId) {
        return api.getConnectionCredentials(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<DeviceModel> getDeviceInfo(long cameraId) {
        return api.getDeviceInfo(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<List<Camera>> getCameraStatuses() {
        return api.getCameraStatuses()
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<List<Camera>> getCameraModes() {
        return api.getCameraModes()
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<Camera> getCameraStatus(long cameraId) {
        return api.getCameraStatus(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<Camera> getCameraSubscriptionRights(long cameraId) {
        return api.getSubscriptionRights(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<Response<Camera>> addCamera(CameraRegistration registration) {
        // Because of the Response wrapper, an HTTP error status arrives as a normal emission;
        // retry and ErrorNotifier see only transport or body-conversion failures, so callers check
        // isSuccessful() themselves.
        return api.addCamera(registration)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate())
                .doOnError(ErrorNotifier.INSTANCE);
    }

    @Override
    public Single<Camera> getCamera(long id) {
        return api.getCamera(id)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable setVideoSettings(long cameraId, ImageSettings videoSettings) {
        return api.setVideoSettings(cameraId, videoSettings)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }
}
