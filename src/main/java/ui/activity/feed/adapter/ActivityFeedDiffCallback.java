/*
 * Tells DiffUtil how two CameraEvent lists differ: rows are the same item when their event ids
 * match, and unchanged when the old event equals the new one. Both lists are copied at
 * construction, so later changes to the caller's lists cannot affect a running diff.
 */
package ui.activity.feed.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.norlenex.nubo.data.model.events.CameraEvent;

import java.util.ArrayList;
import java.util.List;

public class ActivityFeedDiffCallback extends DiffUtil.Callback {

	private List<CameraEvent> oldEvents;
	private List<CameraEvent> newEvents;

	public ActivityFeedDiffCallback(List<CameraEvent> oldEvents, List<CameraEvent> newEvents) {
		this.oldEvents = new ArrayList<>(oldEvents);
		this.newEvents = new ArrayList<>(newEvents);
	}

	@Override
	public int getOldListSize() {
		return oldEvents.size();
	}

	@Override
	public int getNewListSize() {
		return newEvents.size();
	}

	@Override
	public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
		return oldEvents.get(oldItemPosition).equals(newEvents.get(newItemPosition));
	}

	@Override
	public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
		return oldEvents.get(oldItemPosition).getEventId() == newEvents.get(newItemPosition).getEventId();
	}
}
