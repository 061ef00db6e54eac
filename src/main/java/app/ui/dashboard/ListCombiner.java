package app.ui.dashboard;

import com.norlenex.nubo.data.model.zone.Zone;

import io.reactivex.functions.BiFunction;

import java.util.List;

/**
 * Keeps the first list of zones; the second list is ignored
 */
public final class ListCombiner implements BiFunction<List<Zone>, List<?>, List<Zone>> {

    /**
     * Stateless, so one shared instance serves every stream.
     */
    public static final ListCombiner INSTANCE = new ListCombiner();

    @Override
    public List<Zone> apply(List<Zone> roomImageUrls, List<?> userZones) throws Exception {
        // mergeLists returns zones unchanged and its result is unused. Every emission re-sends the
        // zone list, including when only the cameras changed.
        DashboardPresenter.mergeLists(roomImageUrls, userZones);
        return roomImageUrls;
    }
}
