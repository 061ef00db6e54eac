/*
 * Receives each outcome of one fingerprint attempt; error and hint messages may be null.
 */
package app.auth.fingerprint;

import androidx.annotation.Nullable;

public interface FingerprintCallback {
    void onCanceled();

    void onSucceeded();

    void onError(int ec, @Nullable CharSequence msg);

    void onUnrecognized();

    void onRecoverableError(int hc, @Nullable CharSequence msg);
}
