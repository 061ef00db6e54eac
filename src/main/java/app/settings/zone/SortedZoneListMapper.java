/*
 * RxJava mapping function, shared through INSTANCE, that sorts a camera list by name in place via
 * SettingsPresenter.sortZones and passes that same list on.
 */
package app.settings.zone;

import app.taldalio.device.Camera;

import io.reactivex.functions.Function;

import java.util.List;

public final class SortedZoneListMapper implements Function<List<Camera>, List<Camera>> {

    public static final SortedZoneListMapper INSTANCE = new SortedZoneListMapper();

    @Override
    public List<Camera> apply(List<Camera> cameras) throws Exception {
        SettingsPresenter.sortZones(cameras);
        return cameras;
    }
}
