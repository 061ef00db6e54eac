/*
 * Tests a camera's settings screen and the screens it opens. Each test starts from a logged-in run
 * routed from the launcher. It opens camera 101 or 102 in zone 11, acts through Screen helpers and
 * then polls the cloud and the app's CameraManager cache for the result. Cloud reads go through
 * cloudCamera, which returns null once a camera or key is gone. That lets the removal tests wait
 * for deletion without null checks.
 */
package com.norlenex.nubo.feature.camerasettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.camerasettings.advanced.AdvancedCameraInfoActivity;
import com.norlenex.nubo.feature.camerasettings.advanced.AdvancedVideoSettingsActivity;
import com.norlenex.nubo.feature.camerasettings.advanced.VideoSettingDetailsActivity;
import com.norlenex.nubo.feature.camerasettings.removecamera.password.RemoveCameraPasswordActivity;

import app.taldalio.device.Camera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.AppHost;
import host.JobRun;

/** B8-B10, B12-B14, B18: a camera's settings screen and the screens it opens, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsJobsTest {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
        // The settings helpers open cameras through the launcher route, so this must follow login.
        run.routeFromLauncher();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    private Activity open(long cameraId, long zoneId) {
        return Screen.cameraSettings(cameraId, zoneId);
    }

    /**
     * Returns null both when the camera has been deleted and when it lacks the key, so polls can
     * call it at any time.
     */
    private String cloudCamera(long cameraId, String key) {
        JsonObject camera = run.cloud().camera(cameraId);
        return camera == null || !camera.has(key) ? null : camera.get(key).getAsString();
    }

    @Test
    public void b8OverviewShowsTheRowsFromTheCacheAndTheCloud() {
        // Opening camera 101 in zone 11 mixes rows read from the cache with rows the presenter
        // loads; only the texts visible after opening are checked.
        List<String> texts = AppHost.visibleTexts(open(101, 11));
        String shown = texts.toString();
        assertTrue(shown, texts.contains("Front Door"));
        assertTrue(shown, texts.contains("HomeNet"));          // Wi-Fi status
        assertTrue(shown, texts.contains("Home"));             // zone, from the presenter
        assertTrue(shown, texts.contains("Video motion"));     // detection mask, from the presenter
        assertTrue(shown, texts.contains("Armed"));
        assertTrue(shown, texts.contains("1280x720"));         // footage settings
        assertTrue(shown, texts.contains("3.0.1"));            // firmware
        // This row must be absent for camera 101.
        assertFalse(shown, texts.contains("Smart detections"));
    }

    @Test
    public void b8OpeningTheSettingsOfAnUpgradableCameraStartsNoUpgrade() {
        // Camera 102 is marked upgradable in the cloud; opening its settings must queue no cloud
        // job and must leave that status unchanged.
        open(102, 11);
        AppHost.settle(1000);
        assertTrue(run.cloud().jobs(102).isEmpty());
        assertEquals("upgradable", cloudCamera(102, "firmwareStatus"));
    }

    @Test
    public void b9RenameSendsTheNameAndKeepsIt() {
        Activity screen = open(101, 11);
        EditText name = screen.findViewById(R.id.camera_name_view);
        // The editor action runs only on a focused field, and Done is the action that commits the
        // new name.
        name.requestFocus();
        name.setText("Porch");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(Screen.await(() -> "Porch".equals(cloudCamera(101, "name"))));
        // the cloud's answer comes back to the cache
        assertTrue(Screen.await(() -> "Porch".equals(M2Application.getCameraManager().getCameraById(101).getName())));
    }

    @Test
    public void b10PrivacySwitchMakesTheCameraPrivateAndBack() {
        Activity screen = open(101, 11);
        // findSwitch looks for the switch inside the enable row.
        android.widget.CompoundButton toggle = Screen.findSwitch(screen.findViewById(R.id.camera_enable_button));
        // Checked here means the camera starts out not private.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertTrue(Screen.await(() -> "private".equals(cloudCamera(101, "mode"))));
        assertTrue(Screen.await(() -> !toggle.isChecked() && toggle.isEnabled())); // the answer has reached the screen
        // the screen reloads the camera after the change, which brings the cloud's previous mode (when the cloud's push
        // comes before the answer, the cache keeps no previous mode until then)
        assertTrue(Screen.await(() -> M2Application.getCameraManager().getCameraById(101).getPreviousMode() == Camera.ZaltaRio.Armed));
        // The second click switches back, and the cloud is expected to return to armed, the
        // previous mode.
        toggle.performClick();
        assertTrue(Screen.await(() -> "armed".equals(cloudCamera(101, "mode"))));
    }

    @Test
    public void b12ResolutionPickedFromTheListIsSaved() {
        Screen.tap(open(101, 11), "Resolution");
        Activity details = Screen.next(VideoSettingDetailsActivity.class);
        // The chosen resolution must appear in the camera's footage/settings resource.
        Screen.tap(details, "1920x1080");
        assertTrue(Screen.await(() -> run.cloud().resource(run.cloud().camera(101), "footage/settings").toString()
                .contains("1920x1080")));
    }

    @Test
    public void b12RecordingModePickedFromTheListIsSaved() {
        Screen.tap(open(101, 11), "Recording mode");
        Activity details = Screen.next(VideoSettingDetailsActivity.class);
        Screen.tap(details, "Continuous");
        assertTrue(Screen.await(() -> "continuous".equals(cloudCamera(101, "recordingMode"))));
    }

    @Test
    public void b13RotationChangeAndRestoreDefaults() {
        Screen.tap(open(101, 11), "Advanced video settings");
        Activity advanced = Screen.next(AdvancedVideoSettingsActivity.class);
        Screen.tap(advanced, "Rotation");
        Activity details = Screen.next(VideoSettingDetailsActivity.class);
        // A rotation of 180 is written to video/settings; Restore defaults then sets it back to 0
        // once the dialog's Continue is pressed.
        Screen.tap(details, "180");
        assertTrue(Screen.await(() -> run.cloud().resource(run.cloud().camera(101), "video/settings").toString()
                .contains("\"rotation\":180")));
        Screen.tap(advanced, "Restore defaults");
        Screen.tapInDialog("Continue");
        assertTrue(Screen.await(() -> run.cloud().resource(run.cloud().camera(101), "video/settings").toString()
                .contains("\"rotation\":0")));
    }

    @Test
    public void b14AdvancedInfoShowsTypeAndIpAndRevealsCredentials() {
        Screen.tap(open(101, 11), "Advanced camera info");
        Activity info = Screen.next(AdvancedCameraInfoActivity.class);
        List<String> texts = AppHost.visibleTexts(info);
        assertTrue(texts.toString(), texts.contains("Nubo Cam"));
        assertTrue(texts.toString(), texts.contains("127.0.0.1") && texts.contains("IP address"));
        // the login rows stay hidden until the IP row has been tapped eight times
        assertFalse(texts.toString(), texts.contains("admin") || texts.contains("12345"));
        // Eight taps on the IP row are the threshold that shows the login rows.
        for (int i = 0; i < 8; i++) {
            Screen.tap(info, "127.0.0.1");
        }
        // Gives the revealed rows time to be drawn before the texts are read again.
        AppHost.settle(1500);
        assertTrue(AppHost.visibleTexts(info).toString(), AppHost.visibleTexts(info).contains("12345"));
    }

    @Test
    public void b18RemoveWithThePasswordDeletesTheCamera() {
        Screen.tap(open(102, 11), "Remove camera");
        // Confirming the dialog leads to the password screen, because this run signed in with a
        // password.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Activity password = Screen.next(RemoveCameraPasswordActivity.class);
        ((EditText) password.findViewById(R.id.password_edit_text)).setText("wrong-one");
        Screen.tap(password, "Continue");
        // the error the cloud gives for a wrong password is shown under the field
        assertTrue(Screen.await(() -> AppHost.visibleTexts(password).toString().contains("Wrong password")));
        // The wrong password must leave the camera in the cloud.
        assertTrue(run.cloud().camera(102) != null);
        ((EditText) password.findViewById(R.id.password_edit_text)).setText(JobRun.PASSWORD);
        Screen.tap(password, "Continue");
        assertTrue(Screen.await(() -> run.cloud().camera(102) == null));
        assertTrue(Screen.await(() -> M2Application.getCameraManager().getCameraById(102) == null));
        // Checked again directly after the poll, so the cache must still lack the camera.
        assertNull(M2Application.getCameraManager().getCameraById(102));
    }

    @Test
    public void b18SignedInByLinkRemovesWithoutPasswordAndForgetsTheCamera() {
        // signed in from a link: the app holds no password, so none is asked for
        M2Application.getAuthorizationManager().setTemporaryToken(new app.taldalio.device.OAuthToken(M2Application.getAuthorizationManager().getUserAccessToken()));
        // Opened after the temporary token is set, so the screen sees a sign-in without a
        // password.
        Activity settings = open(102, 11);
        Screen.tap(settings, "Remove camera");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(Screen.await(() -> run.cloud().camera(102) == null));
        // With no password step, the settings screen itself finishes after the removal.
        assertTrue(Screen.await(settings::isFinishing));
        assertTrue(Screen.await(() -> M2Application.getCameraManager().getCameraById(102) == null));
    }

    @Test
    public void b18FingerprintAcceptedRemovesTheCamera() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The system feature flag, the detected sensor, one enrolled fingerprint, a secure
        // keyguard and the app's fingerprint setting together set up the device for fingerprint
        // unlock.
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        org.robolectric.shadows.ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setIsKeyguardSecure(true);
        M2Application.getAppComponent().getFingerprintAuth().setEnabled(true);

        Activity settings = open(102, 11);
        Screen.tap(settings, "Remove camera");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Gives the confirm click time to bring up the biometric prompt.
        AppHost.settle(300);
        org.junit.Assert.assertNotNull(org.robolectric.shadows.ShadowBiometricPrompt.getCurrentPrompt());
        // Reports a successful fingerprint, after which the camera must be deleted from both the
        // cloud and the cache.
        org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertTrue(Screen.await(() -> run.cloud().camera(102) == null));
        assertTrue(Screen.await(() -> M2Application.getCameraManager().getCameraById(102) == null));
    }
}
