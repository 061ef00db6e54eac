package app.camera.api.http;

import io.reactivex.Single;

import l.h0;
import l.i0;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CameraHttpApi
{
    @GET("cgi-bin/netApp.cgi?action=getInterfaces") // retrieves the properties of the net interfaces
    Call<i0> getInterfaces();

    @GET("cgi-bin/wlan.cgi?action=scanWlanDevices") //scans available wlandevices
    Single<i0> scanWlanDevices();

    @GET("cgi-bin/configManager.cgi?action=getConfig&name=Network") //retrieves the network configuration
    Single<h0> getNetworkConfig();

    @GET("cgi-bin/configManager.cgi?action=getConfig&name=WLan") //retrieves the WLan configuration
    Single<i0> getWlanConfig();

    @POST("cgi-bin/configManager.cgi?action=setConfig&WLan.eth2.Enable=true&WLan.eth2.LinkEnable=true&WLan.eth2.KeyFlag=true&WLan.eth2.ConnectEnable=true") // enables eth2 and connects it to the given network
    Call<i0> setWlanConfig(@Query("WLan.eth2.SSID") String essid, @Query("WLan.eth2.Encryption") String encryption, @Query("WLan.eth2.Keys[0]") String password);
}
