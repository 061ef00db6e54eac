package app.device.store;

import io.reactivex.Flowable;

import app.taldalio.device.Camera;

/**
 * Not a Lifecycle, so shutDown and restartRefresher are its only hooks.
 */
public interface DeviceSelector {
  void shutDown();

  boolean isInForeground();

  Flowable<Camera> observeDeletedCameras();

  Flowable<Long> observeUpdatedCameraIds();

  void restartRefresher();

  void removeCamera(long id);

  int getNetworkState();
}
