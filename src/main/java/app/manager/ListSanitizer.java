package app.manager;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Stateless map step that sanitizes the list in place and returns the same instance.
 */
public final class ListSanitizer implements Function<List, List> {
    public static final ListSanitizer INSTANCE = new ListSanitizer();

    @Override
    public List apply(List cameraList) throws Exception {
        ZoneManagerImpl.sanitizeList(cameraList);
        return cameraList;
    }
}
