/*
 * Contract for fetching a camera's feature, Wi-Fi, PTZ, image and footage capabilities by id, plus
 * the account's subscription capabilities, each as a Single. CapabilitiesClient implements it
 * through Retrofit.
 */
package d.m.a.g.k.c.capabilities;

import app.camera.model.StreamProfiles;

import camera.settings.CameraSettings;

import billing.plan.ClvrSupport;

import camera.status.model.capabilities.FeatureCapabilities;
import camera.status.model.capabilities.PtzCapabilities;
import camera.status.model.capabilities.WifiCapabilities;

import io.reactivex.Single;

public interface CapabilitiesApi
{
    Single<FeatureCapabilities> getCapabilities(long cameraId);

    Single<WifiCapabilities> getWifiCapabilities(long cameraId);

    Single<PtzCapabilities> getPtzCapabilities(long cameraId);

    Single<ClvrSupport> getSubscriptionCapabilities();

    Single<CameraSettings> getImageCapabilities(long cameraId);

    Single<StreamProfiles> getFootageCapabilities(long cameraId);
}
