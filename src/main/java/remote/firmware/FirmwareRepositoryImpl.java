/*
 * Implements the firmware repository over a Retrofit-created FirmwareApi. Reads and changelog
 * fetches run on the io scheduler and resubscribe on errors that RefreshTokenPredicate accepts;
 * the two creating calls also report final failures to ErrorNotifier. observeUpgradeSession polls
 * getUpgradeSession, and its subscriber and repeat condition share the last seen status. The
 * default variants take the version from the application's firmware cache.
 */
package remote.firmware;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlenex.nubo.application.M2Application;

import nubo.firmware.FirmwareSession;
import nubo.firmware.FirmwareCurrentVersion;
import nubo.firmware.FirmwareVersionWrapper;
import camera.firmware.FirmwareUpgradeJob;
import app.data.events.ErrorNotifier;
import app.network.retry2.RefreshTokenPredicate;
import app.main.data.remote.device.FirmwareStatus;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Retrofit;

public class FirmwareRepositoryImpl implements FirmwareRepository {

    public final static int ONE_MINUTE_MS = 60_000;
    public final static int TWO_MINUTES_MS = 120_000;

    private FirmwareApi api;

    public FirmwareRepositoryImpl(Retrofit retrofit) {
        api = retrofit.create(FirmwareApi.class);
    }

    @Override
    public Single<List<FirmwareVersionWrapper>> getAllFirmwareInfo() {
        return api.getAllFirmwareInfo()
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<FirmwareVersionWrapper> getFirmwareInfo(long cameraId) {
        return api.getFirmwareInfo(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<FirmwareSession> getLatestUpgradeSession(long cameraId) {
        return api.getLatestUpgradeSession(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<FirmwareSession[]> getUpgradeSessions(long cameraId) {
        return api.getUpgradeSessions(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<FirmwareSession> getUpgradeSession(long cameraId, String sessionId) {
        return api.getUpgradeSession(cameraId, sessionId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<String> getChangelog(String firmwareVersion) {
        return api.getChangelog(firmwareVersion)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Disposable observeUpgradeSession(long cameraId, String sessionId, FirmwareUpdateListener updateListener) {
        // Starts null, so the first polled status always counts as a change and triggers onStatus.
        AtomicReference<FirmwareStatus> statusRef = new AtomicReference<>();
        // Lets doOnComplete reach the subscription, which exists only after the chain has been
        // assembled and subscribed.
        AtomicReference<Disposable> disposableRef = new AtomicReference<>();
        // Each repetition resubscribes to the whole getUpgradeSession Single, so every poll is a
        // new request with its own io scheduling and retry.
        disposableRef.set(getUpgradeSession(cameraId, sessionId)
                .repeatUntil(() -> { // poll every 10 seconds until the session reaches a final status
                    // The subscriber's onNext runs before each Single completes, so this reads the
                    // status from the poll that just finished; polls returning a non-final status,
                    // the same status again, then Success call onStatus twice and stop after the
                    // third request.
                    FirmwareStatus s = statusRef.get();
                    boolean done = (s == FirmwareStatus.Success) || (s == FirmwareStatus.Error) || (s == FirmwareStatus.ClientError);
                    if (!done) {
                        // Blocks the thread that delivered the result, and only when another poll
                        // will follow.
                        Thread.sleep(10000L);
                    }
                    return done;
                })
                .doOnComplete(() -> {
                    // upon completion release held disposable
                    Disposable disposable = disposableRef.get();
                    // Null only if completion arrives before subscribe has returned and the
                    // reference has been set.
                    if (disposable != null) {
                        disposable.dispose();
                    }
                })
                .subscribe(s -> {
                    // propagate state changes to callbacks
                    FirmwareStatus status = s.getStatus();
                    FirmwareStatus currentStatus = statusRef.getAndSet(status);
                    if (currentStatus != status) {
                        updateListener.onStatus(status);
                    }
                }, updateListener::onError));
        return disposableRef.get();
    }

    @Override
    public Single<FirmwareSession> createUpgradeSession(long cameraId, String currentVersion) {
        // TextUtils.isEmpty treats null as empty, so a null or empty version goes into the body as
        // an empty string.
        return api.createUpgradeSession(cameraId, new FirmwareCurrentVersion(
                TextUtils.isEmpty(currentVersion) ? "" : currentVersion))
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate())
                .doOnError(ErrorNotifier.INSTANCE);
    }

    @Override
    public Single<FirmwareUpgradeJob> requestFirmwareUpdate(long cameraId, @NonNull String newFirmwareVersion) {
        return api.createFirmwareUpdate(cameraId, new FirmwareCurrentVersion(newFirmwareVersion))
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate())
                .doOnError(ErrorNotifier.INSTANCE);
    }

    @Override
    public Single<FirmwareSession> createDefaultUpgradeSession(long cameraId) {
        // Delegates with the cached version for this camera, so a null or empty cache entry still
        // produces a request with an empty version.
        return createUpgradeSession(cameraId,
                M2Application.getFirmwareCache().getCurrentVersion(cameraId));
    }

    @Override
    public Single<FirmwareUpgradeJob> requestDefaultFirmwareUpdate(long cameraId) {
        // Passes the cached version straight through, so unlike createDefaultUpgradeSession no
        // empty-string substitution happens.
        return requestFirmwareUpdate(cameraId,
                M2Application.getFirmwareCache().getCurrentVersion(cameraId));
    }

}
