/*
 * Builds one CameraEventPredicate for each camera that is connected but whose SD card is not
 * available, removes what those predicates match from a copy of the event list, and reports the
 * result. run rebuilds the predicates from the SD card store and the camera manager, then
 * runFilters filters the copy and passes it to the listener together with the full count. stop,
 * which may come from another thread, suppresses any later filtering or callback.
 */
package app.events.filter;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.events.CameraEvent;

import app.taldalio.device.Camera;
import app.taldalio.device.SdCardInfo;
import app.util.filter.ListFilterer;
import app.util.filter.predicate.Predicate;
import app.util.filter.predicate.camera.CameraEventPredicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CameraEventFilterTask implements Runnable {
    private final List<CameraEvent> completeEventList;
    private final List<Predicate<CameraEvent>> filters;
    private FilterListener listener;

    /**
     * Volatile so that a stop() from another thread is seen by the checks in runFilters and
     * notifyListener.
     */
    private volatile boolean stopped;

    public CameraEventFilterTask(List<CameraEvent> completeEventList, FilterListener listener) {
        this.completeEventList = completeEventList;
        this.listener = listener;
        this.filters = new ArrayList<>();
    }

    /**
     * Mutates the given list in place; runFilters passes a copy, so completeEventList is not
     * changed here.
     */
    private void applyFilters(List<CameraEvent> copy) {
        for (Predicate<CameraEvent> filter : filters) {
            ListFilterer.removeMatching(copy, filter);
        }
    }

    private void processCameras() {
        // Only cameras present in the SD card map are visited; a camera absent from it keeps
        // whatever filter an earlier run left.
        for (Map.Entry<Long, SdCardInfo> entry : M2Application.getSdCardInfoStore().getSdCardInfos().entrySet()) {
            if (entry.getValue().getState() != SdCardInfo.SdCardState.Available && isCameraActive(entry.getKey())) {
                addCameraFilter(entry.getKey());
            } else {
                removeCameraFilter(entry.getKey());
            }
        }
    }

    private void addCameraFilter(long cameraId) {
        // Adds without checking for an equivalent predicate, so repeated runs in the same state
        // stack duplicates; removeCameraFilter drops all of them.
        filters.add(new CameraEventPredicate(cameraId));
    }

    private void removeCameraFilter(long cameraId) {
        Predicate<CameraEvent> filter = new CameraEventPredicate(cameraId);
        // Walks backwards, so removing index i does not shift the entries still to be checked.
        for (int i = filters.size() - 1; i >= 0; i--) {
            if (filter.isEquivalentTo(filters.get(i))) {
                filters.remove(i);
            }
        }
    }

    private boolean isCameraActive(long cameraId) {
        Camera camera = (Camera) M2Application.getCameraManager().getItemMap().get(cameraId);
        // A camera missing from the camera manager counts as inactive, so its filter is removed.
        return camera != null && camera.isConnected();
    }

    private void notifyListener(List<CameraEvent> filteredEventList) {
        // Checked again here, so a stop during filtering still suppresses the callback.
        if (stopped) {
            return;
        }
        FilterListener currentListener = listener;
        if (currentListener == null) {
            return;
        }
        // Example: ten events with three matched by the filters give a seven-item list and a total
        // of 10.
        currentListener.onFiltered(filteredEventList, completeEventList.size());
    }

    public void runFilters() {
        if (stopped) {
            return;
        }
        ArrayList<CameraEvent> filtered = new ArrayList<>(completeEventList);
        applyFilters(filtered);
        notifyListener(filtered);
    }

    @Override
    public void run() {
        // Rebuild the camera filters from the SD card states
        processCameras();
        // Run the filters
        runFilters();
    }

    public void stop() {
        stopped = true;
    }

    public interface FilterListener {
        void onFiltered(List<CameraEvent> filteredEvents, int totalEvents);
    }
}
