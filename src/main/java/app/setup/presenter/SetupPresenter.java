/*
 * Declares what a camera setup screen calls on its presenter. These calls bind and release a
 * ConnectionCallbacks view, supply the camera, subscription, name and serial number, start setup,
 * and switch between the camera's Wi-Fi and the user's Wi-Fi.
 */
package app.setup.presenter;

import d.m.a.i.v.callbacks.ConnectionCallbacks;
import app.taldalio.device.Camera;
import app.taldalio.device.Subscription;

public interface SetupPresenter {

  void setSubscription(Subscription subscription);

  void detach();

  void start();

  Camera getCamera();

  Subscription getSubscription();

  void cancelSerialRetry();

  void connectToNuboWifi(int networkId);

  void attach(ConnectionCallbacks view);

  void setCamera(Camera camera);

  void setCameraName(String cameraName);

  void stopWifiSetup();

  void startSerialFetch();

  void setCameraSerialNumber(String cameraSerialNumber);

  void startWifiSetup();
}
