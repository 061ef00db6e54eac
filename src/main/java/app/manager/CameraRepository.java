/*
 * Keeps per-camera capability and settings data in memory so repeated requests skip the network.
 * Each getter checks its map when called and returns either the cached value wrapped in
 * Single.just or a Single that fetches from CapabilitiesApi or DetectorApi. Features, PTZ and
 * Wi-Fi fetches fill their maps themselves through doAfterSuccess. Settings, stream profiles,
 * detection and the default list are converted by mapper objects that receive this repository, and
 * their caches fill only through the public cache methods. start empties the per-camera maps, so
 * the next request for any camera goes to the network.
 */
package app.manager;

import android.util.LongSparseArray;

import app.camera.model.StreamProfiles;
import app.device.store.ModelStore;
import app.device.store.PolicyStore;
import app.taldalio.device.Camera;
import billing.plan.ClvrSupport;
import camera.status.model.capabilities.FeatureCapabilities;
import camera.status.model.capabilities.PtzCapabilities;
import camera.status.model.capabilities.WifiCapabilities;
import camera.status.model.settings.DetectionSettings;
import camera.settings.CameraSettings;
import d.m.a.g.k.c.capabilities.CapabilitiesApi;
import app.camera.api3.DetectorApi;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Caches camera capabilities and settings in memory.
 */
public class CameraRepository implements PolicyStore {
  private final CapabilitiesApi capabilitiesService;
  private final DetectorApi detectionService;

  /**
   * Each map is keyed by camera id and holds at most one value per camera, so a later put for the
   * same id replaces the earlier one. A stored null reads back as null and is treated as a miss.
   */
  private final LongSparseArray<FeatureCapabilities> cachedFeatures = new LongSparseArray<>();
  private final LongSparseArray<PtzCapabilities> cachedPtzCapabilities = new LongSparseArray<>();
  private final LongSparseArray<WifiCapabilities> cachedWifiCapabilities = new LongSparseArray<>();
  private final LongSparseArray<DetectionSettings> cachedDetections = new LongSparseArray<>();
  private final LongSparseArray<CameraSettings> cachedSettings = new LongSparseArray<>();
  private final LongSparseArray<StreamProfiles> cachedStreamProfiles = new LongSparseArray<>();
  /**
   * Unlike the maps, this value is shared by all cameras. start does not reset it, so it stays set
   * until cacheList is called again.
   */
  private ClvrSupport cachedList;
  private final CompositeDisposable subscriptions = new CompositeDisposable();

  private ModelStore supportedCameras;

  public CameraRepository(CapabilitiesApi capabilitiesService, DetectorApi detectionService,
      ModelStore supportedCameras) {
    this.capabilitiesService = capabilitiesService;
    this.detectionService = detectionService;
    this.supportedCameras = supportedCameras;
  }

  /**
   * Clearing every per-camera map here makes the next getter call for any camera fetch from the
   * service again.
   */
  @Override public void start() {
    cachedFeatures.clear();
    cachedPtzCapabilities.clear();
    cachedWifiCapabilities.clear();
    cachedDetections.clear();
    cachedSettings.clear();
    cachedStreamProfiles.clear();
    subscriptions.dispose();
  }

  @Override public void stop() {

  }

  /**
   * clear disposes the held subscriptions but leaves the container open for new ones, unlike the
   * dispose call in start.
   */
  @Override public void release() {
    subscriptions.clear();
  }

  @Override
  public Single<FeatureCapabilities> getFeatureCapabilities(Camera camera) {
    // The cache is checked when this method is called, not when the returned Single is subscribed.
    // A Single obtained before the cache fills therefore still fetches.
    long cameraId = camera.getCameraId();
    FeatureCapabilities features = cachedFeatures.get(cameraId);
    if (features == null) {
      // doAfterSuccess stores the value only after the subscriber has received it. A failed fetch
      // stores nothing, so the next call tries the network again. Two calls made before the first
      // success both fetch.
      return capabilitiesService.getCapabilities(cameraId)
          .doAfterSuccess(fetchedFeatures -> putFeatures(cameraId, fetchedFeatures));
    }
    return Single.just(cachedFeatures.get(cameraId));
  }

  @Override public Single<ClvrSupport> loadDefaults() {
    // A null here means cacheList has not been called with a value yet.
    if (cachedList == null) {
      return capabilitiesService.getSubscriptionCapabilities()
          .map(new UserUpdateMapper(this));
    }
    return Single.just(cachedList);
  }

  @Override public Single<CameraSettings> loadConfig(long cameraId) {
    CameraSettings settings = cachedSettings.get(cameraId);
    if (settings == null) {
      // Nothing in this path calls putSettings directly. The cache for this id fills only when
      // cacheSettings is called, for example by the mapper that is given this repository.
      return capabilitiesService.getImageCapabilities(cameraId)
          .map(new ConfigUpdateMapper(this, cameraId));
    }
    return Single.just(cachedSettings.get(cameraId));
  }

  @Override public Single<StreamProfiles> loadProfile(long cameraId) {
    StreamProfiles profiles = cachedStreamProfiles.get(cameraId);
    if (profiles == null) {
      // As with settings, the profiles cache fills only through cacheStreamProfiles. Until then,
      // every call fetches again.
      return capabilitiesService.getFootageCapabilities(cameraId)
          .map(new CameraUpdateMapper(this, cameraId));
    }
    return Single.just(cachedStreamProfiles.get(cameraId));
  }

  @Override public Single<PtzCapabilities> getPtzCapabilities(Camera camera) {
    long cameraId = camera.getCameraId();
    PtzCapabilities ptz = cachedPtzCapabilities.get(cameraId);
    if (ptz == null) {
      return capabilitiesService.getPtzCapabilities(cameraId)
          .doAfterSuccess(fetchedPtz -> putPtzCapabilities(cameraId, fetchedPtz));
    }
    return Single.just(cachedPtzCapabilities.get(cameraId));
  }

  @Override public Single<DetectionSettings> getDetectionSettings(long cameraId) {
    DetectionSettings detection = cachedDetections.get(cameraId);
    if (detection == null) {
      // Detection data comes from DetectorApi, not capabilitiesService. The cache fills only
      // through cacheDetection.
      return detectionService.getDetectorCapabilities(cameraId)
          .map(new ZoneUpdateMapper(this, cameraId));
    }
    return Single.just(cachedDetections.get(cameraId));
  }

  /**
   * Same cache-or-fetch pattern as getFeatureCapabilities. Only a successful fetch fills cachedWifiCapabilities.
   */
  @Override public Single<WifiCapabilities> getWifiCapabilities(Camera camera) {
    long cameraId = camera.getCameraId();
    WifiCapabilities wifi = cachedWifiCapabilities.get(cameraId);
    if (wifi == null) {
      return capabilitiesService.getWifiCapabilities(cameraId).doAfterSuccess(fetchedWifi -> {
        putWifiCapabilities(cameraId, fetchedWifi);
      });
    }
    return Single.just(cachedWifiCapabilities.get(cameraId));
  }

  /**
   * Update stream profiles cache with the given stream.
   *
   * @param cameraId Camera ID.
   * @param profiles Stream profiles.
   * @return Stream profiles.
   */
  public StreamProfiles cacheStreamProfiles(long cameraId, StreamProfiles profiles) {
    // Returns the same object it stores, so the call can serve as the last step of a map. Passing
    // null for camera 5 makes loadProfile(5) fetch again.
    return putStreamProfiles(cameraId, profiles);
  }

  private StreamProfiles putStreamProfiles(long cameraId, StreamProfiles profiles) {
    cachedStreamProfiles.put(cameraId, profiles);
    return profiles;
  }

  /**
   * Update settings cache with the given image settings.
   *
   * @param cameraId Camera ID.
   * @param settings Image settings.
   * @return Image settings.
   */
  public CameraSettings cacheSettings(long cameraId, CameraSettings settings) {
    return putSettings(cameraId, settings);
  }

  private CameraSettings putSettings(long cameraId, CameraSettings settings) {
    cachedSettings.put(cameraId, settings);
    return settings;
  }

  /**
   * Update list cache with the given feature list.
   *
   * @param clvrSupport Feature list.
   * @return Feature list.
   */
  public ClvrSupport cacheList(ClvrSupport clvrSupport) {
    // Passing null clears the shared list, so the next loadDefaults call goes back to
    // getSubscriptionCapabilities.
    return setList(clvrSupport);
  }

  private ClvrSupport setList(ClvrSupport clvrSupport) {
    this.cachedList = clvrSupport;
    return clvrSupport;
  }

  /**
   * Update detection cache with the given settings information.
   *
   * @param cameraId Camera ID.
   * @param detectionSettings Detection settings.
   * @return Detection settings.
   */
  public DetectionSettings cacheDetection(long cameraId, DetectionSettings detectionSettings) {
    return putDetection(cameraId, detectionSettings);
  }

  private DetectionSettings putDetection(long cameraId, DetectionSettings detectionSettings) {
    cachedDetections.put(cameraId, detectionSettings);
    return detectionSettings;
  }

  /**
   * Returns nothing because it is used only as a doAfterSuccess side effect, unlike the public
   * cache methods, which return their argument for use inside map.
   */
  private void putWifiCapabilities(long cameraId, WifiCapabilities fetchedWifi) {
    cachedWifiCapabilities.put(cameraId, fetchedWifi);
  }

  private void putPtzCapabilities(long cameraId, PtzCapabilities fetchedPtz) {
    cachedPtzCapabilities.put(cameraId, fetchedPtz);
  }

  private void putFeatures(long cameraId, FeatureCapabilities fetchedFeatures) {
    cachedFeatures.put(cameraId, fetchedFeatures);
  }
}
