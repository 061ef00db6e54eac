/*
 * Checks the app's fingerprint gate. setUp makes the device report a fingerprint feature, detected
 * hardware, one enrolled fingerprint and a secure lock, then logs in and takes the app's
 * fingerprint helper, whose enabled and granted flags the tests set and assert. One test turns
 * fingerprint on from the dashboard's dialog and passes the launcher's prompt into the
 * walkthrough. A second cancels the prompt and then the device lock, which ends logged out on the
 * welcome screen. A third stores an unlock time and still expects the prompt.
 */
package com.norlenex.nubo.feature.common.basetrackedactivites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.walkthrough.WalkthroughActivity;
import com.norlenex.nubo.feature.welcome.WelcomeActivity;
import com.norlenex.nubo.feature.zones.activity.ZonesDashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

import app.device.store.PermissionHelper;
import host.AppHost;
import host.JobRun;

/** A10: fingerprint is turned on from the dashboard's prompt; then the launcher's gate asks for it. */
@RunWith(RobolectricTestRunner.class)
public class BiometricGateJobA10Test {

    private JobRun run;
    private PermissionHelper fingerprint;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        run = new JobRun();
        run.logIn();
        fingerprint = M2Application.getAppComponent().getFingerprintAuth();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void a10FingerprintTurnedOnFromTheDashboardThenTheGateLetsTheUserIn() {
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ZonesDashboardActivity.class));
        AppHost.settle(300);
        String yes = RuntimeEnvironment.getApplication().getString(R.string.YesAwesome);
        // Searches each dialog shown so far for a view showing the YesAwesome text, and stops at
        // the first dialog whose click reached a listener; a dismissed dialog is passed over.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && click(dialog.getWindow().getDecorView(), yes)) {
                break;
            }
        }
        assertTrue(fingerprint.isEnabled());

        // The launcher is started only after fingerprint is enabled, and the 3 s settle gives the
        // gate time to show the biometric prompt that the next line requires.
        AppHost.start(AppHost.launcherIntent());
        AppHost.settle(3000);
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(WalkthroughActivity.class.getName(), AppHost.awaitStartedActivity(5000).getComponent().getClassName());
        assertTrue(fingerprint.isGranted());
    }

    @Test
    public void a10CancelledFingerprintFallsBackToTheDeviceLockAndARefusalLogsOut() {
        fingerprint.setEnabled(true);
        Activity splash = AppHost.start(AppHost.launcherIntent());
        AppHost.settle(3000);
        // Ends the prompt with error 10 and the message "Cancel" instead of success, after which
        // the splash activity must have started the device lock screen for a result.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(10, "Cancel");
        AppHost.settle(100);
        Intent lock = shadowOf(splash).getNextStartedActivityForResult().intent;
        // Answering that request with RESULT_CANCELED plays the user refusing the device lock, so
        // the app must open the welcome screen and drop the login.
        shadowOf(splash).receiveResult(lock, Activity.RESULT_CANCELED, null);

        assertEquals(WelcomeActivity.class.getName(), AppHost.awaitStartedActivity(10000).getComponent().getClassName());
        assertFalse(M2Application.getAuthorizationManager().isLoggedIn());
    }

    @Test
    public void a10AnUnlockSavedBeforeThePhoneRestartedStillAsksForTheFingerprint() {
        fingerprint.setEnabled(true);
        // saved a day further into the phone's last uptime: since the restart its uptime clock counts from zero again
        M2Application.getGlobalPreferences().edit().putLong("FINGERPRINT_UNLOCKED_TILL_MS",
                SystemClock.elapsedRealtime() + Duration.ofDays(1).toMillis()).commit();
        // The stored time lies a day beyond the current elapsedRealtime, yet the gate must still
        // show the prompt and leave the helper ungranted.
        AppHost.start(AppHost.launcherIntent());
        AppHost.settle(3000);
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertFalse(fingerprint.isGranted());
    }

    /**
     * Searches depth first; a TextView matches when its text equals the given one exactly. It
     * returns performClick's result, which is false when the view has no click listener, so the
     * search then moves on to later views.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
