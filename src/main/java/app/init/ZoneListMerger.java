package app.init;

import io.reactivex.functions.BiFunction;

import java.util.List;

/**
 * Zip combiner for the two event-type lists. It returns what InitialDataTask.mergeEventTypes
 * returns.
 */
public final class ZoneListMerger
implements BiFunction {

	public static final ZoneListMerger INSTANCE = new ZoneListMerger();

	@Override
	public final Object apply(Object object, Object object2) throws Exception {
		List list = (List)object;
		List list2 = (List)object2;
		return InitialDataTask.mergeEventTypes(list, list2);
	}
}
