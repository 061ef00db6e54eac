/*
 * Declares asynchronous loading of camera capabilities and settings, each returned as a Single.
 * Feature, wifi and PTZ capabilities are taken from a Camera object, while settings, stream
 * profiles and detection settings are keyed by long device id.
 */
package app.device.store;

import app.camera.model.StreamProfiles;
import app.taldalio.device.Camera;
import camera.status.model.capabilities.FeatureCapabilities;
import camera.status.model.capabilities.PtzCapabilities;
import camera.status.model.capabilities.WifiCapabilities;
import camera.status.model.settings.DetectionSettings;
import billing.plan.ClvrSupport;
import camera.settings.CameraSettings;

import io.reactivex.Single;

public interface PolicyStore extends Lifecycle {
  Single<FeatureCapabilities> getFeatureCapabilities(Camera device);

  /**
   * Takes no device, so its ClvrSupport result is not tied to one camera.
   */
  Single<ClvrSupport> loadDefaults();

  Single<CameraSettings> loadConfig(long deviceId);

  Single<StreamProfiles> loadProfile(long deviceId);

  Single<WifiCapabilities> getWifiCapabilities(Camera device);

  Single<DetectionSettings> getDetectionSettings(long deviceId);

  Single<PtzCapabilities> getPtzCapabilities(Camera device);
}
