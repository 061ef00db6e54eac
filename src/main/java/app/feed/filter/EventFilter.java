package app.feed.filter;

import androidx.annotation.NonNull;

import com.norlenex.nubo.data.model.events.CameraEvent;

import app.device.store.ItemCache;

import java.util.List;

/**
 * Interface used to filter events from a list based on {@link EventFilter#filter(List, ItemCache)}.
 */
public interface EventFilter {

	/**
	 * Filter the list of events
	 *
	 * @param cameraEvents  list of events to filter
	 * @param cameraManager used to get the list of available cameras that will be used in the filtering
	 */
	void filter(@NonNull List<CameraEvent> cameraEvents, @NonNull ItemCache cameraManager);
}
