package app.stomp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.zones.activity.ZonesDashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.mobile.core.data.stomp.listener.StompState;
import app.server.jobs.v7.ServerJobManagerHolder;
import app.server.model.job.ServerJob;
import app.taldalio.device.Camera;
import host.AppHost;
import host.JobRun;
import io.reactivex.disposables.Disposable;

/** C12: after login the app holds a STOMP connection; the cloud's changes reach the feed, the cameras and the jobs. */
@RunWith(RobolectricTestRunner.class)
public class StompLiveUpdatesJobC12Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
    }

    @After
    public void tearDown() throws Exception {
        StompClientImpl.INSTANCE.disconnect();
        StompClientImpl.INSTANCE.reset();
        run.stop();
    }

    private static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void c12CloudChangesReachTheFeedTheCamerasAndJobProgressLive() {
        run.logIn();
        // the user is on the zones dashboard, which has loaded the account's cameras
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ZonesDashboardActivity.class));
        await(() -> M2Application.getCameraManager().getCameraById(101) != null);
        await(() -> StompClientImpl.INSTANCE.getState() == StompState.State.CONNECTED);
        assertEquals(StompState.State.CONNECTED, StompClientImpl.INSTANCE.getState());
        // the app's subscriptions have reached the cloud
        assertTrue(await(() -> run.cloud().isSubscribed("cameras", "101", "events_v24")
                && run.cloud().isSubscribed("cameras", "101", "mode")));

        // a new event on the Front Door camera lands in the feed's event store
        long eventId = run.cloud().addEvent(101, "pirDetected").get("eventId").getAsLong();
        await(() -> M2Application.getAppComponent().getEventManager().getEvent(eventId) != null);
        assertNotNull(M2Application.getAppComponent().getEventManager().getEvent(eventId));

        // the camera's mode changed elsewhere: the dashboard's camera store follows
        run.cloud().setCameraMode(101, "disarmed");
        await(() -> M2Application.getAppComponent().getCameraManager().getCameraById(101) != null
                && M2Application.getAppComponent().getCameraManager().getCameraById(101).getArmStatus()
                == Camera.ZaltaRio.Disarmed);
        assertEquals(Camera.ZaltaRio.Disarmed,
                M2Application.getAppComponent().getCameraManager().getCameraById(101).getArmStatus());

        // a summary job of the camera reaches the ones watching the camera's jobs
        List<ServerJob> jobs = new CopyOnWriteArrayList<>();
        Disposable watching = ServerJobManagerHolder.recordingJobManager.observeCamera(101).subscribe(jobs::add);
        AppHost.settle(500);
        String jobId = run.cloud().finishJob(101, "camera.video.summary").get("jobId").getAsString();
        await(() -> jobs.stream().anyMatch(job -> jobId.equals(job.getJobId())));
        watching.dispose();
        assertEquals(jobId, jobs.get(jobs.size() - 1).getJobId());
    }
}
