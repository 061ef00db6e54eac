/*
 * Decides whether a discovered device matches a device type that the cloud API reports as
 * supported. On a match it rewrites the device's model info to the display brand and model and
 * sets its type id. The type list is fetched from the API and filtered to entries whose family is
 * one of KNOWN_FAMILIES, ignoring case, then kept in supportedTypes. Later checks reuse that list
 * while it is non-empty. A failed fetch yields an empty list, so the next check fetches again.
 */
package sniffer.filter;

import com.zenvalin.mobile_sdk.camera_core.data.Device;
import com.zenvalin.mobile_sdk.camera_core.data.DeviceModelInfo;

import camera.cloud.CloudCameraClient;
import camera.cloud.CloudCameraClientImpl;
import camera.cloud.model.DeviceTypeDescriptor;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

public class SupportedDeviceFilter {
  public static final String cloudCameraFamily = "CloudCamera";
  public static final String sunellFamily = "Sunell";
  public static final String alibiFamily = "Alibi";
  public static final String dahuaV2Family = "DahuaV2";
  public static final String cameraSpecV20Family = "CameraSpecV20";

  public static final int NO_MATCH = -1;

  private static final String[] KNOWN_FAMILIES = new String[] {
      cloudCameraFamily,
      sunellFamily,
      alibiFamily,
      dahuaV2Family,
      cameraSpecV20Family
    };

  private final CloudCameraClient apiClient;
  private final List<DeviceTypeDescriptor> supportedTypes = new ArrayList<>();
  /**
   * One permit. It is taken when loadSupportedTypes runs and released once the fetch ends, so
   * callers that arrive during the first fetch block until it completes.
   */
  private final Semaphore fetchLock = new Semaphore(1);
  private final CompositeDisposable disposables = new CompositeDisposable();

  public SupportedDeviceFilter(String baseUrl, String accessToken) {
    apiClient = new CloudCameraClientImpl(
      baseUrl,
      accessToken,
      "application/json",
      185L);
  }

  /**
   * Single.defer runs loadSupportedTypes once per subscription, so the permit is taken when each
   * subscriber subscribes, not when this method is called.
   */
  public Single<Boolean> isSupported(Device device) {
    return Single.defer(this::loadSupportedTypes)
        .map(types -> matchesDevice(device, types));
  }

  /**
   * Compares ignoring case, so "sunell" counts as the Sunell family. A null apiFamilyId gives
   * false.
   */
  private boolean isKnownFamily(String apiFamilyId) {
    for (String family : KNOWN_FAMILIES) {
      if (family.equalsIgnoreCase(apiFamilyId)) {
        return true;
      }
    }
    return false;
  }

  private Single<List<DeviceTypeDescriptor>> loadSupportedTypes() {
    try {
      // This blocks the subscribing thread, not the io scheduler, because it runs when the Single
      // is subscribed.
      fetchLock.acquire();
    } catch (InterruptedException exception) {
      return Single.error(exception);
    }

    if (supportedTypes.isEmpty()) {

      // doFinally returns the permit when the fetch succeeds, fails or is disposed. A failed
      // request turns into an empty list, so isSupported emits false rather than an error.
      return apiClient.api().getDeviceTypesWithSniffer()
        .subscribeOn(Schedulers.io())
        .onErrorReturnItem(Collections.emptyList())
        .<List<DeviceTypeDescriptor>>map(this::filterKnownTypes)
        .doFinally(fetchLock::release);
    } else {
      fetchLock.release();
      return Single.just(supportedTypes);
    }
  }

  /**
   * Appends to the shared cached list and returns it, so the fetched Single emits the cache
   * itself.
   */
  private List filterKnownTypes(List<DeviceTypeDescriptor> types) throws Exception {
    for (DeviceTypeDescriptor recor : types) {
      if (isKnownFamily(recor.localConnection.apiFamilyId)) {
        supportedTypes.add(recor);
      }
    }
    return supportedTypes;
  }

  private Boolean matchesDevice(
      Device device,
      List<DeviceTypeDescriptor> supportedTypes) throws Exception {
    int foundMatch = findMatchingType(device, supportedTypes);
    return (foundMatch != NO_MATCH) ? true : false;
  }

  /**
   * The first type whose sniffer brand and model both equal the device's values, ignoring case,
   * wins. For example, a device reporting brand "BRANDX" matches a type whose sniffer brand is
   * "BrandX". On a match the device is changed in place before the id is returned.
   */
  private int findMatchingType(
      Device device,
      List<DeviceTypeDescriptor> supportedTypes) {
    for (DeviceTypeDescriptor typeInfo : supportedTypes) {
      if (typeInfo.sniffer.brand.equalsIgnoreCase(device.getModelInfo().getBrand()) &&
          typeInfo.sniffer.model.equalsIgnoreCase(device.getModelInfo().getModel())) {
          device.setModelInfo(new DeviceModelInfo(typeInfo.display.brand, typeInfo.display.model));
          device.setTypeId(typeInfo.deviceTypeId);
        return typeInfo.deviceTypeId;
      }
    }
    return NO_MATCH;
  }

  public void dispose() {
    disposables.dispose();
  }
}
