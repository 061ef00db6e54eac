/*
 * Adapts the platform BiometricPrompt callback, on API 28 and up, to the app's
 * FingerprintCallback, so outcomes of the system prompt arrive through the same methods the dialog
 * fragment uses. Each override calls super first and then forwards one event: an unmatched finger
 * goes to onUnrecognized, a help hint to onRecoverableError, success to onSucceeded, and errors
 * are split by code.
 */
package app.auth.fingerprint;

import android.hardware.biometrics.BiometricPrompt;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(28)
public class BiometricCallbackWrapper extends BiometricPrompt.AuthenticationCallback {
    /**
     * Receives every forwarded event; the constructor requires it to be non-null, and nothing here
     * checks it again.
     */
    private final FingerprintCallback callback;

    public BiometricCallbackWrapper(@NonNull FingerprintCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        // Only a user cancel becomes onCanceled, and every other error code goes to onError with
        // its message.
        if (errorCode != BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
            callback.onError(errorCode, errString);
        } else {
            callback.onCanceled();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        callback.onUnrecognized();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        super.onAuthenticationHelp(helpCode, helpString);
        // Help events carry a hint code and text. They are reported as recoverable, and
        // authentication is not stopped here.
        callback.onRecoverableError(helpCode, helpString);

    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        // The AuthenticationResult is not passed on, so callers learn only that the scan matched.
        callback.onSucceeded();

    }
}
