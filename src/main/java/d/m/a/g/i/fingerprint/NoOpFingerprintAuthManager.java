/*
 * Used on devices below API 23. It reports fingerprint as unsupported, unavailable, disabled and
 * never granted, and ignores every action, so callers can use it without version checks.
 */
package d.m.a.g.i.fingerprint;

import androidx.fragment.app.FragmentActivity;

import app.auth.fingerprint.FingerprintCallback;
import app.device.store.PermissionHelper;

public final class NoOpFingerprintAuthManager implements PermissionHelper {

	@Override public void start() {

	}

	@Override public void stop() {

	}

	@Override public void release() {

	}

	@Override public boolean isAvailable() {
		return false;
	}

	@Override public boolean isEnabled() {
		return false;
	}

	/**
	 * Drops the value, so isEnabled and isAvailable stay false afterwards.
	 */
	@Override public void setEnabled(boolean value) {

	}

	@Override public boolean isSupported() {
		return false;
	}

	/**
	 * No callback method is ever invoked, so a caller waiting on one gets no result.
	 */
	@Override public void showDialog(FragmentActivity activity, FingerprintCallback authCallback) {

	}

	@Override
	public void dismiss() {

	}

	@Override public void requestAccess(FragmentActivity activity) {

	}

	@Override
	public boolean isGranted() {
		return false;
	}
}
