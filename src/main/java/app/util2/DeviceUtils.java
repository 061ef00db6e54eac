package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.log.AppLog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norlenex.nubo.application.M2Application;

import io.reactivex.Single;

import java.io.IOException;
import java.util.UUID;

/**
 * Collection of functions used to retrieve information about target device.
 */
public final class DeviceUtils {

    private static final String LOG_TAG = "DeviceUtils";
    private static final String DEVICE_UUID_KEY = "DEVICE_UUID";
    private static final String API_KEY_META_NAME = "com.google.android.geo.API_KEY";

    public static String getInstanceToken() {
        return FirebaseInstanceId.getInstance().getId();
    }

    /**
     * Each application generates it's own device id.
     * In most cases it will be destroyed when application will be deleted,
     * because shared preferences are located in private application directory.
     *
     * @return not null device id, unique for client application
     */
    public static String getOrCreateDeviceId() {
        final SharedPreferences preferences = M2Application.getGlobalPreferences();
        // Find device id
        String deviceId = preferences.getString(DEVICE_UUID_KEY, "");
        // If not found, generate new one and save
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            // apply writes in the background, but later reads in this process see the value at
            // once.
            preferences.edit().putString(DEVICE_UUID_KEY, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * @param context application context
     * @return application Google Maps API key
     */
    public static String getMapsApiKey(Context context) {
        try {
            final ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null when the entry is absent; an empty string is returned
            // only when the package lookup fails.
            return info.metaData.getString(API_KEY_META_NAME);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            AppLog.logError(LOG_TAG, "getMapsApiKey()::Failed", nameNotFoundException);
        }
        return "";
    }

    /**
     * Emits only while the subscriber is still attached.
     */
    public static Single<String> fetchInstanceToken() {
        return Single.create(emitter -> FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful() && task.getResult() != null) {
                        final String token = task.getResult().getToken();
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(token);
                        }
                    } else {
                        // In RxJava, an error sent after disposal goes to the global error
                        // handler, so it is dropped here instead.
                        if (!emitter.isDisposed()) {
                            emitter.onError(task.getException());
                        }
                    }
                }));
    }

    /**
     * Failure is only logged, and callers get no signal of it.
     */
    public static void resetDeviceId() {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
            AppLog.logVerbose(LOG_TAG, "resetDeviceId()::Success");
        } catch (IOException ex) {
            AppLog.logError(LOG_TAG, "resetDeviceId()::Failed", ex);
        }
    }
}
