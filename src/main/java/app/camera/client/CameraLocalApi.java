package app.camera.client;

import app.camera.setup.model.Credentials;
import app.taldalio.device.DeviceList;
import app.taldalio.device.DeviceMobile;
import app.taldalio.device.DeviceMobileStatus;
import app.taldalio.device.DeviceSerialNumberResponse;
import app.taldalio.device.DeviceWifi;
import app.taldalio.device.WifiValidation;

import camera.sim.Carrier;
import camera.sim.SimApnStatus;
import camera.sim.SimCard;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The camera's local HTTPS API as {@link CameraControllerImpl} calls it, in the app's own models.
 * Calls that answer with no body (204) are read as a ResponseBody.
 */
interface CameraLocalApi {

    @GET("/device")
    Call<DeviceSerialNumberResponse> getSerialNumber();

    @GET("/device")
    Call<DeviceList> getDevice();

    @GET("/device/firmware")
    Call<JsonObject> getFirmware();

    @POST("/registration")
    Call<ResponseBody> register(@Body Credentials credentials);

    @GET("/mobile")
    Call<DeviceMobile> getMobile();

    @PUT("/mobile")
    Call<ResponseBody> updateMobile(@Body JsonObject mobile);

    @GET("/mobile/status")
    Call<DeviceMobileStatus> getMobileStatus();

    @GET("/sims/current")
    Call<SimCard> getCurrentSim();

    /**
     * The IMSI picks the SIM; the camera answers with the updated SIM.
     */
    @PUT("/sims/{imsi}")
    Call<SimCard> updateSim(@Path("imsi") String imsi, @Body SimApnStatus simApnStatus);

    @PUT("/carriers/")
    Call<ResponseBody> updateCarriers(@Body Carrier[] carriers);

    @GET("/wifi/visible")
    Call<DeviceWifi[]> getVisibleWifi();

    /**
     * Succeeds while the validation itself may fail: read WifiValidation's code.
     */
    @POST("/wifi/validate")
    Call<WifiValidation> validateWifi(@Body DeviceWifi wifi);

    @POST("/wifi/saved")
    Call<ResponseBody> saveWifi(@Body DeviceWifi wifi);
}
