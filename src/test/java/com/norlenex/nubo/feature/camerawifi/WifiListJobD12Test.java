package com.norlenex.nubo.feature.camerawifi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.device.store.DeviceRepo;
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
        // the app in the foreground (the screens before camera settings): its start-up refresh loads the cameras
        Robolectric.buildActivity(Activity.class).setup();
        long end = System.currentTimeMillis() + 15000;
        int seen = -1;
        while ((M2Application.getCacheStore().getItemAt(101L) == null || seen != run.cloud().requests().size())
                && System.currentTimeMillis() < end) {
            seen = run.cloud().requests().size();
            AppHost.settle(1500);
        }
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void d12CameraJoinsANetworkItSeesWithThePasswordGiven() {
        // camera settings (another area) watches the camera's Wi-Fi status and asks the cloud for it, then
        // its Wi-Fi row opens the list
        DeviceRepo statuses = M2Application.getAppComponent().getAccountManager();
        statuses.observeWifi(101L).subscribe();
        statuses.disconnect(101L);
        Activity activity = AppHost.start(WifiListActivity.createIntent(RuntimeEnvironment.getApplication(),
                M2Application.getCacheStore().getItemAt(101L)));

        // the camera's network and the networks it sees, from the cloud
        RecyclerView list = activity.findViewById(R.id.recycler_networks);
        await(activity, () -> {
            list.measure(0, 0);
            list.layout(0, 0, 720, 1280);
            return AppHost.visibleTexts(activity).contains("Neighbour");
        });
        assertTrue(AppHost.visibleTexts(activity).toString(), AppHost.visibleTexts(activity).contains("HomeNet"));

        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.text_wifi_network_name);
            if (name != null && "Neighbour".equals(name.getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        AppHost.settle(300);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.wifi_password_edit_text)).setText("neighbour-password");
        password.findViewById(R.id.layout_purple_button_view).performClick();

        // the Wi-Fi job ends and the result is shown
        await(activity, () -> run.cloud().requests().contains("POST /rest/v2.2/cameras/101/wifi/saved"));
        await(activity, () -> texts(ShadowDialog.getLatestDialog()).contains(app().getString(R.string.WiFiSetupSuccessful)));
    }

    private static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new java.util.ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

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
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + AppHost.visibleTexts(activity) + " "
                        + texts(ShadowDialog.getLatestDialog()) + " " + run.cloud().requests());
            }
            AppHost.settle(100);
        }
    }
}
