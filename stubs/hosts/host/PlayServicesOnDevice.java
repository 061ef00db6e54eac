/*
 * The Android host, played by Robolectric, has no Google Play services app. For a job that needs the device to have it
 * (push registration), this shadow answers the app's availability check as a phone with Play services does. Apply it
 * with @Config(shadows = PlayServicesOnDevice.class, instrumentedPackages = "com.google.android.gms.common").
 */
package host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class PlayServicesOnDevice {

    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
