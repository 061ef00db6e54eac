/*
 * Binds to the UPnP sniffer service and, once it connects, attaches a registry listener that
 * forwards found and lost devices to the DeviceListener set here. The DeviceListener is captured
 * when the service connects, so setListener or clearListener calls made after that do not reach
 * the registry listener already created. stopSniffing detaches the registry listener and then
 * unbinds.
 */
package sniffer.upnp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenvalin.mobile_sdk.camera_core.data.Device;
import com.zenvalin.mobile_sdk.sniffer_client.upnp.SnifferUpnpService;

import org.jupnp.android.AndroidUpnpService;

public class UpnpSnifferConnector {

  public interface DeviceListener {
    void onDeviceFound(Device device);
    void onDeviceLost(Device device);
  }

  private Context context;
  private boolean bound = false;
  private AndroidUpnpService upnpService;
  private UpnpDeviceBrowseListener registryListener;
  private DeviceListener listener;
  /**
   * Runs when the bind completes. It registers the browse listener, reports every device already
   * in the registry through the same found path, and then starts a search.
   */
  private ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName className,
        IBinder service) {
      bound = true;
      upnpService = (AndroidUpnpService) service;
      registryListener = new UpnpDeviceBrowseListener(listener);
      // Register a listener for browsing
      upnpService.getRegistry().addListener(registryListener);
      // Report the devices already in the registry
      for (org.jupnp.model.meta.Device device : upnpService.getRegistry().getDevices()) {

        registryListener.notifyAdded(device);
      }
      // Start a search
      upnpService.getControlPoint().search();
    }

    // Clears the service references, so stopSniffing then skips removeListener and the unbind.
    @Override
    public void onServiceDisconnected(ComponentName className) {
      bound = false;
      upnpService = null;
      registryListener = null;
    }
  };

  public UpnpSnifferConnector(Context context) {
    this.context = context;
  }

  public void startSniffing() {
    // bound takes bindService's return value, so it is true as soon as the request is accepted,
    // before onServiceConnected runs.
    bound = context.bindService(
        new Intent(context, SnifferUpnpService.class),
        serviceConnection,
        Context.BIND_AUTO_CREATE);
  }

  public void stopSniffing() {
    // The registry listener is removed before unbinding. bound is set when the bind request
    // succeeds and cleared after unbinding, so the connection is unbound at most once.
    if (upnpService != null) {
      upnpService.getRegistry().removeListener(registryListener);
    }
    if (bound) {
      context.unbindService(serviceConnection);
      bound = false;
    }
  }

  /**
   * Removes all remote devices from the registry and starts a new search. It does nothing before
   * the service has connected.
   */
  public void stopSearch() {
    if (upnpService != null) {
      upnpService.getRegistry().removeAllRemoteDevices();
      upnpService.getControlPoint().search();
    }
  }

  public void clearListener() {
    this.listener = null;
  }

  public void setListener(DeviceListener listener) {
    this.listener = listener;
  }
}
