/*
 * Watches connectivity broadcasts for the moment the device joins or leaves one target Wi-Fi
 * network, and binds the app process's traffic to that network while it is connected. onReceive
 * reads the current SSID from the broadcast and drops repeats by comparing it with lastSsid. It
 * then either binds and calls onConnected, or, if bound earlier, calls onDisconnected and unbinds.
 * The bound flag makes each onDisconnected follow an onConnected.
 */
package com.zenvalin.mobile_sdk.connectivity.connector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import app.hotspot.connector.ConnectListener;
import app.util.Logger2;

public class WifiConnectedReceiver extends BroadcastReceiver {
    private static final String TAG = "WifiConnectedReceiver";

    private final ConnectivityManager connectivityManager;
    private final WifiManager wifiManager;
    /**
     * Compared with equals against WifiInfo.getSSID() as returned, which wraps UTF-8 names in
     * double quotes, so the target must be given in that same form.
     */
    private final String targetSsid;
    private final ConnectListener listener;

    private String lastSsid;
    private boolean bound;

    public WifiConnectedReceiver(ConnectivityManager connectivityManager, WifiManager wifiManager,
                                 String ssid, ConnectListener listener) {
        this.connectivityManager = connectivityManager;
        this.wifiManager = wifiManager;
        this.targetSsid = ssid;
        this.listener = listener;
    }

    /**
     * Returns the first network whose info reports TYPE_WIFI. It returns null below API 21 or when
     * none is found, and the binding calls pass that null on.
     */
    private Network findWifiNetwork() {
        if (Build.VERSION.SDK_INT >= 21) {
            for (Network network : connectivityManager.getAllNetworks()) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return network;
                }
            }
        }
        return null;
    }

    /**
     * Gives connection info only when the broadcast's network info is Wi-Fi and connected. Any
     * other broadcast, such as one for mobile data, yields null and counts as no SSID.
     */
    private WifiInfo getWifiInfo(Intent intent) {
        NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (networkInfo == null) return null;
        if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) return null;
        if (!networkInfo.isConnected()) return null;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) return null;

        return wifiInfo;
    }

    private void bindProcessToWifi() {
        if (Build.VERSION.SDK_INT < 21) {
            connectivityManager.setNetworkPreference(ConnectivityManager.TYPE_WIFI);
        } else if (Build.VERSION.SDK_INT < 23) {
            ConnectivityManager.setProcessDefaultNetwork(findWifiNetwork());
        } else {
            connectivityManager.bindProcessToNetwork(findWifiNetwork());
        }
    }

    /**
     * Below API 21 nothing is undone, so a network preference set by bindProcessToWifi stays in
     * place.
     */
    public void unbindProcess() {
        if (Build.VERSION.SDK_INT >= 23) {
            connectivityManager.bindProcessToNetwork(null);
        } else if (Build.VERSION.SDK_INT >= 21) {
            ConnectivityManager.setProcessDefaultNetwork(null);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiInfo wifiInfo = getWifiInfo(intent);
        String ssid = wifiInfo != null ? wifiInfo.getSSID() : null;

        if (lastSsid == null && ssid == null) {
            Logger2.debug(TAG, "onReceive()::No change: null");
            return;
        } else if (lastSsid != null && lastSsid.equals(ssid)) {
            Logger2.debug(TAG, "onReceive()::No change: " + lastSsid);
            return;
        } else if (ssid != null && ssid.equals(lastSsid)) {
            Logger2.debug(TAG, "onReceive()::No change: " + ssid);
            return;
        } else {
            Logger2.debug(TAG, "onReceive()::" + (lastSsid == null ? "null" : lastSsid)
                    + " >> " + (ssid != null ? ssid : "null"));
            // Recorded before the target check so that a later broadcast with the same SSID
            // returns early. For example, a change from null to the target fires onConnected once,
            // and repeated broadcasts for that target do nothing.
            lastSsid = ssid;
        }

        if (wifiInfo != null && targetSsid.equals(ssid)) {
            bindProcessToWifi();
            listener.onConnected(findWifiNetwork());
            bound = true;
        } else if (bound) {
            bound = false;
            listener.onDisconnected();
            unbindProcess();
        }

    }
}
