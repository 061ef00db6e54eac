/*
 * Stores two geofence areas in the area database and resets the GeofencingOnDevice shadow. It then
 * sends BOOT_COMPLETED to the app's own package and waits for the receiver's success message in
 * the Timber log. It checks that the shadow saw both area ids registered.
 */
package com.norlenex.nubo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.norlenex.nubo.data.geofence.area.RegisteredAreaDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.data.area.RegisteredArea;
import host.AppHost;
import host.GeofencingOnDevice;
import timber.log.Timber;

/** A19: after the phone boots, the receiver registers the stored geofence areas again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeofencingOnDevice.class, instrumentedPackages = "com.google.android.gms.location")
public class OnBootJobA19Test {

    @Test
    public void a19BootRegistersTheStoredAreasAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The insert runs on its own thread and is joined, so the rows are stored before the
        // broadcast is sent.
        Thread store = new Thread(() -> RegisteredAreaDatabase.getInstance(app).areaDao().insertAll(
                new RegisteredArea("area-11", 52.37, 4.89, 150f, 3, 11),
                new RegisteredArea("area-12", 52.09, 5.12, 200f, 3, 12)));
        store.start();
        store.join();
        // Reset after the insert and before the broadcast, so only registrations caused by the
        // boot are recorded.
        GeofencingOnDevice.reset();
        // the receiver only logs how its work ended: read the app's log
        List<String> log = new CopyOnWriteArrayList<>();
        // This Tree collects every message logged through Timber into the list.
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                log.add(message);
            }
        });

        // setPackage limits the broadcast to the app's own receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Allows up to 5 s, settling 50 ms at a time, for the success message to appear.
        long end = System.currentTimeMillis() + 5000;
        while (!log.contains("registerExistingAreas()::Success") && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        // Both ids are expected, in the order they were inserted.
        assertEquals(Arrays.asList("area-11", "area-12"), GeofencingOnDevice.registeredIds());
        assertTrue(log.toString(), log.contains("registerExistingAreas()::Success"));
    }
}
