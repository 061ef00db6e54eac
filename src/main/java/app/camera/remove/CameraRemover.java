/*
 * Removes a camera in two separate flows that share only the context and listener. removeCamera
 * runs one local removal at a time: it looks the camera up, finds its zone, drops the camera, its
 * events and its subscription assignment, then reads that zone's remaining cameras and opens the
 * zone wizard if none are left. requestRemove deletes the camera on the server and maps the
 * outcome to RemoveListener callbacks, with at most one delayed retry and a follow-up lookup to
 * confirm the deletion. zoneRef passes the zone from removeFromZone to onRemainingCameras, and
 * startedFromRemoval selects the wizard intent.
 */
package app.camera.remove;

import android.content.Context;
import android.content.Intent;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.zone.Zone;
import com.norlenex.nubo.feature.home.view.HomeActivity;
import com.norlenex.nubo.feature.nocameralinked.NoCameraLinkedActivity;
import com.norlenex.nubo.feature.setup.zone.ZoneWizardActivity;

import app.error.ErrorFactory;
import app.log.AppLog;
import app.network.NetworkUtils;
import app.device.store.CameraEventCache;
import app.device.store.ItemCache;
import app.device.store.ZoneStore;
import app.taldalio.device.Camera;
import app.util2.KeyboardUtils;

import d.m.a.g.i.di.AppComponents;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.HttpException;

public class CameraRemover {
    private static final String TAG = "RemoveCameraManager";
    /**
     * Delay before the single retry that handleDeleteError schedules for an unclassified server
     * failure, so five seconds after that failure.
     */
    private static final long RETRY_DELAY_MS = 5000L;

    /**
     * Makes the block-then-close pair in removeCamera atomic, so two waiting callers cannot both
     * pass before one of them closes removeDone.
     */
    private final Object lock = new Object();

    /**
     * Open while no local removal is running; it is created open so the first removeCamera does
     * not wait, closed when a removal starts and reopened by reset.
     */
    private final ConditionVariable removeDone = new ConditionVariable(true);

    private final Context context;
    private final RemoveListener listener;
    /**
     * Bound to the main looper, so delayed retries run on the main thread.
     */
    private final Handler handler;
    private final AtomicReference<Zone> zoneRef = new AtomicReference<>();
    /**
     * Local removal chains, disposed by reset; serverDisposables is never cleared there.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final CompositeDisposable serverDisposables = new CompositeDisposable();

    /**
     * Set by every removeCamera call and cleared by openZoneWizard only when it builds the
     * post-removal intent.
     */
    private boolean startedFromRemoval = false;

    public CameraRemover(Context context) {
        // Without a listener, every server outcome is only logged.
        this(context, null);
    }

    public CameraRemover(Context context, RemoveListener listener) {
        this.context = context;
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void removeCamera(AppComponents managerHolder, long cameraId) {
        AppLog.logVerbose(TAG, "About to remove Camera#" + cameraId);
        startedFromRemoval = true;

        // Wait until a previous removal has finished before starting a new one
        synchronized (lock) {
            removeDone.block();
            // Closing right after block() inside the lock claims the slot for this call; reset
            // reopens it when this chain ends in success or error, and until then a new call
            // blocks its thread.
            removeDone.close();
        }

        ItemCache cameraCache = managerHolder.getCameraManager();
        ZoneStore zoneStore = managerHolder.getZoneManager();
        CameraEventCache eventCache = managerHolder.getEventManager();

        // The cache lookup inside just() runs at once on the calling thread, not at subscription.
        // The remaining-cameras step takes one snapshot of the zone's cameras, and a stream that
        // completes without emitting yields an empty list.
        disposables.add(Single
                .just(cameraCache.contains(cameraId) ? managerHolder.getCameraManager().getCameraById(cameraId) : new Camera())
                .flatMap(camera -> resolveZone(zoneStore, cameraCache, cameraId, camera))
                .map(zone -> removeFromZone(cameraId, cameraCache, eventCache, zone))
                .flatMap(zoneId -> cameraCache.observeItems(zoneId)
                        .take(1)
                        .single(Collections.emptyList()))
                .subscribe(this::onRemainingCameras, this::onRemoveError));
    }

    /**
     * Only a camera id above -1 counts as found. Its zone comes from the first emitted zone list,
     * copied and searched by id; single() emits the default Zone when nothing matches and errors
     * if more than one zone matches. Otherwise the thrown exception sends the chain to
     * onRemoveError.
     */
    private SingleSource<Zone> resolveZone(ZoneStore zoneStore, ItemCache cameraCache, long cameraId, Camera camera) throws Exception {
        if (camera.getCameraId() > -1) {
            AppLog.logVerbose(TAG, "Camera[" + camera.getName() + "] is cached");
            return zoneStore.observeZones()
                    .take(1)
                    .flatMapIterable(ArrayList::new)
                    .filter(zone -> zone.getZoneId() == camera.getZoneId())
                    .single(new Zone());
        } else {
            // When the cache holds no cameras at all, the no-camera screen is opened before
            // failing.
            if (cameraCache.size() == 0) {
                openNoCameraScreen();
            }

            throw new IllegalStateException("Apparently camera#" + cameraId + " is already deleted from cache");
        }
    }

    private Long removeFromZone(long cameraId, ItemCache cameraCache, CameraEventCache eventCache, Zone zone) throws Exception {
        // A zone id of -1 aborts before anything is deleted, so the camera stays in the caches.
        if (zone.getZoneId() == -1L) {
            throw new IllegalStateException("There is no zone that contains Camera#" + cameraId);
        }

        AppLog.logVerbose(TAG, "Camera to remove belongs to zone = " + zone.getName());
        // Deletes the camera entry, then its events, then its subscription assignment; an
        // exception in any of these skips the rest and goes to onRemoveError.
        cameraCache.removeById(cameraId);
        eventCache.deleteEvent(cameraId);
        M2Application.getSubscriptionRepository().unassignCamera(cameraId);

        // Saved only after the deletions succeed, for onRemainingCameras to read.
        zoneRef.set(zone);

        return zone.getZoneId();
    }

    /**
     * Any failure in the chain ends here and reopens removeDone, so the next removal can proceed.
     */
    private void onRemoveError(Throwable error) throws Exception {
        AppLog.logDebug(TAG, "Failed: " + error.getMessage());
        reset();
    }

    private void onRemainingCameras(List list) throws Exception {
        AppLog.logVerbose(TAG, "Remaining cameras in zone = " + list.size());
        // An empty list means the removed camera was the zone's last one; zoneRef is read before
        // reset clears it.
        if (list.isEmpty()) {
            Zone zone = zoneRef.get();
            openZoneWizard(zone);
        }
        reset();
    }

    /**
     * Disposes the local removal subscriptions. Server requests started by requestRemove and their
     * pending retries keep running.
     */
    private void reset() {
        zoneRef.set(null);
        disposables.clear();
        removeDone.open();
    }

    private void openNoCameraScreen() {
        Intent intent = NoCameraLinkedActivity.createIntent(context);
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Runs apart from removeCamera and sends the optional password with the delete. Passing
     * retryOnError true allows one delayed retry, because retryRemove calls back with false.
     */
    public void requestRemove(long cameraId, @Nullable String password, boolean retryOnError) {
        serverDisposables.add(M2Application.getServerApi()
                .getAuthHeaders()
                .deleteCamera(cameraId, password)
                .subscribe(this::onRemoveSuccess, error -> onServerRemoveError(cameraId, password, retryOnError, error)));
    }

    private void onServerRemoveError(long cameraId, String password, boolean retryOnError, Throwable error) throws Exception {
        AppLog.logDebug(TAG, "removeCameraFromServer()::Failed: " + error.getMessage());
        handleDeleteError(error, cameraId, password, retryOnError);
    }

    private void onRemoveSuccess() throws Exception {
        AppLog.logVerbose(TAG, "removeCameraFromServer()::Success");
        notifySuccess();
    }

    /**
     * Checks run in order: network error, then HTTP status, then the retry flag. Example: a
     * failure that is neither network nor HTTP with retryOnError true waits five seconds and
     * retries; if the retry fails the same way, retryOnError is now false, so getCamera rechecks
     * the server.
     */
    private void handleDeleteError(Throwable deleteThrowable, long cameraId, @Nullable String password, boolean retryOnError) {
        // Network errors go to onNetworkError with no retry, whatever retryOnError is.
        if (KeyboardUtils.isNetworkError(deleteThrowable)) {
            notifyNetworkError();
        } else if (deleteThrowable instanceof HttpException) {
            int code = ((HttpException) deleteThrowable).code();
            if (code == 404) {
                // camera no longer exists.
                notifySuccess();
            } else {
                notifyError(NetworkUtils.errorFromThrowable(deleteThrowable));
            }
        } else if (retryOnError) {
            handler.postDelayed(() -> retryRemove(cameraId, password), RETRY_DELAY_MS);
        } else {
            // Here a successful camera lookup means the camera still exists, while a failed lookup
            // is taken as a deletion.
            serverDisposables.add(M2Application
                    .getServerApi()
                    .getAuthHeaders()
                    .getCamera(cameraId)
                    .subscribe(this::onRecheckSuccess, this::onRecheckError));
        }
    }

    /**
     * Any lookup failure, not only a missing camera, is reported as success.
     */
    private void onRecheckError(Throwable error) throws Exception {
        AppLog.logDebug(TAG, "recheckIfCameraIsDeleted()::Camera was deleted, but server failed to confirm it");
        notifySuccess();
    }

    /**
     * The camera is still present after the delete failed, so the listener gets an error.
     */
    private void onRecheckSuccess(Camera camera) throws Exception {
        AppLog.logWtf(TAG, "recheckIfCameraIsDeleted()::Camera was not deleted");
        notifyError(ErrorFactory.ofCode(1));
    }

    /**
     * Each notify method does nothing when no listener was given.
     */
    private void notifySuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private void notifyError(MobileSdkError error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    private void notifyNetworkError() {
        if (listener != null) {
            listener.onNetworkError();
        }
    }

    /**
     * Always passes false, so a retry never schedules another retry.
     */
    private void retryRemove(long cameraId, String password) {
        requestRemove(cameraId, password, false);
    }

    /**
     * Builds an intent only when the zone is the one HomeActivity reports as current; for any
     * other zone nothing opens and startedFromRemoval stays set. The flag picks mode 6 once after
     * a removal and mode 2 otherwise.
     */
    public void openZoneWizard(Zone zone) {
        Intent intent = null;
        if (zone.getZoneId() == HomeActivity.getCurrentZoneId()) {
            if (startedFromRemoval) {
                startedFromRemoval = false;
                intent = ZoneWizardActivity.createIntentForZone(context, 6, zone.getZoneId(), zone.getName());
            } else {
                intent = ZoneWizardActivity.createIntentForZone(context, 2, zone.getZoneId(), zone.getName());
            }
        }

        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Receives only the outcome of requestRemove; the removeCamera chain never calls it.
     */
    public interface RemoveListener {
        void onSuccess();

        void onNetworkError();

        void onError(MobileSdkError error);
    }
}
