package app.device.store;

import b.b.h0;

import camera.userrights.UserRights;

public interface StateHolder extends Lifecycle {
  void setState(@h0 UserRights userRights);

  @h0 UserRights getState();
}
