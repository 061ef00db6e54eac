/*
 * Host helpers for the setup-wizard job tests: the account data the app loads after login (as the splash screen
 * does), the wizard's lists laid out at a phone's size so their rows exist and can be tapped, the phone's Wi-Fi,
 * and the UPnP service Android would create for a bindService, with the search answers a LAN would send it.
 */
package host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.zenvalin.mobile_sdk.sniffer_client.upnp.SnifferUpnpService;

import org.jupnp.UpnpService;
import org.jupnp.android.AndroidUpnpService;
import org.jupnp.model.message.IncomingDatagramMessage;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import app.init.InitialDataTask;
import app.login.task.SuccessLoginTask;

public final class SetupHost {

    private SetupHost() {}

    /** Loads cameras, zones and rights through the app's own InitialDataTask, as SplashActivity does. */
    public static void loadAccount() {
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        new InitialDataTask(new SuccessLoginTask(), code::set).run();
        long end = System.currentTimeMillis() + 15000;
        while (code.get() == Integer.MIN_VALUE && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
    }

    /** Measures and lays out the activity's window at 720 x 1280, so recycler views bind their rows. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Clicks the view with id {@code clickId} inside the row whose {@code labelId} text reads {@code label}. */
    public static boolean clickInRow(View view, int labelId, String label, int clickId) {
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == labelId && child instanceof TextView && label.equals(((TextView) child).getText().toString())) {
                View target = group.getId() == clickId ? group : group.findViewById(clickId);
                if (target != null) {
                    return target.performClick();
                }
            }
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            if (clickInRow(group.getChildAt(i), labelId, label, clickId)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper, laying the window out, until the screen shows {@code text}; false if the time is up. */
    public static boolean awaitText(Activity activity, String text, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            AppHost.settle(100);
            layout(activity);
            if (AppHost.visibleTexts(activity).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the list row (the direct child of a RecyclerView) that shows {@code label}. */
    public static boolean clickRow(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            View row = view;
            while (row.getParent() instanceof View && !(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                row = (View) row.getParent();
            }
            return row.getParent() != null && row.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickRow(group.getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The phone is on a Wi-Fi network, as CameraSniffer requires before it searches. */
    public static void wifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    /**
     * Creates the app's UPnP service from its manifest class, as Android does on the first bindService, and hands
     * its binder to whoever binds it. Destroy the returned controller at the end.
     */
    public static ServiceController<SnifferUpnpService> upnpService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<SnifferUpnpService> controller = Robolectric.buildService(SnifferUpnpService.class).create();
        IBinder binder = controller.get().onBind(new Intent(app, SnifferUpnpService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SnifferUpnpService.class), binder);
        return controller;
    }

    /**
     * Hands a device's SSDP search answer to the service's router, as its datagram socket would on receiving it
     * on 127.0.0.1; jUPnP then fetches the description and adds the device to its registry.
     */
    public static void answerSearch(ServiceController<SnifferUpnpService> service, String searchResponse) throws Exception {
        IBinder binder = service.get().onBind(new Intent(RuntimeEnvironment.getApplication(), SnifferUpnpService.class));
        UpnpService upnp = ((AndroidUpnpService) binder).get();
        byte[] bytes = searchResponse.getBytes(StandardCharsets.US_ASCII);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        DatagramPacket packet = new DatagramPacket(bytes, bytes.length, loopback, 1900);
        IncomingDatagramMessage<?> message = upnp.getConfiguration().getDatagramProcessor().read(loopback, packet);
        upnp.getRouter().received(message);
    }
}
