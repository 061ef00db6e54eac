/*
 * Builds a single dashboard card outside the app's screens: a RecyclerView with a DashboardAdapter
 * over camera 101 in a bare Activity. The card plays against a camera started in setUp, using the
 * C1 test's pass-through decoder and frame texture view shadow. The test presses play, waits for
 * the live indicator, then taps the video and pause. It then checks the card's buttons, that the
 * camera gained a snapshot, and the order of RTSP methods the camera saw. methods() reads that
 * order from the camera's request log.
 */
package app.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.dashboard.adapter.DashboardAdapter;
import app.taldalio.device.Camera;
import d.m.a.i.liveplayer.ui.LivePlayDialogJobC1Test;
import device.DeviceRequest;
import device.StandInCamera;
import host.AppHost;
import host.JobRun;

/** C2: the inline live preview on a dashboard card, started and stopped from the card's buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LivePlayDialogJobC1Test.ShadowFrameTextureView.class)
public class PlayerControllerJobC2Test {

    private JobRun run;
    private StandInCamera camera;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        camera = new StandInCamera();
        camera.start();
        run.cloud().setCameraHost(StandInCamera.HOST, camera.getPorts().plain);
        LivePlayDialogJobC1Test.installPassThroughDecoder();
        run.logIn();
    }

    @After
    public void tearDown() throws Exception {
        camera.stop();
        run.stop();
    }

    @Test
    public void c2CardPlaysInlineAndKeepsTheLastFrameWhenStopped() throws Exception {
        // Fetched through the camera manager and blocked on, so the adapter gets a full Camera for
        // id 101.
        Camera cam = M2Application.getCameraManager().fetchCameraMode(101).blockingGet();
        // the dashboard's list as DashboardFragment sets it up
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // Both adapter callbacks do nothing; only the card's own play and pause controls are
        // exercised.
        list.setAdapter(new DashboardAdapter(Collections.singletonList(cam), (view, position) -> { }, keepOn -> { }));
        host.setContentView(list);
        // Settling for 300 ms lets the list lay out its first child before getChildAt(0).
        AppHost.settle(300);
        View card = list.getChildAt(0);
        // the card's texture appears, as the system makes it for a shown TextureView
        ((TextureView) card.findViewById(R.id.texture_view)).setSurfaceTexture(new SurfaceTexture(1));

        card.findViewById(R.id.play_view).performClick();
        // Allows up to 15 s for the live indicator to show, polled every 50 ms.
        long end = System.currentTimeMillis() + 15000;
        while (card.findViewById(R.id.live_indicator).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        assertEquals(View.VISIBLE, card.findViewById(R.id.live_indicator).getVisibility());
        // No snapshot exists while playing; the check after pause shows that stopping is what
        // stores the last frame.
        assertFalse(cam.hasSnapshot());

        // tap the video for its controls, then stop
        card.findViewById(R.id.texture_view).performClick();
        card.findViewById(R.id.pause_view).performClick();
        end = System.currentTimeMillis() + 5000;
        while (card.findViewById(R.id.play_view).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        assertEquals(View.VISIBLE, card.findViewById(R.id.play_view).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.live_indicator).getVisibility());
        assertTrue(cam.hasSnapshot());
        end = System.currentTimeMillis() + 3000;
        // TEARDOWN can arrive after the buttons change, so it gets its own wait of up to 3 s.
        while (!methods().contains("TEARDOWN") && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        // Only the first six requests are compared; any later ones are ignored.
        assertEquals(Arrays.asList("DESCRIBE", "SETUP", "SETUP", "PLAY", "PLAY", "TEARDOWN"), methods().subList(0, 6));
    }

    private List<String> methods() {
        // A new list on each call, in the order the camera recorded the requests, so polling sees
        // requests that arrive later.
        List<String> methods = new ArrayList<>();
        for (DeviceRequest request : camera.getRtspRequests()) {
            methods.add(request.method);
        }
        return methods;
    }
}
