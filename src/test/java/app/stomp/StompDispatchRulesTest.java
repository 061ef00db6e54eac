/*
 * Feeds hand-built STOMP frames straight into a StompMessageHandlerImpl, with no connection, and
 * records what its listeners and job callbacks receive in one shared list. Each frame's
 * destination is the exchange prefix plus a dotted path such as 42.cameras.7.mode. The handler
 * must choose the listener by the path's group and last part, parse the JSON body into a model
 * object, and drop frames that have no listener or a bad body. The second test covers job frames,
 * which go to the callback registered under their job id and are typed by the body's type field.
 */
package app.stomp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlenex.nubo.data.model.zone.Zone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.mobile.core.data.stomp.listener.ListenerHolder;
import app.mobile.core.data.stomp.message.StompMessage;
import app.taldalio.device.Camera;
import camera.firmware.FirmwareUpgradeJob;
import camera.wifi.WifiJob;

/** C12's rules: each STOMP frame reaches the listener of its destination's group and type, and a job's frame its job. */
@RunWith(RobolectricTestRunner.class)
public class StompDispatchRulesTest {

    /**
     * Every listener and callback in a test appends here, so the order of entries shows the order
     * of delivery.
     */
    private final List<Object> received = new ArrayList<>();
    private final StompMessageHandlerImpl handler = new StompMessageHandlerImpl();

    /**
     * Builds a message whose only header is destination; the prefix goes both into that header and
     * into the third constructor argument.
     */
    private void frame(String destination, String body) {
        handler.dispatch(new StompMessage(Collections.singletonMap("destination",
                StompEnvironment.EXCHANGE_PREFIX + destination), body, StompEnvironment.EXCHANGE_PREFIX));
    }

    @Test
    public void cameraAndZoneFramesReachTheListenerOfTheirType() {
        handler.addListener(new ListenerHolder.Builder()
                .onCameraUpdated(received::add)
                .onZoneDeleted(zone -> received.add("deleted " + ((Zone) zone).getZoneId()))
                .onSdCardInfo((info, cameraId) -> received.add("sd " + cameraId))
                .build());

        // Of these six frames only three have a listener and a well-formed body, hence exactly
        // three entries: the mode frame as a Camera, the sdstatus frame carrying camera id 7, and
        // the zone delete.
        frame("42.cameras.7.mode", "{\"cameraId\":7,\"name\":\"Garden\"}");
        frame("42.cameras.7.sdstatus", "{}");
        frame("42.zones.11.deletes", "{\"zoneId\":11}");
        frame("42.cameras.7.deletes", "{\"cameraId\":7}");   // no listener for deletes: dropped
        frame("42.zones.11.updates", "{\"zoneId\":11}");    // nor for zone updates
        frame("42.cameras.7.updates", "{not json");         // a malformed body is dropped too

        assertEquals(3, received.size());
        assertEquals(7L, ((Camera) received.get(0)).getCameraId());
        assertEquals("Garden", ((Camera) received.get(0)).getName());
        assertEquals("sd 7", received.get(1));
        assertEquals("deleted 11", received.get(2));
    }

    @Test
    public void aJobFrameReachesTheCallbackOfItsJobAsItsKind() {
        handler.addListener(new ListenerHolder.Builder().onServerJob(received::add).build());
        // Both job ids append to the same list, so entries follow the order of the frames.
        handler.register("w1", received::add);
        handler.register("f1", received::add);

        frame("42.jobs.w1.updates", "{\"jobId\":\"w1\",\"type\":\"camera.wifi.connectNetwork\"}");
        frame("42.jobs.f1.updates", "{\"jobId\":\"f1\",\"type\":\"camera.firmware.upgrade\"}");
        // No callback is registered for x9, and the test expects this frame to add nothing,
        // leaving two entries.
        frame("42.jobs.x9.updates", "{\"jobId\":\"x9\",\"type\":\"camera.wifi.connectNetwork\"}");
        assertEquals(2, received.size());
        // The body's type decides the class: the camera.wifi type gives a WifiJob and
        // camera.firmware.upgrade a FirmwareUpgradeJob.
        assertTrue(received.get(0) instanceof WifiJob);
        assertTrue(received.get(1) instanceof FirmwareUpgradeJob);

        // a camera's jobs frame reaches the jobs listener and then the job's own callback
        received.clear();
        frame("42.cameras.7.jobs", "{\"jobId\":\"w1\",\"type\":\"camera.wifi.addNetwork\"}");
        assertEquals(2, received.size());
        // Only the second entry is type-checked: the addNetwork type still yields a WifiJob
        // through the w1 callback.
        assertTrue(received.get(1) instanceof WifiJob);

        // once unregistered, the job's frames reach nobody
        handler.unregister("w1");
        received.clear();
        frame("42.jobs.w1.updates", "{\"jobId\":\"w1\",\"type\":\"camera.wifi.connectNetwork\"}");
        assertTrue(received.isEmpty());
    }
}
