/*
 * Drives the Wi-Fi change as a user would: camera 101's settings in zone 11, its Wi-Fi row, the
 * list the cloud fills, a tap on the "Neighbour" network, and a password typed into the dialog and
 * submitted. The test then waits for the cloud to receive the save request and for the success
 * text in the top dialog. Each test gets its own JobRun, which setUp logs in and routes and
 * tearDown stops. On a timeout the private await fails with the screen's texts, the dialog's texts
 * and the cloud's requests.
 */
package com.norlenex.nubo.feature.camerawifi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.camerasettings.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import host.AppHost;
import host.JobRun;

/** D12: an added camera's Wi-Fi is changed from the phone, through the cloud and its Wi-Fi job. */
@RunWith(RobolectricTestRunner.class)
public class WifiListJobD12Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        run.logIn();
        run.routeFromLauncher();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void d12CameraJoinsANetworkItSeesWithThePasswordGiven() {
        // from the camera's settings, its Wi-Fi row opens the list
        Activity settings = Screen.cameraSettings(101, 11);
        Screen.tap(settings, "Wi-Fi");
        Activity activity = Screen.next(WifiListActivity.class);

        // the camera's network and the networks it sees, from the cloud
        RecyclerView list = activity.findViewById(R.id.recycler_networks);
        // On each poll the list is measured with a zero spec, which means unspecified, and laid
        // out at 720 by 1280. This turns the rows the adapter has by then into child views, and
        // the loop below finds rows only among those children.
        await(activity, () -> {
            list.measure(0, 0);
            list.layout(0, 0, 720, 1280);
            return AppHost.visibleTexts(activity).contains("Neighbour");
        });
        assertTrue(AppHost.visibleTexts(activity).toString(), AppHost.visibleTexts(activity).contains("HomeNet"));
        TextView title = activity.findViewById(R.id.toolbar_title);
        assertTrue(title.isShown() && title.getText().toString().equals(app().getString(R.string.CamsetWifi)));

        // Clicks every laid-out row named "Neighbour", not just the first; a row with no name view
        // is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.text_wifi_network_name);
            if (name != null && "Neighbour".equals(name.getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        // Lets the click open the password dialog, so the next line gets that dialog as the
        // latest.
        AppHost.settle(300);
        // the user taps the field and types (the dialog submits only with a focused field, as a tap leaves it)
        Dialog password = ShadowDialog.getLatestDialog();
        EditText field = password.findViewById(R.id.wifi_password_edit_text);
        field.requestFocus();
        field.setText("neighbour-password");
        password.findViewById(R.id.layout_purple_button_view).performClick();

        // the Wi-Fi job ends and the result is shown
        await(activity, () -> run.cloud().requests().contains("POST /rest/v2.2/cameras/101/wifi/saved"));
        await(activity, () -> texts(ShadowDialog.getLatestDialog()).contains(app().getString(R.string.WiFiSetupSuccessful)));
    }

    private static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Returns an empty list when there is no dialog or it is no longer showing, so a poll on it
     * stays false until the success dialog is up.
     */
    private static List<String> texts(Dialog dialog) {
        List<String> texts = new java.util.ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /**
     * Walks the tree depth first and adds the text of every TextView, Buttons and EditTexts
     * included, in tree order.
     */
    private static void collect(android.view.View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void await(Activity activity, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 25000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only after the condition is false, so a condition met on the
            // last poll still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + AppHost.visibleTexts(activity) + " "
                        + texts(ShadowDialog.getLatestDialog()) + " " + run.cloud().requests());
            }
            AppHost.settle(100);
        }
    }
}
