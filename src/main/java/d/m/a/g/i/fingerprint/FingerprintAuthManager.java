/*
 * Gates access behind a fingerprint or the device credential and remembers a short unlock window.
 * showDialog starts a fingerprint prompt through FingerprintAuthenticator with a wrapped callback.
 * A success stores a deadline four minutes ahead on the elapsed-realtime clock, which isGranted
 * then checks. Some errors and a cancel fall back to the system credential screen. Whether the
 * feature is on is a separate boolean in the global preferences, written by setEnabled or by the
 * yes/no dialog from requestAccess.
 */
package d.m.a.g.i.fingerprint;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.auth.fingerprint.FingerprintAuthenticator;
import app.auth.fingerprint.FingerprintCallback;
import app.device.store.PermissionHelper;
import app.log.AppLog;
import app.ui.dialog.AlertDialogBuilder;

import java.lang.ref.WeakReference;

/**
 * Manages fingerprint
 */
@RequiresApi(23)
public final class FingerprintAuthManager implements PermissionHelper {

	private static final String TAG = "FingerprintAuthManagerI";
	private static final String ENABLED_KEY = "FINGERPRINT_AUTH_ENABLED";
	/**
	 * Holds a deadline on SystemClock.elapsedRealtime, not wall time, so changing the device clock
	 * does not stretch or shorten it.
	 */
	private static final String UNLOCKED_TILL_KEY = "FINGERPRINT_UNLOCKED_TILL_MS";
	/**
	 * 4 * 60 * 1000 = 240,000 ms, the length of one unlock window and also the largest gap
	 * isGranted accepts between now and a stored deadline.
	 */
	private static final long UNLOCK_DURATION_MS = 4 * 60 * 1000L;
	private static final String NO_CREDENTIAL_MESSAGE = "No PIN, pattern or password was set";
	private final KeyguardManager keyguardManager;
	private final FingerprintManagerCompat fingerprintManager;
	private final FingerprintAuthenticator promptHelper;
	private final SharedPreferences prefs;
	private FingerprintCallback callback;
	private Dialog dialog;

	public FingerprintAuthManager(Context context) {
		keyguardManager = context.getSystemService(KeyguardManager.class);
		fingerprintManager = FingerprintManagerCompat.from(context);
		promptHelper = new FingerprintAuthenticator(context);
		prefs = M2Application.getGlobalPreferences();
	}

	private static boolean fallbackToCredential(FingerprintAuthManager parent, FragmentActivity activity) {
		return parent.launchCredentialPrompt(activity);
	}

	/**
	 * createConfirmDeviceCredentialIntent returns null when no secure lock screen is set. In that
	 * case nothing is launched, and false tells the caller to report an error instead. When the
	 * screen does launch, its outcome arrives in the activity's onActivityResult under
	 * REQUEST_CODE, not through any callback here.
	 */
	private boolean launchCredentialPrompt(@NonNull FragmentActivity activity) {
		Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(activity.getString(R.string.Authentication),
				String.format(activity.getString(R.string.FingerprintDialogSubtitle), activity.getString(R.string.app_name)));
		if (intent == null) {
			AppLog.logWtf(TAG, "fallbackToPasswordPrompt()::" + NO_CREDENTIAL_MESSAGE);
			return false;
		} else {
			activity.startActivityForResult(intent, REQUEST_CODE);
			return true;
		}
	}

	private boolean isHardwareDetected() {
		return fingerprintManager.isHardwareDetected();
	}

	private boolean isDeviceSecure() {
		return keyguardManager.isKeyguardSecure();
	}

	private boolean hasEnrolledFingerprints() {
		return fingerprintManager.hasEnrolledFingerprints();
	}

	private void enableFingerprintAuth() {
		setEnabledAndDismiss(true);
	}

	private void disableFingerprintAuth() {
		setEnabledAndDismiss(false);
	}

	/**
	 * dialog is the one assigned in requestAccess; these paths run only from that dialog's
	 * buttons, after it has been built and shown.
	 */
	private void setEnabledAndDismiss(boolean value) {
		setEnabled(value);
		dialog.dismiss();
	}

	@Override
	public boolean isSupported() {
		// The null check runs first so the other checks never touch a missing manager; all three
		// device conditions must hold.
		return fingerprintManager != null && hasEnrolledFingerprints() && isDeviceSecure() && isHardwareDetected();
	}

	private void saveUnlockTime() {
		prefs.edit().putLong(UNLOCKED_TILL_KEY, SystemClock.elapsedRealtime() + UNLOCK_DURATION_MS).apply();
	}

	@Override
	public void showDialog(FragmentActivity activity, FingerprintCallback callback) {
		this.callback = new CallbackWrapper(activity, callback);
		promptHelper.authenticate(activity.getSupportFragmentManager(), this.callback);
	}

	/**
	 * Starts a new unlock window, just as a fingerprint success does.
	 */
	@Override
	public void dismiss() {
		saveUnlockTime();
	}

	/**
	 * This class holds no running resources, so the lifecycle calls from AppComponentsImpl do
	 * nothing here.
	 */
	@Override public void start() {

	}

	@Override public void stop() {

	}

	@Override public void release() {

	}

	@Override
	public void requestAccess(FragmentActivity activity) {
		// The dialog cannot be cancelled, so the user must pick a button. Either choice writes
		// ENABLED_KEY, which is what makes isAvailable return true.
		dialog = new AlertDialogBuilder(activity)
				.setTitle(activity.getString(R.string.Authentication))
				.setMessage(activity.getString(R.string.WouldYouLikeToAuthenticateUsingFingerprint))
				.setOkText(activity.getString(R.string.YesAwesome))
				.setOkListener(this::enableFingerprintAuth)
				.enableCancelButton()
				.useGrayCancelButton()
				.setCancelText(activity.getString(R.string.NoThanks))
				.setCancelListener(this::disableFingerprintAuth)
				.setCancelable(false)
				.enableDimBackground()
				.build();
		dialog.show();
	}

	/**
	 * The window counts only while the deadline is in the future and at most 240,000 ms away.
	 * Example: saving at now = 1,000,000 gives till = 1,240,000; at now = 1,100,000 the gap is
	 * 140,000, so the result is true, and at 1,300,000 it is false. elapsedRealtime restarts at
	 * boot, so the upper bound rejects a deadline saved before a reboot, such as 5,000,000 read at
	 * now = 10,000. With no saved value, till is 0 and the result is false.
	 */
	@Override
	public boolean isGranted() {
		long now = SystemClock.elapsedRealtime();
		long till = prefs.getLong(UNLOCKED_TILL_KEY, 0L);
		return till > now && till - now <= UNLOCK_DURATION_MS;
	}

	/**
	 * Tells whether any choice has been stored yet, whatever its value; isEnabled gives the value,
	 * defaulting to false.
	 */
	@Override
	public boolean isAvailable() {
		return prefs.contains(ENABLED_KEY);
	}

	@Override
	public boolean isEnabled() {
		return prefs.getBoolean(ENABLED_KEY, false);
	}

	@Override
	public void setEnabled(boolean value) {
		prefs.edit().putBoolean(ENABLED_KEY, value).apply();
	}

	/**
	 * Keeps the activity only through a weak reference, so a pending prompt does not hold it in
	 * memory. If the activity has gone, fallbacks are skipped and errors are forwarded directly.
	 */
	public final class CallbackWrapper implements FingerprintCallback {
		public final WeakReference<FragmentActivity> activityRef;
		public final FingerprintCallback authCallback;

		@Override public void onUnrecognized() {
			authCallback.onUnrecognized();
		}

		/**
		 * The deadline is saved before the caller is told, so isGranted already returns true
		 * inside the caller's onSucceeded.
		 */
		@Override public void onSucceeded() {
			saveUnlockTime();
			authCallback.onSucceeded();
		}

		/**
		 * For codes 4, 7 and 9 the credential screen is tried instead. The caller hears of the
		 * error only if that screen cannot be launched (with NO_CREDENTIAL_MESSAGE) or the
		 * activity is gone (with the original text). Every other code is passed straight through.
		 */
		@Override public void onError(int errorCode, @Nullable CharSequence errString) {
			switch (errorCode) {
				case 4:
				case 7:
				case 9:
					if (activityRef.get() != null) {
						if (!fallbackToCredential(FingerprintAuthManager.this, activityRef.get())) {
							this.authCallback.onError(errorCode, NO_CREDENTIAL_MESSAGE);
						}
					} else {
						this.authCallback.onError(errorCode, errString);
					}
					break;
				default:
					this.authCallback.onError(errorCode, errString);
			}
		}

		/**
		 * A cancel also falls back to the credential screen. When that is impossible, the caller
		 * gets onError with code 5 and NO_CREDENTIAL_MESSAGE, not a cancel.
		 */
		@Override public void onCanceled() {
			if (activityRef.get() != null) {
				if (!fallbackToCredential(FingerprintAuthManager.this, activityRef.get())) {
					this.authCallback.onError(5,
							NO_CREDENTIAL_MESSAGE);
				}
			} else {
				this.authCallback.onError(5,
						NO_CREDENTIAL_MESSAGE);
			}
		}

		@Override public void onRecoverableError(int fingerprintAcquiredCode, @Nullable CharSequence errorMessage) {
			authCallback.onRecoverableError(fingerprintAcquiredCode, errorMessage);
		}

		private CallbackWrapper(FragmentActivity activity, FingerprintCallback authCallback) {
			this.activityRef = new WeakReference<>(activity);
			this.authCallback = authCallback;
		}
	}
}
