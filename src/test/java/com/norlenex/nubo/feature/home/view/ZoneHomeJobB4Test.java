package com.norlenex.nubo.feature.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import host.JobRun;

/** B4: the zone home lists the zone's cameras with snapshot, name, state and network icon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ZoneHomeJobB4Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void b4CameraRowsShowNameStateSnapshotAndNetwork() {
        // each open of the zone home shows the Wi-Fi icon at once, without the user leaving and coming back; the
        // later opens run with the camera's Wi-Fi answer already in (a row's bind raced the camera's state for it)
        for (int open = 0; open < 6; open++) {
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                    HomeActivity.createZoneTabIntent(RuntimeEnvironment.getApplication(), 0, 11, "Home")).setup();
            RecyclerView list = home.get().findViewById(R.id.recycler_view);
            long end = System.currentTimeMillis() + 5000;
            while (!(list.getChildCount() == 2 && ((ImageView) list.getChildAt(0).findViewById(R.id.network_view)).getDrawable() != null
                    && list.getChildAt(1).findViewById(R.id.snapshot_view) != null
                    && ((ImageView) list.getChildAt(1).findViewById(R.id.snapshot_view)).getDrawable() instanceof RoundedDrawable)
                    && System.currentTimeMillis() < end) {
                AppHost.settle(50);
            }
            AppHost.settle(200);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                names.add(((TextView) row.findViewById(R.id.name_text_view)).getText().toString());
                // the snapshot the stand-in served, drawn as a bitmap
                RoundedDrawable snapshot = (RoundedDrawable) ((ImageView) row.findViewById(R.id.snapshot_view)).getDrawable();
                assertNotNull(snapshot.getSourceBitmap());
                assertEquals(View.GONE, row.findViewById(R.id.offline_view).getVisibility());
            }
            assertEquals(java.util.Arrays.asList("Front Door", "Garden"), names);
            assertTrue(M2Application.getCameraManager().getCameraById(101).hasSnapshot());
            // Front Door is on Wi-Fi: its row shows the signal icon
            ImageView network = list.getChildAt(0).findViewById(R.id.network_view);
            assertNotNull("open " + (open + 1), network.getDrawable());
            assertTrue(shadowOf(network.getDrawable()).getCreatedFromResId() != 0);
            // the user goes back to the zones
            home.get().onBackPressed();
            home.pause().stop().destroy();
        }
    }
}
