/*
 * Declares fingerprint authentication control: support, availability and grant checks, an enabled
 * flag, and showing or dismissing a dialog that reports through a FingerprintCallback.
 */
package app.device.store;

import androidx.fragment.app.FragmentActivity;

import app.auth.fingerprint.FingerprintCallback;

public interface PermissionHelper extends Lifecycle {
  int REQUEST_CODE = 2525;

  boolean isSupported();

  void showDialog(FragmentActivity activity, FingerprintCallback callback);

  void dismiss();

  void requestAccess(FragmentActivity activity);

  boolean isGranted();

  boolean isAvailable();

  boolean isEnabled();

  void setEnabled(boolean shouldEnable);
}
