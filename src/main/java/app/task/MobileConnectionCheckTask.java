/*
 * Polls until a camera reports a mobile connection, and tells the listener true on success or
 * false if the timeout fires first. run arms the timeout on a main-thread handler, then picks a
 * path. When NetworkUtils.isNuboWifiConnected is true it asks through getEventTracker for the
 * device's mobile status; otherwise it asks the server. Both paths retry every three seconds after
 * a negative answer or a failure. A success clears the handler's pending callbacks, which also
 * cancels the timeout.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

import com.norlenex.nubo.application.M2Application;

import app.taldalio.device.DeviceMobileStatus;
import app.taldalio.device.MobileStatus;
import app.util.callback.Callback;
import app.util2.NetworkUtils;

import nubo.camera.status.WifiStatus2;

import app.log.AppLog;

import d.m.a.g.k.c.g.login.ResultCallback;

public class MobileConnectionCheckTask implements Runnable {

    private static final int RETRY_DELAY_MS = 3000;

    private static final String TAG = "CheckMobileConnectionTa";

    private int timeoutMs;
    private long cameraId;
    private Handler handler;
    private Callback<Boolean> listener;
    /**
     * Set only by onTimeout; each poll and each success callback checks it before acting.
     */
    private volatile boolean finished;

    public MobileConnectionCheckTask(int timeoutMs, long cameraId, Callback<Boolean> listener) {
        this.timeoutMs = timeoutMs;
        this.cameraId = cameraId;
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void run() {
        startTimeout();
        checkConnectionState();
    }

    private void startTimeout() {
        // Cleared here, so running the task again starts a fresh timeout window.
        finished = false;
        handler.postDelayed(() -> onTimeout(), timeoutMs);
    }

    private void checkConnectionState() {
        if (NetworkUtils.isNuboWifiConnected()) {
            checkDeviceMobileStatus();
        } else {
            checkOnServer();
        }
    }

    private void checkDeviceMobileStatus() {
        if (finished) return;
        M2Application.getServerApi().getEventTracker().fetchSettings(new ResultCallback<DeviceMobileStatus>() {
            @Override
            public void onSuccess(final DeviceMobileStatus status) {
                if (finished) return;
                if (status.isConnected()) {
                    listener.accept(true);
                    // Removing every callback cancels both the pending timeout and any queued
                    // retry.
                    handler.removeCallbacksAndMessages(null);
                } else {
                    handler.postDelayed(() -> checkDeviceMobileStatus(), RETRY_DELAY_MS);
                }
            }

            @Override
            public void onFailure() {
                // No finished check is needed here, because checkDeviceMobileStatus checks it on
                // entry and so ends the loop after a timeout.
                handler.postDelayed(() -> checkDeviceMobileStatus(), RETRY_DELAY_MS);
            }
        });
    }

    private void checkOnServer() {
        if (finished) return;
        M2Application.getServerApi().getAuthHeaders()
                .getMobileNetwork(cameraId)
                .subscribe(this::onServerStatus, this::onServerError);
    }

    private void onServerStatus(MobileStatus status) throws Exception {
        if (finished) return;
        // Only the Online state counts as connected; any other state schedules another check.
        if (status.getState() == WifiStatus2.Online) {
            listener.accept(true);
            handler.removeCallbacksAndMessages(null);
        } else {
            handler.postDelayed(() -> checkOnServer(), RETRY_DELAY_MS);
        }
    }

    private void onServerError(Throwable error) throws Exception {
        AppLog.logDebug(TAG, "checkMobileConnectionOnServer()::Failed: " + error.getMessage());
        handler.postDelayed(() -> checkOnServer(), RETRY_DELAY_MS);
    }

    private void onTimeout() {
        // Queued retries are removed before false is reported. A request already in flight is then
        // ignored through its finished check.
        handler.removeCallbacksAndMessages(null);
        finished = true;
        listener.accept(false);
    }
}
