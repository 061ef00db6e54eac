package app.camera.api.http;

import io.reactivex.Single;

import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CameraHttpApi
{
    @GET("cgi-bin/netApp.cgi?action=getInterfaces") // retrieves the properties of the net interfaces
    Call<ResponseBody> getInterfaces();

    @GET("cgi-bin/wlan.cgi?action=scanWlanDevices") //scans available wlandevices
    Single<ResponseBody> scanWlanDevices();

    @GET("cgi-bin/configManager.cgi?action=getConfig&name=Network") //retrieves the network configuration
    Single<Response> getNetworkConfig();

    @GET("cgi-bin/configManager.cgi?action=getConfig&name=WLan") //retrieves the WLan configuration
    Single<ResponseBody> getWlanConfig();

    @POST("cgi-bin/configManager.cgi?action=setConfig&WLan.eth2.Enable=true&WLan.eth2.LinkEnable=true&WLan.eth2.KeyFlag=true&WLan.eth2.ConnectEnable=true") // enables eth2 and connects it to the given network
    Call<ResponseBody> setWlanConfig(@Query("WLan.eth2.SSID") String essid, @Query("WLan.eth2.Encryption") String encryption, @Query("WLan.eth2.Keys[0]") String password);
}
