package app.auth.fingerprint;

import b.b.i0;

/**
 * Outcome callbacks shared by the BiometricPrompt path and the dialog-fragment path.
 */
public interface FingerprintCallback {
    void onCanceled();

    void onSucceeded2();

    void onError2(int ec, @i0 CharSequence msg);

    void onUnrecognized();

    void onRecoverableError2(int hc, @i0 CharSequence msg);
}
