package com.norlenex.nubo.feature.setup.wifi;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import app.log.AppLog;

import com.norlenex.nubo.application.M2Application;

public class WifiConnectionListener extends BroadcastReceiver {
    /**
     * Example of a Nubo ad-hoc SSID as reported by {@link WifiInfo#getSSID()}, quotes included
     */
    public final static String SAMPLE_SSID = "\"NUBO_000000\"";

    public enum ConnectionType {
        NORMAL,
        NUBO_AD_HOC
    }

    public interface ConnectionTypeListener {
        void onConnectionTypeChanged(ConnectionType type);
    }

    private ConnectionTypeListener listener;
    private ConnectionType currentType;

    public WifiConnectionListener(ConnectionTypeListener listener) {
        this.listener = listener;
    }

    @TargetApi(21)
    private Network findWifiNetwork(ConnectivityManager connectivityManager) {
        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return network;
            }
        }
        return null;
    }

    private void bindToWifiNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network wifiNetwork = findWifiNetwork(connectivityManager);

            // Bind this process to the Wifi network
            M2Application.getServerApi().getEventTracker().bindNetwork(wifiNetwork);
        } else {
            // Tell Android to prefer the Wifi network over mobile data
            connectivityManager.setNetworkPreference(ConnectivityManager.TYPE_WIFI);

            M2Application.getServerApi().getEventTracker().bindNetwork(null);
        }
    }

    /*
    A Nubo ad-hoc SSID has the form NUBO_XXXXXX, where XXXXXX are six upper-case hex digits.
    The SSID may come wrapped in quotes, which are stripped before matching.
     */
    private boolean isNuboSsid(String ssid) {
        AppLog.logWarning("WIFIFI", "isWifiOfTypeNubo: " + ssid.length() + " 13");
        //No name, can't be nubo
        if (ssid.length() == 0)
            return false;

        ssid = ssid.replaceAll("\"", "");

        return ssid.matches("NUBO_([A-F0-9]{6})");

    }

    private void setConnectionType(ConnectionType type) {
        if (type == currentType)
            return;

        currentType = type;
        listener.onConnectionTypeChanged(type);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the wifi is ready
        if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info == null) {
                return;
            }

            // Only care about Wifi
            if (info.getType() != ConnectivityManager.TYPE_WIFI)
                return;

            if (!info.isConnected())
                return;

            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            if (wifiInfo == null) {
                return;
            }

            String ssid = wifiInfo.getSSID();
            if (ssid == null) {
                return;
            }

            // If the SSID is a Nubo SSID, bind to this network.
            if (isNuboSsid(ssid)) {
                setConnectionType(ConnectionType.NUBO_AD_HOC);

                bindToWifiNetwork(context);
            } else {
                setConnectionType(ConnectionType.NORMAL);
            }
        }
    }
}
