/*
 * Declares, as a Retrofit service interface, the HTTP endpoints used to read and change cameras:
 * the camera list, status, mode, location, video and footage settings, pan-tilt moves, microphone,
 * Wi-Fi networks, zone, registration and deletion. Retrofit builds the implementation at run time
 * from the annotations, and CameraRepositoryImpl gets it through retrofit.create and wraps each
 * call with threading, retry and error reporting. Each path starts with one of the version
 * constants, so calls on one resource can target different API versions. Reads emit a Single of a
 * model, plain writes a Completable, and Wi-Fi changes a Single of ServerJob; no request is sent
 * until the returned stream is subscribed.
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
import app.taldalio.device.PtzMove;
import app.server.model.job.ServerJob;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CameraApi {

    /**
     * The prefixes have no leading slash, so Retrofit resolves every full path against the base
     * URL's own path instead of the host root; this relies on the base URL ending in a slash,
     * which Retrofit itself requires.
     */
    String API_V2_4 = "rest/v2.4";
    String API_V2_3 = "rest/v2.3";
    String API_V2_2 = "rest/v2.2";
    String API_V1 = "rest/v1";

    //==============================================================================================

    @GET(API_V2_4 + "/cameras/all/location")
    Single<Camera[]> getAllLocations();

    //==============================================================================================

    @GET(API_V2_3 + "/cameras/all/status")
    Single<List<Camera>> getCameraStatuses();

    /**
     * Like the status query above, this bulk query yields a List, while getCameras and
     * getAllLocations yield arrays, so callers handle the two shapes differently.
     */
    @GET(API_V2_2 + "/cameras/all/mode")
    Single<List<Camera>> getCameraModes();

    //==============================================================================================
    @GET(API_V2_2 + "/cameras/{cameraId}")
    Single<Camera> getCamera(@Path("cameraId") long cameraId);

    /**
     * Lists cameras on the v2.2 path, while the single-camera and bulk location calls use v2.4.
     */
    @GET(API_V2_2 + "/cameras")
    Single<Camera[]> getCameras();

    /**
     * Reads one camera's mode into a Camera model; the PATCH on the same path below writes it from
     * a ZaltaRioRequest instead.
     */
    @GET(API_V2_2 + "/cameras/{cameraId}/mode")
    Single<Camera> getCameraMode(@Path("cameraId") long id);

    /**
     * The body is ZaltaRioRequest. Its null fields are left out of the JSON.
     */
    @PATCH(API_V2_2 + "/cameras/{cameraId}/mode")
    Completable setCameraMode(@Path("cameraId") long cameraId, @Body ZaltaRioRequest zaltaRioRequest);

    //==============================================================================================
    @PATCH(API_V2_2 + "/cameras/{cameraId}")
    Completable getCameraSettings(@Path("cameraId") long cameraId, @Body Map<String, String> value);

    //==============================================================================================
    @GET(API_V2_4 + "/cameras/{cameraId}/location")
    Single<Camera> getCameraLocation(@Path("cameraId") long cameraId);

    //==============================================================================================
    @GET(API_V2_2 + "/cameras/{cameraId}/connection/details")
    Single<ConnectionSettings> getConnectionDetails(@Path("cameraId") long cameraId);

    /**
     * Credentials are a separate GET from the connection details above, each with its own model
     * type.
     */
    @GET(API_V2_2 + "/cameras/{cameraId}/connection/credentials")
    Single<LoginCredentials> getConnectionCredentials(@Path("cameraId") long cameraId);

    //==============================================================================================
    @GET(API_V2_2 + "/cameras/{cameraId}/mobile/network")
    Single<MobileStatus> getMobileNetwork(@Path("cameraId") long cameraId);

    //==============================================================================================

    @GET(API_V2_2 + "/cameras/{cameraId}/video/settings")
    Single<ImageSettings> getVideoSettings(@Path("cameraId") long cameraId);

    /**
     * Sends the whole ImageSettings object as the JSON body; the DELETE below on the same path has
     * no body.
     */
    @PATCH(API_V2_2 + "/cameras/{cameraId}/video/settings")
    Completable setVideoSettings(@Path("cameraId") long cameraId, @Body ImageSettings videoSettings);

    /**
     * Completes on a 2xx reply; any other status makes Retrofit signal an HttpException.
     */
    @DELETE(API_V2_2 + "/cameras/{cameraId}/video/settings")
    Completable deleteVideoSettings(@Path("cameraId") long cameraId);

    //==============================================================================================
    @GET(API_V2_2 + "/cameras/{cameraId}/footage/settings")
    Single<VideoConfig> getFootageSettings(@Path("cameraId") long cameraId);

    /**
     * Takes the same VideoConfig type the GET above returns, so a read-modify-write round trip
     * needs no conversion.
     */
    @PATCH(API_V2_2 + "/cameras/{cameraId}/footage/settings")
    Completable setFootageSettings(@Path("cameraId") long cameraId, @Body VideoConfig videoSettings);

    //==============================================================================================
    @POST(API_V2_2 + "/cameras/{cameraId}/ptz")
    Completable movePtz(@Path("cameraId") long cameraId, @Body PtzMove ptzMove);

    //==============================================================================================
    @PUT(API_V2_2 + "/cameras/{cameraId}/microphone")
    Completable setMicrophoneEnabled(@Path("cameraId") long cameraId, @Body FeatureToggle enable);

    /**
     * Returns the same FeatureToggle type the PUT above sends, which CameraRepositoryImpl builds
     * from a boolean.
     */
    @GET(API_V2_2 + "/cameras/{cameraId}/microphone")
    Single<FeatureToggle> getMicrophone(@Path("cameraId") long cameraId);

    //==============================================================================================
    @GET(API_V2_2 + "/cameras/{cameraId}/wifi/status")
    Single<WifiStatus> getWifiStatus(@Path("cameraId") long cameraId);

    /**
     * The body is a flat string map; CameraRepositoryImpl puts in only the keys it has values for,
     * "enabled" and "networkId".
     */
    @PATCH(API_V2_2 + "/cameras/{cameraId}/wifi/status")
    Single<ServerJob> updateWifiStatus(@Path("cameraId") long cameraId, @Body Map<String, String> value);

    //==============================================================================================
    @GET(API_V2_2 + "/cameras/{cameraId}/wifi/visible")
    Single<WifiStatus[]> getVisibleNetworks(@Path("cameraId") long cameraId);

    //==============================================================================================
    @PUT(API_V2_2 + "/cameras/{cameraId}/wifi/saved/{networkId}")
    Single<ServerJob> selectWifiNetwork(@Path("cameraId") long cameraId, @Path("networkId") String ssid);

    /**
     * Adds a saved network from a string map holding ssid and password, while the PUT above
     * selects one by placing its SSID in the path.
     */
    @POST(API_V2_2 + "/cameras/{cameraId}/wifi/saved")
    Single<ServerJob> addWifiNetwork(@Path("cameraId") long cameraId, @Body Map<String, String> value);

    /**
     * Saved networks come back as the same WifiStatus model as the visible-network scan.
     */
    @GET(API_V2_2 + "/cameras/{cameraId}/wifi/saved")
    Single<WifiStatus[]> getWifiSavedNetworks(@Path("cameraId") long cameraId);

    /**
     * The SSID fills the networkId placeholder, and Retrofit percent-encodes path values by
     * default, so "Home Net" goes out as Home%20Net; a null SSID makes Retrofit fail the request
     * when it is built.
     */
    @DELETE(API_V2_2 + "/cameras/{cameraId}/wifi/saved/{networkId}")
    Completable deleteWifiNetwork(@Path("cameraId") long cameraId, @Path("networkId") String ssid);

    //==============================================================================================
    @PUT(API_V2_2 + "/cameras/{cameraId}/zone/{zoneId}")
    @Headers("Content-Type: application/json;charset=utf-8")
    Single<Response<Void>> setZone(@Path("cameraId") long cameraId, @Path("zoneId") long zoneId);

    //==================================================================
    // GET SUBSCRIPTION_RIGHTS

    @GET(API_V2_2 + "/cameras/{cameraId}/subscriptionRights")
    Single<Camera> getSubscriptionRights(@Path("cameraId") long cameraId);

    //==============================================================================================
    // CREATE CAMERA

    @POST(API_V1 + "/camera/")
    Single<Response<Camera>> addCamera(@Body CameraRegistration addCameraModel);

    //==============================================================================================
    // DELETE CAMERA

    @DELETE(API_V2_2 + "/cameras/{cameraId}")
    Completable deleteCamera(@Path("cameraId") long cameraId, @Query("password") String password);

    //==============================================================================================
    // GET STATUS

    @GET(API_V2_2 + "/cameras/{cameraId}/status")
    Single<Camera> getCameraStatus(@Path("cameraId") long cameraId);

    //==============================================================================================
    // GET DEVICE INFO

    @GET(API_V2_2 + "/cameras/{cameraId}/deviceInfo")
    Single<DeviceModel> getDeviceInfo(@Path("cameraId") long cameraId);
}
