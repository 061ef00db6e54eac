/*
 * Gathers a camera's WiFi networks from two requests, saved networks and visible networks, and
 * merges them by SSID into one set. It sends the listener sorted snapshots with a flag telling
 * whether both requests have finished. run first replays any cached list as a provisional result,
 * then fires both requests, each retried through HttpRetryPredicate. A successful response is
 * merged on a background thread under lock and then marks its request done; an error only marks it
 * done. Each mark calls notifyIfReady, which sends a snapshot and, once both requests are done,
 * replaces the cached list.
 */
package app.task;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.WifiStatus;

import app.device.store.WifiStore;
import app.concurrent.ThreadPools;
import app.util.callback.BiCallback;
import app.camera.api2.CameraRepository;
import app.log.AppLog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.HttpException;

/**
 * This task fetches available WiFi networks and reports the result to the provided listener
 */
public class FetchWifiListTask implements Runnable {

    private static final String TAG = "FetchWifiListTask";

    /**
     * Each request builds its own predicate, so every request gets up to five retries of its own.
     */
    private static final int MAX_RETRIES = 5;

    private final CompositeDisposable disposables;
    private final BiCallback<List<WifiStatus>, Boolean> listener;
    private final CameraRepository cameraService;
    private final WifiStore repository;
    private final long cameraId;
    private final Object lock = new Object();

    /**
     * Read and written only while holding lock, in mergeNetworks and notifyIfReady.
     */
    private volatile Set<WifiStatus> wifiNetworks;
    private volatile boolean stopped;
    private volatile boolean firstFetchDone;
    private volatile boolean secondFetchDone;

    public FetchWifiListTask(CameraRepository cameraService, long cameraId,
                             BiCallback<List<WifiStatus>, Boolean> listListener) {
        this.disposables = new CompositeDisposable();
        this.cameraService = cameraService;
        this.cameraId = cameraId;
        this.listener = listListener;
        this.repository = M2Application.getAppComponent().getNetworkStatusCache();
        this.wifiNetworks = new HashSet<>();
        this.stopped = false;
        this.firstFetchDone = false;
        this.secondFetchDone = false;
    }

    @Override
    public void run() {
        List<WifiStatus> prevList = repository.getWifiList(cameraId);
        if (!prevList.isEmpty()) {
            // Sorted in descending compareTo order, the same order the live snapshots use.
            Collections.sort(prevList, (o1, o2) -> o2.compareTo(o1));
            listener.accept(prevList, false);
        }

        fetchFirstList();
        fetchSecondList();
    }

    public void stop() {
        stopped = true;
        // Disposes the in-flight requests; the stopped flag also blocks any callback already
        // queued from notifying.
        disposables.clear();
    }

    private void fetchFirstList() {
        if (stopped) return;
        disposables.add(cameraService.getWifiSavedNetworks(cameraId)
                .retry(new HttpRetryPredicate())
                .subscribe(this::onFirstFetchSuccess, this::onFirstFetchError));
    }

    private void fetchSecondList() {
        if (stopped) return;
        disposables.add(cameraService.getVisibleNetworks(cameraId)
                .retry(new HttpRetryPredicate())
                .subscribe(this::onSecondFetchSuccess, this::onSecondFetchError));
    }

    private void onFirstFetchSuccess(final WifiStatus[] wifiNetworks) {
        // Saved networks are tagged with visibility 2 and visible ones with 1; mergeNetworks
        // reuses this value to decide which request to mark done.
        postResults(wifiNetworks, 2);
    }

    private void onSecondFetchSuccess(final WifiStatus[] wifiNetworks) {
        postResults(wifiNetworks, 1);
    }

    /**
     * An error that survives the retries still counts as completion, so the final notification
     * arrives with whatever the other request merged.
     */
    private void onFirstFetchError(Throwable error) throws Exception {
        markFirstFetchDone();
    }

    private void onSecondFetchError(Throwable error) throws Exception {
        markSecondFetchDone();
    }

    private void markFirstFetchDone() {
        // Intrinsic locks are reentrant, so this also works when called from mergeNetworks, which
        // already holds lock.
        synchronized (lock) {
            firstFetchDone = true;
            notifyIfReady();
        }
    }

    private void markSecondFetchDone() {
        synchronized (lock) {
            secondFetchDone = true;
            notifyIfReady();
        }
    }

    private void postResults(final WifiStatus[] resultWifiList, final int visibility) {
        // Merging moves off the Rx callback thread; both responses then serialize on lock.
        ThreadPools.runOnBackgroundThread(() -> mergeNetworksSafely(resultWifiList, visibility));
    }

    private void mergeNetworksSafely(WifiStatus[] fetchedNetworks, int visibility) {
        synchronized (lock) {
            mergeNetworks(fetchedNetworks, visibility);
        }
    }

    private void mergeNetworks(final WifiStatus[] fetchedNetworks, final int visibility) {
        for (WifiStatus network : fetchedNetworks) {
            // The visibility is written onto the fetched object before it is compared. For an SSID
            // already in the set, data.merge decides what the existing entry keeps.
            network.setVisibility(visibility);

            boolean found = false;
            for (WifiStatus data : wifiNetworks) {
                // Duplicates are found by a linear isSameSsid scan, not by the set's
                // equals/hashCode.
                if (network.isSameSsid(data)) {
                    found = true;
                    data.merge(network);
                    break;
                }
            }

            if (!found) {
                wifiNetworks.add(network);
            }
        }

        if (visibility == 2) {
            markFirstFetchDone();
        } else {
            markSecondFetchDone();
        }
    }

    private void notifyIfReady() {
        // After stop, merges still happen, but the listener and cache are left untouched.
        if (stopped) return;

        if (listener == null) {
            AppLog.logWarning(TAG, "onResultReady()::Listener is NULL");
            return;
        }

        synchronized (lock) {
            // A new list, so that later merges don't change what the listener or the cache
            // receive.
            List<WifiStatus> result = new ArrayList<>(wifiNetworks);
            final boolean done = firstFetchDone && secondFetchDone;
            if (done) {
                // The cache is written only after both requests finish, even if one of them
                // failed.
                repository.removeWifi(cameraId);
                repository.setWifiList(cameraId, result);
            }

            Collections.sort(result, (o1, o2) -> o2.compareTo(o1));
            listener.accept(result, done);
        }
    }

    public class HttpRetryPredicate implements Predicate<Throwable> {

        private AtomicInteger remainingRetries = new AtomicInteger(MAX_RETRIES);

        private HttpRetryPredicate() {
        }

        @Override
        public boolean test(Throwable throwable) {
            // HTTP 400 is never retried
            if (throwable instanceof HttpException) {
                HttpException he = (HttpException) throwable;
                if (he.code() == 400) {
                    return false;
                }
            }

            // Allows exactly MAX_RETRIES retries: starting at 5, the fifth failure leaves 0 and
            // retries, and the sixth gives -1 and stops. A 400 returns earlier and does not use up
            // a retry.
            return remainingRetries.decrementAndGet() >= 0;
        }
    }
}
