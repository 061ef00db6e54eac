/*
 * Removes in place every event that matches the lowercased query by none of three tests: its
 * alarm-style label, its time in the system format, or its camera's name. Camera names are checked
 * once into a set of ids, and the list is walked from its end so removals never shift unvisited
 * indexes.
 */
package app.feed.filter;

import androidx.annotation.NonNull;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.events.CameraEvent;

import app.device.store.ItemCache;
import app.taldalio.device.Camera;
import app.util2.DateFormats;

import java.text.DateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Used to filter {@link CameraEvent} from the activity feed.
 */
public class SearchEventFilter implements EventFilter {

	private final EventLabelSource labelSource = new AlarmEventLabelProvider(M2Application.getAppContext());

	private final String query;

	public SearchEventFilter(@NonNull String filterQuery) {
		// Lowercased once here; each tested string is lowercased too, so matching ignores case.
		this.query = filterQuery.toLowerCase();
	}

	/**
	 * Filters events based on the camera name, date or event type.
	 */
	@Override
	public void filter(@NonNull List<CameraEvent> cameraEvents, @NonNull ItemCache cameraManager) {

		DateFormat format = DateFormats.getSystemTimeFormat(M2Application.getAppContext());

		List<Camera> cameras = cameraManager.getItems();

		Set<Long> filteredCameraIds = new HashSet<>();

		for (Camera camera : cameras) {
			if (camera.getName().toLowerCase().contains(query)) {
				filteredCameraIds.add(camera.getCameraId());
			}
		}

		for (int i = cameraEvents.size() - 1; i >= 0; i--) {
			CameraEvent event = cameraEvents.get(i);

			// Example: query "gar" keeps an event from camera "Garage" even when neither its label
			// nor its time contains "gar". An empty query keeps every event, since every string
			// contains it.
			if (!labelSource.getLabel(event.getType()).toLowerCase().contains(query)
					&& !format.format(event.getTimestamp()).toLowerCase().contains(query)
					&& !filteredCameraIds.contains(event.getCameraId())) {
				cameraEvents.remove(i);
			}
		}
	}


}
