/*
 * Gives every FingerprintCallback method a default body that only logs through AppLog under one
 * tag, so subclasses override just the outcomes they care about. Cancel, unrecognized and
 * recoverable events log at the wtf level, success at info and errors at debug, with codes and
 * messages appended after "::" separators.
 */
package app.auth.fingerprint;

import androidx.annotation.Nullable;

import app.log.AppLog;

public abstract class FingerprintCallbackAdapter implements FingerprintCallback {
    private static final String TAG = "FingerprintAuthCallback";

    @Override
    public void onCanceled() {
        AppLog.logWtf(TAG, "onCanceledByUser()::");
    }

    @Override
    public void onSucceeded() {
        AppLog.logInfo(TAG, "onSucceeded()::");
    }

    @Override
    public void onError(int ec, @Nullable CharSequence msg) {
        AppLog.logDebug(TAG, "onError()::" + ec + "::" + msg);
    }

    @Override
    public void onUnrecognized() {
        AppLog.logWtf(TAG, "onUnrecognizedFingerprint()::");
    }

    @Override
    public void onRecoverableError(int hc, @Nullable CharSequence msg) {
        AppLog.logWtf(TAG, "onRecoverableError()::" + hc + "::" + msg);
    }
}
