/*
 * Carries a zone id, a camera id and a troubleshoot flag into the wizard activity as intent
 * extras, and reads them back with fromIntent.
 */
package d.m.a.i.c0.troubleshoot;

import android.app.Activity;
import android.content.Intent;

import com.norlenex.nubo.feature.wizardnubo.WizardNuboActivity;

import app.ui.navigation.IntentLauncher;

public class WizardLaunchParams extends IntentLauncher {
    private static final String TROUBLESHOOT_KEY = "TroubleshootNeeded";
    private boolean troubleshootNeeded;
    private long cameraId;
    private long zoneId;

    public WizardLaunchParams(long zoneId, long cameraId, boolean troubleshootNeeded) {
        this.zoneId = zoneId;
        this.cameraId = cameraId;
        this.troubleshootNeeded = troubleshootNeeded;
    }

    public static WizardLaunchParams fromIntent(Intent intent) {
        // Keys must match those written in createIntent; missing extras give -1 for both ids and
        // false for the flag, so an intent with only CAMERA_ID 5 yields zone -1, camera 5 and no
        // troubleshooting.
        return new WizardLaunchParams(intent.getLongExtra("ZONE_ID", -1),
                intent.getLongExtra("CAMERA_ID", -1),
                intent.getBooleanExtra(TROUBLESHOOT_KEY, false));
    }

    @Override
    public Intent createIntent(Activity activity) {
        final Intent intent = new Intent(activity, WizardNuboActivity.class);
        intent.putExtra("ZONE_ID", zoneId);
        intent.putExtra("CAMERA_ID", cameraId);
        intent.putExtra(TROUBLESHOOT_KEY, troubleshootNeeded);
        return intent;
    }

    public long getCameraId() {
        return cameraId;
    }

    public long getZoneId() {
        return zoneId;
    }

    public boolean isTroubleshootNeeded() {
        return troubleshootNeeded;
    }
}
