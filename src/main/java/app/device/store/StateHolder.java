/*
 * Declares a holder of the current UserRights, annotated NonNull for both reads and writes.
 */
package app.device.store;

import androidx.annotation.NonNull;

import camera.userrights.UserRights;

public interface StateHolder extends Lifecycle {
  void setUserRights(@NonNull UserRights userRights);

  @NonNull UserRights getUserRights();
}
