package app.manager;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Stateless map step that passes the list to CameraManagerImpl.wrapAsIterable and returns the same instance.
 */
public final class ListSanitizer implements Function<List, List> {
    public static final ListSanitizer INSTANCE = new ListSanitizer();

    @Override
    public List apply(List cameraList) throws Exception {
        CameraManagerImpl.wrapAsIterable(cameraList);
        return cameraList;
    }
}
