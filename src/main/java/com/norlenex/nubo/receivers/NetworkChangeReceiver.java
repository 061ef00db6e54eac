package com.norlenex.nubo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.client.core.data.event.ConnectionState;
import app.client.core.data.event.bus.EventBusHolder;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Follows the device's network through the CONNECTIVITY_ACTION broadcast. The app-wide receiver
 * posts ConnectionState Online or Offline on the bus when the network comes or goes, and feeds
 * the state stream; a receiver made with a callback only runs that callback on each change.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final int STATE_CONNECTED = 1;
    private static final int STATE_DISCONNECTED = 2;
    private static final int STATE_CONNECTING = 3;

    /**
     * The latest state; a new subscriber gets it at once.
     */
    private static final BehaviorSubject<Integer> STATE = BehaviorSubject.create();

    private static volatile Context appContext;
    private static volatile ConnectionState lastPosted;

    private final Runnable onChange;

    public NetworkChangeReceiver() {
        this(null);
    }

    public NetworkChangeReceiver(Runnable onChange) {
        this.onChange = onChange;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (onChange != null) {
            onChange.run();
            return;
        }
        appContext = context.getApplicationContext();
        publish(false);
    }

    /**
     * Checks the network again and posts the result even when it has not changed, so screens
     * waiting to retry hear about it. Does nothing before the app-wide receiver has run once.
     */
    public static void checkConnection() {
        if (appContext != null) {
            publish(true);
        }
    }

    /**
     * 1 connected, 2 disconnected, 3 connecting.
     */
    public static Observable<Integer> observeState() {
        return STATE.hide();
    }

    private static synchronized void publish(boolean always) {
        int state = readState(appContext);
        STATE.onNext(state);
        if (state == STATE_CONNECTING) {
            return;
        }
        ConnectionState connection = state == STATE_CONNECTED ? ConnectionState.Online : ConnectionState.Offline;
        if (always || connection != lastPosted) {
            lastPosted = connection;
            EventBusHolder.BUS.post(connection);
        }
    }

    private static int readState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null) {
            return STATE_DISCONNECTED;
        }
        if (info.isConnected()) {
            return STATE_CONNECTED;
        }
        return info.isConnectedOrConnecting() ? STATE_CONNECTING : STATE_DISCONNECTED;
    }
}
