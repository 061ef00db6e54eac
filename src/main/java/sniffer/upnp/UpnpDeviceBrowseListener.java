/*
 * Turns jUPnP registry events into found and lost callbacks that carry an SDK Device built from
 * the UPnP device's details. Additions, updates and discovery starts are reported as found, while
 * removals and failed discoveries are reported as lost. parseDevice needs a manufacturer, model
 * number, model name, presentation URI and MAC address, and throws IllegalArgumentException for
 * the first one that is missing. The notify methods catch that exception, log it and report
 * nothing for that device.
 */
package sniffer.upnp;

import android.text.TextUtils;

import app.camera.util.SnifferUtils;
import app.util.Logger2;

import com.zenvalin.mobile_sdk.camera_core.data.Address;
import com.zenvalin.mobile_sdk.camera_core.data.Device;
import com.zenvalin.mobile_sdk.camera_core.data.DeviceModelInfo;

import java.net.URI;

import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.registry.DefaultRegistryListener;
import org.jupnp.registry.Registry;

/**
 * Registry listener that reports UPnP devices to a {@link UpnpSnifferConnector.DeviceListener}.
 */
public class UpnpDeviceBrowseListener extends DefaultRegistryListener {
  private static final String LOG_TAG = "BrowseRegistryListener";

  private UpnpSnifferConnector.DeviceListener deviceListener;

  /**
   * The listener may be null, in which case devices are still parsed but not reported.
   */
  public UpnpDeviceBrowseListener(UpnpSnifferConnector.DeviceListener listener) {
    this.deviceListener = listener;
  }

  @Override
  public void remoteDeviceDiscoveryFailed(
      Registry registry,
      final RemoteDevice device,
      Exception ex) {
    Logger2.error(LOG_TAG,
        String.format(
                "Discovery failed of device [%s]: %s",
                device.getDisplayString(),
                ex != null ? ex.getMessage() : "Could not retrieve device/service descriptors"),
            ex);
    // Reports the device as lost, which withdraws one that remoteDeviceDiscoveryStarted may
    // already have reported as found.
    this.notifyRemoved(device);
  }

  @Override
  public void remoteDeviceAdded(Registry registry, final RemoteDevice device) {
    this.notifyAdded(device);
  }

  @Override
  public void localDeviceAdded(Registry registry, final LocalDevice device) {
    this.notifyAdded(device);
  }

  @Override
  public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
    this.notifyRemoved(device);
  }

  @Override
  public void localDeviceRemoved(Registry registry, LocalDevice device) {
    this.notifyRemoved(device);
  }

  @Override
  public void remoteDeviceUpdated(Registry registry, RemoteDevice device) {
    // Updates are reported as found again, so the listener can receive the same device several
    // times.
    this.notifyAdded(device);
  }

  @Override
  public void remoteDeviceDiscoveryStarted(Registry registry, final RemoteDevice device) {
    this.notifyAdded(device);
  }

  /**
   * Public so that the connector can report devices the registry already holds when the service
   * connects.
   */
  public void notifyAdded(org.jupnp.model.meta.Device device) {
    try {
      Device msdkDevice = parseDevice(device);
      if (deviceListener != null) {
        this.deviceListener.onDeviceFound(msdkDevice);
      }
    }
    catch (IllegalArgumentException ex) {
      Logger2.info(LOG_TAG,
          "Failed to process device: " + ex.getMessage());
    }
  }

  private Device parseDevice(org.jupnp.model.meta.Device device)
    throws IllegalArgumentException {

    DeviceDetails details =  device.getDetails();
    if (details == null) {
      throw new IllegalArgumentException(String.format(
          "Device details are unavailable for device [%s]",
          device.getDisplayString()));
    }

    String manufacturer = details.getManufacturerDetails().getManufacturer();
    if (TextUtils.isEmpty(manufacturer)) {
      throw new IllegalArgumentException(String.format(
          "Manufacturer is unavailable for device [%s]",
          device.getDisplayString()));
    }

    String model = details.getModelDetails().getModelNumber();
    if (TextUtils.isEmpty(model)) {
      throw new IllegalArgumentException(String.format(
          "Model number is unavailable for device [%s]",
          device.getDisplayString()));
    }

    String modelName = details.getModelDetails().getModelName();
    if (TextUtils.isEmpty(modelName)) {
      throw new IllegalArgumentException(String.format(
          "Model name is unavailable for device [%s]",
          device.getDisplayString()));
    }

    URI localAddress =  details.getPresentationURI();
    if (localAddress == null) {
      throw new IllegalArgumentException(String.format(
          "Local URI is unavailable for device [%s]",
          device.getDisplayString()));
    }
    String macAddress;
    // When the model number or model name contains "BL-C" or "BB-HC", the MAC always comes from
    // the ARP cache, looked up by the host of the presentation URI. Other devices use the serial
    // number as the MAC and fall back to the ARP cache only when it is empty.
    if (model.contains("BL-C") || modelName.contains("BL-C")
        || model.contains("BB-HC") || modelName.contains("BB-HC")) {
      macAddress = SnifferUtils.getMacFromArpCache(localAddress.getHost());
    } else {
      macAddress = details.getSerialNumber();
      if (TextUtils.isEmpty(macAddress)) {
        Logger2.warning(LOG_TAG,
            "Device details lacks MAC address, trying arp cache...");
        macAddress = SnifferUtils.getMacFromArpCache(localAddress.getHost());
      }
    }

    if (TextUtils.isEmpty(macAddress)) {
      throw new IllegalArgumentException(String.format(
          "MAC address is unavailable for device [%s]",
          device.getDisplayString()));
    }

    if (localAddress.getScheme() == null) {
      localAddress = URI.create("http://" + localAddress.toString());
    }

    // A MAC with no colon and an even length, such as 12 hex characters, is passed to formatMac
    // with ":". A value that already has a colon, or has an odd length, is used as it is.
    if (!macAddress.contains(":") && macAddress.length() % 2 == 0) {
      macAddress = SnifferUtils.formatMac(macAddress, ":");
    }

    Device msdkDevice = this.buildDevice(
        manufacturer,
        modelName,
        model,
        localAddress.toString(),
        macAddress);

    if (msdkDevice == null) {
      throw new IllegalArgumentException(String.format(
          "Device [%s] is not Panasonic or Axis", device.getDisplayString()));
    }

    return msdkDevice;
  }

  /**
   * The model info is built from the manufacturer and the model number. The address gets the URI
   * and the MAC, with an empty middle field.
   */
  private Device buildDevice(
      String brand, String modelName, String model, String localAddress, String MacAddress) {
    Address address = new Address(localAddress, "", MacAddress);
    Device device = new Device(address, new DeviceModelInfo(brand, model), 0);
    return device;
  }

  /**
   * Parses the device again, so the listener receives a new Device object rather than the one sent
   * when the device was found. A device whose details no longer parse is not reported as lost.
   */
  public void notifyRemoved(org.jupnp.model.meta.Device device) {
    try {
      Device msdkDevice = parseDevice(device);
      if (deviceListener != null) {
        this.deviceListener.onDeviceLost(msdkDevice);
      }
    }
    catch (IllegalArgumentException ex) {
      Logger2.info(LOG_TAG,
          "Failed to process device: " + ex.getMessage());
    }
  }
}
