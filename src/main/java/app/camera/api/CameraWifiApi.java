/*
 * Declares the reactive operations for reading a camera's network interfaces, scanning the WLAN
 * devices it sees, fetching a configuration text and joining a Wi-Fi network.
 */
package app.camera.api;

import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.WifiNetwork;

import app.camera.netparse.NetInterfaceInfo;
import app.camera.netparse.WlanDeviceInfo;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface CameraWifiApi
{
    String BASE_URL = "http://192.168.3.10:80";

    Single<List<NetInterfaceInfo>> getNetInterfaces();
    Single<List<WlanDeviceInfo>> getWlanDevices();

    Single<String> getNetworkConfig();
    Completable connectWifi(final WifiNetwork wifiNetwork);
}
