/*
 * Runs CameraEventFilter.filter on a mutable event list, with the cameras served by an ItemCache
 * proxy, and reads back the events left in that list.
 */
package app.feed.filter;

import static org.junit.Assert.assertEquals;

import com.norlenex.nubo.data.model.events.CameraEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.device.store.ItemCache;
import app.taldalio.device.Camera;

/** The feed filter: cameras match by name, event types by their label, and events of unknown cameras are dropped. */
@RunWith(RobolectricTestRunner.class)
public class CameraEventFilterTest {

    /**
     * The second constructor argument comes back from getTimestampMillis, as the asserts below
     * rely on, so each event's number can still be read after filtering.
     */
    private static CameraEvent event(long eventId, long cameraId, String type) {
        CameraEvent event = new CameraEvent(type, eventId);
        event.setCameraId(cameraId);
        return event;
    }

    @Test
    public void typesMatchByLabelAndCamerasByName() {
        Camera frontDoor = new Camera();
        frontDoor.setCameraId(101);
        frontDoor.setName("Front Door");
        Camera garden = new Camera();
        garden.setCameraId(102);
        garden.setName("Garden");
        // The handler ignores the method and its arguments, so every call on this cache returns
        // the same two cameras.
        ItemCache cameras = (ItemCache) Proxy.newProxyInstance(ItemCache.class.getClassLoader(),
                new Class<?>[]{ItemCache.class}, (proxy, method, args) -> Arrays.asList(frontDoor, garden));

        List<CameraEvent> events = new ArrayList<>(Arrays.asList(event(1, 101, "personDetected"),
                event(2, 101, "personInAreaDetected"), event(3, 101, "vmdDetected"), event(4, 102, "personDetected")));
        // With Front Door and Person chosen, events 1 and 2 stay. Event 3 has the vmd type, and
        // event 4 belongs to Garden.
        new CameraEventFilter(Collections.singleton("Front Door"), Collections.singleton("Person"))
                .filter(events, cameras);
        // The filter removes events from the list it is given, so the result is read from that
        // same list.
        assertEquals(Arrays.asList(1L, 2L), Arrays.asList(events.get(0).getTimestampMillis(), events.get(1).getTimestampMillis()));
        assertEquals(2, events.size());

        // no camera chosen: every known camera passes, an unknown one's events are dropped
        events = new ArrayList<>(Arrays.asList(event(5, 102, "audioDetected"), event(6, 999, "audioDetected")));
        // The label Sound selects the audioDetected events.
        new CameraEventFilter(Collections.<String>emptySet(), Collections.singleton("Sound")).filter(events, cameras);
        assertEquals(1, events.size());
        assertEquals(102, events.get(0).getCameraId());
    }
}
