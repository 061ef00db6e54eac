/*
 * Registers this device with the server for push messages and keeps the user's push on/off choice
 * in app preferences. stop() creates a fresh executor and, if the user is logged in, fetches an
 * instance token on the computation scheduler. The token passes through
 * registerForPushNotifications, which checks the preference and Play Services before
 * registerDevice calls the server. A successful registration then starts the FCM listener service.
 * start() and release() shut the executor down, and unregisterDevice only proceeds between a
 * stop() and the next start() or release().
 */
package app.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.push.CmFcmListenerService;

import app.log.AppLog;
import app.device.store.SettingsController;
import app.util2.DeviceUtils;
import app.util2.KeyboardUtils;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushRegistrationManager implements SettingsController {

    private static final String logTag = "PushRegistrationManager";

    /**
     * When nothing has been stored yet, push counts as enabled.
     */
    private static final String pushEnabledPrefKey = "GCM_PUSH_NOTIFICATIONS_ENABLED";
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Context context;
    private final SharedPreferences preferences;
    private ExecutorService executor;

    public PushRegistrationManager(Context context) {
        this.context = context;
        this.preferences = M2Application.getAppPreferences();
    }

    private void onRegistrationToken(String token) throws Exception {
        // The fetched token becomes the device token, while the instance id is read separately
        // from DeviceUtils.
        registerForPushNotifications(DeviceUtils.getInstanceToken(), token);
    }

    private void onRegisterSuccess(String result) throws Exception {
        AppLog.logVerbose(logTag, "registerAsync()::" + result);
        startFcmService();
    }

    private void registerDevice(final String instanceId, final String token) {
        // Sends the instance id, token and app id string. A failure is only logged, so no retry
        // follows.
        disposables.add(M2Application.getServerApi().getLocationService()
                .registerDevice(instanceId, token, context.getString(R.string.app_id))
                .subscribe(
                        this::onRegisterSuccess,
                        error -> AppLog.logDebug(logTag, "registerAsync()::Failed: " + error.getMessage())
                ));
    }

    private void startFcmService() {
        try {
            final Intent fcmService = new Intent(context, CmFcmListenerService.class);
            // An IllegalStateException from startService is caught and logged here rather than
            // reaching the subscriber.
            context.startService(fcmService);
        } catch (IllegalStateException e) {
            AppLog.logDebug(logTag, "startFcmListenerService()::Failed: " + e.getMessage());
        }
    }

    @Override
    public boolean isPushEnabled () {
        return preferences.getBoolean(pushEnabledPrefKey, true);
    }

    @Override
    public void setPushEnabled (boolean busy) {
        preferences.edit().putBoolean(pushEnabledPrefKey, busy).apply();
    }

    @Override
    public void start () {
        // Shuts the executor down, making resumeRegistration fail until stop() makes a new one.
        if (executor != null) {
            executor.shutdown();
        }
        disposables.dispose();
    }

    @Override
    public void stop () {
        // A new executor on every call, which is what resumeRegistration checks for.
        executor = Executors.newSingleThreadExecutor();

        if (M2Application.getAuthorizationManager().isLoggedIn()) {
            disposables.add(DeviceUtils.fetchInstanceToken()
                    .subscribeOn(Schedulers.computation())
                    .subscribe(
                            this::onRegistrationToken,
                            error -> AppLog.logError(logTag, "getRegistrationToken()::Failed", error)
                    ));
        }
    }

    @Override
    public void registerForPushNotifications(String instanceId, String deviceToken) throws IllegalStateException {
        // A stored false blocks registration. The token fetch in stop() still runs, but its result
        // is discarded here.
        if (!isPushEnabled()) {
            AppLog.logWtf(logTag, "registerForPushNotifications()::Push notifications are disabled by user");
            return;
        }

        setPushEnabled(true);

        final boolean canRegister = KeyboardUtils.isPlayServicesAvailable(context);
        if (!canRegister) {
            AppLog.logWtf(logTag, "registerForPushNotifications()::Play Services is unavailable");
            return;
        }

        registerDevice(instanceId, deviceToken);
    }

    @Override
    public void release () {
        if (executor != null) {
            executor.shutdown();
        }
        // clear() leaves the container reusable, unlike the dispose() in start().
        disposables.clear();
    }

    private Completable resumeRegistration() {
        // Fails without touching the token unless stop has run since the last start or release.
        if (executor == null || executor.isShutdown()) {
            return Completable.error(new IllegalStateException("The manager is not in resumed state"));
        }

        // The device-id reset is queued on the executor and is not waited on by the returned
        // Completable.
        executor.execute(DeviceUtils::resetDeviceId);
        return M2Application.getServerApi().getLocationService().unregisterDevice();
    }

    @Override
    public Completable unregisterDevice() {
        return resumeRegistration();
    }
}
