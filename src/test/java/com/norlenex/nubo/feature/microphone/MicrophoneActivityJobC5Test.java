/*
 * Switches camera 101's microphone off and then back on through MicrophoneActivity. Turning it off
 * sends at once. Turning it on first shows the legal-notice dialog and sends only after its OK
 * button is pressed. Each change is checked in the cloud's "microphone" resource and in the app's
 * cached camera, through awaitAudioEnabled.
 */
package com.norlenex.nubo.feature.microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import host.JobRun;

/** C5: the camera's microphone switched off, then on again after the legal notice. */
@RunWith(RobolectricTestRunner.class)
public class MicrophoneActivityJobC5Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
        run.routeFromLauncher(); // the splash loads the user's cameras into the app's cache
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void c5SwitchTurnsTheMicrophoneOffAndOnAfterTheLegalNotice() {
        Activity screen = AppHost.start(MicrophoneActivity.createIntent(RuntimeEnvironment.getApplication(), 101, true));
        CompoundButton toggle = screen.findViewById(R.id.microphone_switch);
        // The switch starts on and usable, so the first click turns the microphone off.
        assertTrue(toggle.isChecked());
        assertTrue(toggle.isEnabled());

        toggle.performClick();
        awaitAudioEnabled(false);
        assertEquals("{\"enabled\":false}", String.valueOf(run.cloud().cameraResource(101, "microphone")));

        toggle.performClick();
        AppHost.settle(300);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(screen.getString(R.string.LegalNoticeRecordingSound),
                ((TextView) notice.findViewById(R.id.dialog_alert_nubo_title)).getText().toString());
        // The cloud must still hold false while the notice is open: turning it on waits for the
        // user to accept.
        assertEquals("{\"enabled\":false}", String.valueOf(run.cloud().cameraResource(101, "microphone")));
        notice.findViewById(R.id.ok_button).performClick();
        awaitAudioEnabled(true);
        assertEquals("{\"enabled\":true}", String.valueOf(run.cloud().cameraResource(101, "microphone")));
        assertTrue(toggle.isChecked());
    }

    /** Waits, bounded, for the cloud and the app's cached camera to show the microphone state. */
    private void awaitAudioEnabled(boolean enabled) {
        String sent = "{\"enabled\":" + enabled + "}";
        long end = System.currentTimeMillis() + 10000;
        // Loops in 100 ms steps, for up to 10 s, until both the cache and the cloud resource show
        // the wanted state. Only the cache is asserted afterwards, because the callers check the
        // cloud string themselves.
        while ((M2Application.getCameraManager().getCameraById(101).getAudioEnabled() != enabled
                || !sent.equals(String.valueOf(run.cloud().cameraResource(101, "microphone"))))
                && System.currentTimeMillis() < end) {
            AppHost.settle(100);
        }
        assertEquals(enabled, M2Application.getCameraManager().getCameraById(101).getAudioEnabled());
    }
}
