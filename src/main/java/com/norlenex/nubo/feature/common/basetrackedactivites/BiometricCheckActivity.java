/*
 * Gates navigation to a screen behind a fingerprint or device-unlock check. checkBiometric either
 * opens the screen at once or shows the permission dialog, saving the target screen and extras in
 * fields. onActivityResult uses those fields after the device unlock screen returns: it dismisses
 * the dialog and opens the saved screen on success, or logs out and opens screen 3 on failure. The
 * activity also owns a single-thread executor that lives from onResume to onPause. runOnExecutor
 * hands work to it only while it is live.
 */
package com.norlenex.nubo.feature.common.basetrackedactivites;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.norlenex.nubo.application.M2Application;

import app.auth.fingerprint.FingerprintCallbackAdapter;
import app.device.store.PermissionHelper;
import app.log.AppLog;
import app.navigation.ScreenNavigator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("Registered")
public class BiometricCheckActivity extends BaseTrackedFragmentActivity {

    private final static String TAG = "BiometricCheckActivity";

    /**
     * Replaced on every resume and shut down on every pause, so it never outlives one resumed
     * period.
     */
    private ExecutorService executor;

    public int screenId = 0;
    public Bundle savedExtras;

    @app.annotations.ResultCallback
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the device unlock screen
        if (requestCode == PermissionHelper.REQUEST_CODE) {

            // Only RESULT_OK counts as unlocked. RESULT_CANCELED or any other code leads to
            // logout.
            boolean isSuccess = (resultCode == RESULT_OK);

            AppLog.logInfo(TAG, "onActivityResult()::Unlocked = " + isSuccess);

            if (isSuccess) {
                // The fingerprint dialog is dismissed before navigating, so it does not stay over
                // the next screen.
                M2Application.getAppComponent().getFingerprintAuth().dismiss();
                // screenId and savedExtras were stored by checkBiometric. If it never stored
                // them, this opens screen 0 with null extras.
                ScreenNavigator.INSTANCE.startScreen(screenId, savedExtras);
            } else {
               // Navigation to screen 3 happens only inside the logout callback, after logout has
               // reported completion.
               M2Application.getAuthorizationManager().logout(() -> ScreenNavigator.INSTANCE.startScreen(3));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        shutdownExecutor();
    }

    private void shutdownExecutor() {
        // shutdown refuses new tasks but lets tasks already queued run to completion. The
        // isShutdown check skips a repeated call.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shutting down any leftover executor first keeps at most one executor from this activity
        // accepting work.
        shutdownExecutor();
        executor = Executors.newSingleThreadExecutor();
    }

    public void checkBiometric(final int screen, final Bundle extras) {

        final PermissionHelper permissionHelper = M2Application.getAppComponent().getFingerprintAuth();

        boolean isUnlocked = permissionHelper.isGranted();

        AppLog.logInfo(TAG, "checkBiometric()::Unlocked = " + isUnlocked);

        // A dialog is shown only when the helper is enabled and not yet granted. In every other
        // case the screen opens immediately.
        if (permissionHelper.isEnabled() && !isUnlocked) {

            screenId = screen;
            savedExtras = extras;

            // The success callback navigates with the captured parameters, not with the screenId
            // and savedExtras fields.
            permissionHelper.showDialog(this, new FingerprintCallbackAdapter() {

            @Override
                public void onSucceeded() {
                    super.onSucceeded();

                    ScreenNavigator.INSTANCE.startScreen(screen, extras);
                }
            });

        }else {

            ScreenNavigator.INSTANCE.startScreen(screen, extras);
        }
    }

    public void runOnExecutor(Runnable runnable) {
        // Tasks passed in while paused, or before the first resume, are silently dropped rather
        // than queued.
        if (executor != null && !executor.isShutdown()) {
            executor.execute(runnable);
        }
    }
}
