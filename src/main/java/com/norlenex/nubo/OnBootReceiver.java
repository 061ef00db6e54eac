/*
 * On device boot, clears every stored geofence area through the application's manager. It logs the
 * outcome: success at warning level, failure at debug level with the error message.
 */
package com.norlenex.nubo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlenex.nubo.application.M2Application;

import app.log.AppLog;

public class OnBootReceiver extends BroadcastReceiver {
    private static final String TAG = "OnBootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcast actions are ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            M2Application.getAppComponent().getGeofenceAreaManager().clearAll()
                    .subscribe(() -> AppLog.logWarning(TAG, "registerExistingAreas()::Success"),
                            e -> AppLog.logDebug(TAG, "registerExistingAreas()::Failed: " + e.getMessage()));
        }
    }
}
