/*
 * Defines the camera operations the rest of the app calls, taking plain arguments such as
 * booleans, strings and enums, which the implementation turns into REST request bodies. Each
 * method returns an RxJava Single or Completable, so work starts only on subscription.
 */
package app.camera.api2;

import com.norlenex.nubo.data.model.WifiStatus;

import app.camera.model.ConnectionSettings;
import app.camera.model.ImageSettings;
import app.camera.model.LoginCredentials;
import app.camera.model.VideoConfig;
import app.taldalio.device.Camera;
import app.taldalio.device.CameraRegistration;
import app.taldalio.device.DeviceModel;
import app.taldalio.device.FeatureToggle;
import app.taldalio.device.MobileStatus;
import app.server.model.job.ServerJob;
import camera.sim.SimCard;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.Response;

public interface CameraRepository {

    /**
     * Yields a SimCard that CameraRepositoryImpl reads through a separate SIM service, not through
     * CameraApi.
     */
    Single<SimCard> getCameraSettings(long cameraId);

    Single<WifiStatus[]> getVisibleNetworks(long cameraId);

    /**
     * CameraRepositoryImpl emits an empty string on success and an error for a non-2xx reply.
     */
    Single<String> setZone(long cameraId, long newZoneId);

    Completable deleteCamera(long cameraId, String password);

    Single<Camera> getCameraLocation(long cameraId);

    Completable renameCamera(Camera camera);

    Single<Camera[]> getCameras();

    Single<Camera[]> getAllLocations();

    Completable setFootageSettings(long cameraId, VideoConfig videoConfig);

    Single<VideoConfig> getFootageSettings(long cameraId);

    Single<MobileStatus> getMobileNetwork(long cameraId);

    Single<ImageSettings> getVideoSettings(long cameraId);

    /**
     * The direction string is passed to the server unchanged.
     */
    Completable movePtz(long cameraId, String direction);

    Single<Camera> getCameraMode(long cameraId);

    Completable deleteVideoSettings(long cameraId);

    Completable deleteWifiNetwork(long cameraId, String ssid);

    /**
     * Both arguments are boxed so a caller can pass null; a null value leaves that field out of
     * the request.
     */
    Single<ServerJob> updateWifiStatus(long cameraId, Boolean enable, String ssid);

    Single<ServerJob> selectWifiNetwork(long cameraId, String ssid);

    Single<FeatureToggle> getMicrophone(long cameraId);

    Completable setMicrophoneEnabled(long cameraId, boolean enabled);

    Single<ServerJob> addWifiNetwork(long cameraId, String ssid, String password);

    Single<WifiStatus[]> getWifiSavedNetworks(long cameraId);

    Single<WifiStatus> getWifiStatus(long cameraId);

    Completable setCameraMode(long cameraId, Camera.ZaltaRio zaltaRio, Camera.RecordingMode recordingMode);

    Single<ConnectionSettings> getConnectionDetails(long cameraId);

    Single<LoginCredentials> getConnectionCredentials(long cameraId);

    Single<DeviceModel> getDeviceInfo(long cameraId);

    Single<List<Camera>> getCameraStatuses();

    Single<List<Camera>> getCameraModes();

    Single<Camera> getCameraStatus(long cameraId);

    Single<Camera> getCameraSubscriptionRights(long cameraId);

    /**
     * Keeps the raw Retrofit Response, so callers read the status code themselves.
     */
    Single<Response<Camera>> addCamera(CameraRegistration registration);

    Single<Camera> getCamera(long id);

    Completable setVideoSettings(long cameraId, ImageSettings videoSettings);
}
