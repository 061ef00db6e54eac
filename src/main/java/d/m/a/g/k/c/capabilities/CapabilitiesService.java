/*
 * Retrofit interface for the capability endpoints under /rest/v2.2. Five per-camera GETs
 * substitute the id into {cameraId}, and one GET asks for the current account's subscription
 * capabilities. Each returns a Single that emits the parsed body once or fails with an error.
 */
package d.m.a.g.k.c.capabilities;

import app.camera.model.StreamProfiles;

import camera.settings.CameraSettings;

import billing.plan.ClvrSupport;

import camera.status.model.capabilities.FeatureCapabilities;
import camera.status.model.capabilities.PtzCapabilities;
import camera.status.model.capabilities.WifiCapabilities;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CapabilitiesService
{
    String BASE_PATH = "/rest/v2.2";

    // Camera Capabilities API
    @GET(BASE_PATH + "/cameras/{cameraId}/capabilities")
    Single<FeatureCapabilities> getCapabilities(@Path("cameraId") long cameraId);

    @GET(BASE_PATH + "/cameras/{cameraId}/capabilities/wifi")
    Single<WifiCapabilities> getWifiCapabilities(@Path("cameraId") long cameraId);

    @GET(BASE_PATH + "/cameras/{cameraId}/capabilities/ptz")
    Single<PtzCapabilities> getPtzCapabilities(@Path("cameraId") long cameraId);

    @GET(BASE_PATH + "/accounts/self/subscription/capabilities")
    Single<ClvrSupport> getSubscriptionCapabilities();

    @GET(BASE_PATH + "/cameras/{cameraId}/capabilities/image")
    Single<CameraSettings> getImageCapabilities(@Path("cameraId") long cameraId);

    /**
     * The segment order here is footage/capabilities, unlike the capabilities/<kind> paths above.
     */
    @GET(BASE_PATH + "/cameras/{cameraId}/footage/capabilities")
    Single<StreamProfiles> getFootageCapabilities(@Path("cameraId") long cameraId);
}
