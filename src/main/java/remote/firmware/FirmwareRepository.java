/*
 * Declares firmware operations for cameras: reading firmware info, requesting an update job and
 * fetching changelogs. It also declares deprecated upgrade-session methods, including a polling
 * observer that reports through FirmwareUpdateListener.
 */
package remote.firmware;

import nubo.firmware.FirmwareSession;
import nubo.firmware.FirmwareVersionWrapper;
import camera.firmware.FirmwareUpgradeJob;
import app.main.data.remote.device.FirmwareStatus;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.List;

public interface FirmwareRepository {

    Single<List<FirmwareVersionWrapper>> getAllFirmwareInfo();

    Single<FirmwareVersionWrapper> getFirmwareInfo(long cameraId);

    @Deprecated
    Single<FirmwareSession> getLatestUpgradeSession(long cameraId);

    @Deprecated
    Single<FirmwareSession[]> getUpgradeSessions(long cameraId);

    @Deprecated
    Single<FirmwareSession> getUpgradeSession(long cameraId, String sessionId);

    /**
     * Results arrive through the listener callbacks; disposing the returned polling stops it
     * before the session reaches a final status.
     */
    @Deprecated
    Disposable observeUpgradeSession(long cameraId, String sessionId, FirmwareUpdateListener updateListener);

    @Deprecated
    Single<FirmwareSession> createUpgradeSession(long cameraId, String currentVersion);

    @Deprecated
    Single<FirmwareSession> createDefaultUpgradeSession(long cameraId);

    Single<FirmwareUpgradeJob> requestFirmwareUpdate(long cameraId, String newFirmwareVersion);

    Single<FirmwareUpgradeJob> requestDefaultFirmwareUpdate(long cameraId);

    Single<String> getChangelog(String firmwareVersion);

    // Callbacks for notification of firmware session updates

    interface FirmwareUpdateListener {

        void onProgress(int progress);

        /**
         * Called when a polled session reports a status different from the previous one, and for
         * the first status seen.
         */
        void onStatus(FirmwareStatus status);

        /**
         * Receives the error that stops polling; no status callbacks follow it.
         */
        void onError(Throwable t);

    }
}
