/*
 * Adapts mergeEventTypes to RxJava's typed BiFunction, taking the language-specific details first
 * and the available types second, for fetchEventTypes' zip.
 */
package app.init;

import app.taldalio.device.DetectionEvent;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class ZoneListMerger
implements BiFunction<List<DetectionEvent>, List<String>, List<String>> {

	public static final ZoneListMerger INSTANCE = new ZoneListMerger();

	@Override
	public final List<String> apply(List<DetectionEvent> filterList, List<String> baseList) throws Exception {
		return InitialDataTask.mergeEventTypes(filterList, baseList);
	}
}
