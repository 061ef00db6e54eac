/*
 * Keeps per-camera SIM cards in step with the server and the event bus. stop() registers for bus
 * events and fetches the current SIM for qualifying cameras. Fetched cards and status changes seen
 * in onSimCardUpdate both go through cacheSimCard. start() and release() both unregister and drop
 * subscriptions, and start() also empties the cache.
 */
package app.manager;

import android.util.LongSparseArray;

import androidx.annotation.Nullable;

import com.norlenex.nubo.application.M2Application;

import app.client.core.data.event.SimCardChangedEvent;
import app.client.core.data.event.bus.EventBusHolder;
import app.device.store.InfoStore;
import app.taldalio.device.Camera;
import camera.sim.SimCard;
import camera.sim.SimDataUsage;
import app.log.AppLog;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Caches one SimCard per camera id and posts a SimCardChangedEvent on every cache write, so
 * listeners see fetched cards and changed status updates alike.
 */
public class SimCardManagerImpl implements InfoStore {

    private static final String TAG = "SimCardManagerImpl";
    private final LongSparseArray<SimCard> simCards = new LongSparseArray<>();
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    private void fetchSimCard(final long cameraId) {
        // A failed fetch is only logged, and the cache keeps whatever entry it already had for
        // that camera.
        subscriptions.add(
            M2Application.getServerApi().getQueryService().getCurrentSim(cameraId)
                .subscribe(
                    simCard -> onSimCardFetched(cameraId, simCard),
                    throwable -> AppLog.logDebug(TAG, "fetchSimCardForCameraId()::Failed: " + throwable
                            .getMessage()))
        );
    }

    private void onSimCardFetched(long cameraId, SimCard simCard) throws Exception {
        cacheSimCard(cameraId, simCard);
    }

    /**
     * Always posts after storing, so a listener that reads getCachedSimCard() on the event sees the new
     * value.
     */
    private void cacheSimCard(long cameraId, SimCard simCard) {
        this.simCards.put(cameraId, simCard);
        EventBusHolder.BUS.post(new SimCardChangedEvent(cameraId, simCard));
    }

    private void fetchSimCardsForCameras() {
        for (Camera camera : M2Application.getCameraManager().getItems()) {
            // Only connected cameras that support the device type option are queried, with one
            // request per camera.
            if (camera.isConnected() && camera.supportsDeviceTypeOption()) {
                fetchSimCard(camera.getCameraId());
            }
        }
    }

    @Override
    public void start() {
        EventBusHolder.BUS.unregister(this);
        simCards.clear();
        subscriptions.dispose();
    }

    @Override
    public void stop() {
        // EventBus register() throws EventBusException when this object is already registered;
        // that case is logged and the fetch below still runs.
        try {
            EventBusHolder.BUS.register(this);
        } catch (EventBusException e) {
            AppLog.logDebug(TAG, "onResume()::Failed: " + e.getMessage());
        }
        fetchSimCardsForCameras();
    }

    @Override
    public void release() {
        EventBusHolder.BUS.unregister(this);
        subscriptions.clear();
    }

    @Override
    public Single<SimDataUsage> getDataUsage(String iccid) {
        // Not cached: every call issues a new server query.
        return M2Application.getServerApi().getQueryService().getDataUsage(iccid);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSimCardUpdate(SimCard simCard) {
        // Cards without a positive camera id are ignored, so ids of 0 and below never enter the
        // cache.
        if (simCard.getCameraId() <= 0) {
            return;
        }

        final SimCard currentState = simCards.get(simCard.getCameraId());
        // Only a camera with no cached card, or a status change, is stored and posted. An update
        // whose status equals the cached card's is dropped, so no SimCardChangedEvent follows.
        if (currentState == null || !currentState.getStatus().equals(simCard.getStatus())) {
            cacheSimCard(simCard.getCameraId(), simCard);
        }
    }

    @Override
    @Nullable
    public SimCard getCachedSimCard(long cameraId) {
        return simCards.get(cameraId);
    }
}
