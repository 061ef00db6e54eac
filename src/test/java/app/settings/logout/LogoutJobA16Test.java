/*
 * Runs the logout flow end to end under Robolectric. setUp logs a fresh JobRun in, and the test
 * reads the access token before doing anything else. It then opens account settings, taps logout
 * and confirms in the dialog. Finally it checks the next screen, the cloud's view of the old
 * token, the authorization manager, the SD card store and the launcher's route. tearDown stops the
 * run after each test.
 */
package app.settings.logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.accountsettings.AccountSettingsActivity;
import com.norlenex.nubo.feature.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cloud.CloudState;
import host.AppHost;
import host.JobRun;

/** A16: logging out from the account settings deletes the token on the server, clears the stores and opens Welcome. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobA16Test {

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
    public void a16LogoutDeletesTheServerTokenClearsTheStoresAndOpensWelcome() {
        // Read before logout so the old value can still be checked afterwards, when the test
        // expects validateAccess to report UNKNOWN for it.
        String token = M2Application.getAuthorizationManager().getUserAccessToken();
        Activity hub = AppHost.start(AccountSettingsActivity.createIntent(RuntimeEnvironment.getApplication()));
        AppHost.settle(500);
        hub.findViewById(R.id.btn_logout).performClick();
        // The cast takes the most recently shown dialog to be the logout confirmation, and its
        // purple button confirms the logout.
        LogoutDialog dialog = (LogoutDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.layout_purple_button_view).performClick();

        // Allows up to 10000 ms for the next activity to start, which must be Welcome.
        Intent next = AppHost.awaitStartedActivity(10000);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CloudState.Access.UNKNOWN, run.cloud().validateAccess(token));
        assertFalse(M2Application.getAuthorizationManager().isLoggedIn());
        assertTrue(M2Application.getSdCardInfoStore().getSdCardInfos().isEmpty());
        assertEquals(WelcomeActivity.class.getName(), run.routeFromLauncher());
    }
}
