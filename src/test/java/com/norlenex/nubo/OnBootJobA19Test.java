package com.norlenex.nubo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.norlenex.nubo.data.geofence.area.RegisteredAreaDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.data.area.RegisteredArea;
import host.AppHost;
import host.GeofencingOnDevice;

/** A19: after the phone boots, the receiver registers the stored geofence areas again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeofencingOnDevice.class, instrumentedPackages = "com.google.android.gms.location")
public class OnBootJobA19Test {

    @Test
    public void a19BootRegistersTheStoredAreasAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread store = new Thread(() -> RegisteredAreaDatabase.getInstance(app).areaDao().insertAll(
                new RegisteredArea("area-11", 52.37, 4.89, 150f, 3, 11),
                new RegisteredArea("area-12", 52.09, 5.12, 200f, 3, 12)));
        store.start();
        store.join();
        GeofencingOnDevice.reset();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        long end = System.currentTimeMillis() + 5000;
        while (GeofencingOnDevice.registeredIds().size() < 2 && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        assertEquals(Arrays.asList("area-11", "area-12"), GeofencingOnDevice.registeredIds());
    }
}
