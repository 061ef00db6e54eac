package app.camera.setup.api;

import androidx.annotation.NonNull;

import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.Carrier;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.Mobile;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.SimCard;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.WifiNetwork;

import app.camera.setup.model.ApnConfig;
import app.camera.setup.model.Credentials;
import app.camera.setup.model.DeviceSerialNumberResponse;
import app.taldalio.device.MobileStatus;
import app.camera.setup.model.VersionResponse;
import app.camera.setup.model.WifiValidationResult;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Provides the camera's mobile API through retrofit binding.
 */
public interface CameraMobileApi {

    /**
     * Fetches Wi-Fi scan result.
     *
     * @return Single that fetches visible Wi-Fi networks.
     */
    @GET("/wifi/visible")
    Single<List<WifiNetwork>> fetchVisibleWifiNetworks();

    /**
     * Fetches in-camera mobile settings.
     *
     * @return Single that fetches camera mobile settings.
     */
    @GET("/mobile")
    Single<Mobile> fetchMobile();

    /**
     * Fetches in-camera current SIM card's settings.
     *
     * @return Single that fetches current SIM's settings.
     */
    @GET("/sims/current")
    Single<SimCard> fetchCurrentSim();

    /**
     * Fetches the camera's mobile status.
     *
     * @return Single that fetches camera mobile status.
     */
    @GET("/mobile/status")
    Single<MobileStatus> fetchMobileStatus();

    /**
     * Saves the given Wi-Fi network on the camera.
     *
     * @param network a {@link WifiNetwork} to save.
     * @return Completable that saves the Wi-Fi network.
     */
    @POST("/wifi/saved")
    Completable saveWifiNetwork(@Body @NonNull final WifiNetwork network);

    /**
     * Sends the whole mobile settings object as the body; only completion or failure comes back.
     */
    @PUT("/mobile")
    Completable updateMobile(@Body @NonNull final Mobile mobile);

    /**
     * The IMSI fills the path segment and selects which SIM to update. The camera answers with the
     * updated SIM.
     */
    @PUT("/sims/{imsi}")
    Single<SimCard> updateSim(@Path("imsi") @NonNull final String imsi, @Body @NonNull final ApnConfig config);

    /**
     * Registers the camera with the given secrets.
     *
     * @param credentials a {@link app.camera.setup.model.Credentials} sent with the registration.
     * @return Completable that registers the camera.
     */
    @POST("/registration")
    Completable registerCamera(@Body @NonNull final Credentials credentials);

    /**
     * The call can succeed while validation fails. Check WifiValidationResult.isSuccess, not just
     * the absence of an error.
     */
    @POST("/wifi/validate")
    Single<WifiValidationResult> validateWifiNetwork(@Body @NonNull final WifiNetwork wifiNetwork);

    /**
     * The whole carrier array goes as one JSON array body.
     */
    @PUT("/carriers/")
    Completable updateCarriers(@Body @NonNull Carrier[] carriers);

    /**
     * As a Completable, any response body is ignored; only success or failure is reported.
     */
    @GET("/wifi/scan")
    Completable scanWifi();

    /**
     * Only the serial number is mapped from this response; Gson drops any other fields.
     */
    @GET("/device")
    Single<DeviceSerialNumberResponse> fetchDevice();

    /**
     * Compare the returned version with VersionComparator, not String.compareTo.
     */
    @GET("/device/firmware")
    Single<VersionResponse> fetchFirmware();
}
