package app.feed.filter;

import androidx.annotation.NonNull;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.events.CameraEvent;

import app.device.store.ItemCache;
import app.taldalio.device.Camera;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Used to filter {@link CameraEvent} from the activity feed.
 *
 * This is based on the cameraFilters and eventTypeFilters set.
 * If any of the sets are empty the filter does not apply to that specific filter type.
 */
public class CameraEventFilter implements EventFilter {

	private final Set<String> cameraFilters = new HashSet<>();
	private final Set<String> eventTypeFilters = new HashSet<>();

	private final EventLabelSource labelSource = new EventLabelProvider(M2Application.getAppContext());

	public CameraEventFilter(Set<String> cameraFilters, Set<String> eventTypeFilters) {
		this.cameraFilters.addAll(cameraFilters);
		this.eventTypeFilters.addAll(eventTypeFilters);
	}

	/**
	 * Filters events based on user input from the filter pane in the activity feed screen.
	 */
	@Override
	public void filter(@NonNull List<CameraEvent> cameraEvents, @NonNull ItemCache cameraManager) {

		List<Camera> cameras = cameraManager.getItems();

		// Ids of cameras whose name passes the camera filter; with no camera filter, every cached
		// camera passes.
		Set<Long> filteredCameraIds = new HashSet<>();

		for (Camera camera : cameras) {
			if (cameraFilters.isEmpty() || cameraFilters.contains(camera.getName())) {
				filteredCameraIds.add(camera.getCameraId());
			}
		}

		// Walks backwards so removing index i does not shift events still to visit. The list is
		// changed in place, so it must be mutable.
		for (int i = cameraEvents.size() - 1; i >= 0; i--) {
			CameraEvent event = cameraEvents.get(i);
			// The type is compared by label, so each type filter value must equal a label from
			// EventLabelProvider.
			if (!eventTypeFilters.isEmpty() && !eventTypeFilters.contains(labelSource.getLabel(event.getType()))) {
				cameraEvents.remove(i);
				continue;
			}
			// Events whose camera is not in the cache are dropped even when no camera filter is
			// set.
			if (!filteredCameraIds.contains(event.getCameraId())) {
				cameraEvents.remove(i);
			}
		}
	}


}
