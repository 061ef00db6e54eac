/*
 * Implements the camera Wi-Fi operations over HTTP with one Retrofit client per instance, built
 * from the stored doorbell address and the given credentials. Interface listing and Wi-Fi
 * connection wrap callback-based Calls in Single.create or Completable.create. Device scanning and
 * configuration reading use Single endpoints moved onto the IO scheduler. Indexed responses are
 * cut into per-index blocks by NetConfigParser.splitBlocks, and each block becomes a
 * NetInterfaceInfo or WlanDeviceInfo.
 */
package app.camera.api.http;

import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.WifiNetwork;

import android.content.Context;

import com.norlenex.nubo.application.M2Application;

import app.camera.api.CameraWifiApi;
import app.net.retrofit.RetrofitFactory;
import app.camera.netparse.NetConfigParser;
import app.camera.netparse.NetInterfaceInfo;
import app.camera.netparse.WlanDeviceInfo;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CameraWifiApiImpl implements CameraWifiApi
{
    /**
     * Group 1 captures the numeric index in a line such as netInterface[2].Name=x, and splitBlocks
     * groups lines by it; the next pattern does the same for wlanDevice[n] lines.
     */
    private final static Pattern netInterfacePattern = Pattern.compile("netInterface\\[([0-9]+)](.*)");
    private final static Pattern wlanDevicePattern = Pattern.compile("wlanDevice\\[([0-9]+)](.*)");
    // The doorbell's address setting ("Doorbell Address" in the server configuration), BASE_URL when unset
    private static final String PREFERENCES_NAME = "Server Configuration";
    private static final String KEY_DOORBELL_ADDRESS = "Doorbell Address";
    private final CameraHttpApi api;

    /**
     * The base URL is read only here, so a later change to the stored address affects only
     * instances created afterwards.
     */
    public CameraWifiApiImpl(final String username, final String password)
    {
        final Retrofit retrofit = RetrofitFactory.createRetrofit(readBaseUrl(), username, password);
        api = retrofit.create(CameraHttpApi.class);
    }

    /**
     * Reads through the application context held statically by M2Application, so that context must
     * be available when the constructor runs.
     */
    private static String readBaseUrl()
    {
        return M2Application.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(KEY_DOORBELL_ADDRESS, BASE_URL);
    }

    public static Pattern getNetInterfacePattern()
    {
        return netInterfacePattern;
    }

    /**
     * Enqueues the request asynchronously; each callback path emits one terminal event, checking
     * isDisposed first so a result arriving after unsubscription is dropped.
     */
    private void fetchNetInterfaces(final SingleEmitter emitter) throws Exception
    {
        api.getInterfaces().enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                if(!emitter.isDisposed())
                {
                    emitter.onError(t);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                try
                {
                    final List<NetInterfaceInfo> infos = new ArrayList<>();
                    // Retrofit leaves body() null for non-2xx responses, so an HTTP error status
                    // reaches the emitter as this IllegalStateException rather than as an empty
                    // list.
                    if(response.body() == null)
                    {
                        if(!emitter.isDisposed())
                        {
                            emitter.onError(new IllegalStateException("Response is null"));
                        }
                    }
                    else
                    {
                        // string() consumes the body and may throw IOException, which the catch
                        // forwards to the emitter; a body with no netInterface lines yields an
                        // empty list.
                        final List<String> multiLines = NetConfigParser.splitBlocks(response.body().string(), getNetInterfacePattern());

                        for (final String multiLine : multiLines)
                        {
                            NetInterfaceInfo info = NetInterfaceInfo.parse(multiLine);
                            infos.add(info);
                        }

                        if(!emitter.isDisposed())
                        {
                            emitter.onSuccess(infos);
                        }
                    }
                }
                catch (IOException e)
                {
                    if(!emitter.isDisposed())
                    {
                        emitter.onError(e);
                    }
                }
            }
        });
    }

    private void connectWifiAsync(final WifiNetwork wifiNetwork, final CompletableEmitter emitter) throws Exception
    {
        // SSID, encryption and password are added as query parameters to the fixed setConfig
        // query, which also sets the eth2 enable and connect flags.
        api.setWlanConfig(wifiNetwork.getEssid(), wifiNetwork.getEncryption(), wifiNetwork.getPassword()).enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                if(!emitter.isDisposed())
                {
                    emitter.onError(t);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                if(!emitter.isDisposed())
                {
                    // Only a 2xx status completes; any other status becomes an error carrying the
                    // code and message, and the body is never read.
                    if(response.isSuccessful())
                    {
                        emitter.onComplete();
                    }
                    else
                    {
                        emitter.onError(new IllegalStateException("HTTP " + response.code() + " " + response.message()));
                    }
                }
            }
        });
    }

    @Override
    public Single<List<NetInterfaceInfo>> getNetInterfaces()
    {
        // Single.create runs fetchNetInterfaces once per subscription, so every subscriber sends
        // its own request, and the callbacks arrive on the OkHttp dispatcher thread.
        return Single.create(this::fetchNetInterfaces);
    }

    @Override
    public Single<List<WlanDeviceInfo>> getWlanDevices()
    {
        // subscribeOn(io) keeps the request and the blocking string() read off the subscribing
        // thread; an exception in the map lambda becomes onError.
        return api.scanWlanDevices()
                .subscribeOn(Schedulers.io())
                .map(responseBody ->
                {
                    final String content = responseBody.string();
                    final List<WlanDeviceInfo> infos = new ArrayList<>();
                    final List<String> multiLines = NetConfigParser.splitBlocks(content, wlanDevicePattern);

                    for (final String multiLine : multiLines)
                    {
                        WlanDeviceInfo info = WlanDeviceInfo.parse(multiLine);
                        infos.add(info);
                    }

                    return infos;
                });
    }

    @Override
    public Single<String> getNetworkConfig()
    {
        // Returns the raw WLan configuration text without splitting it into blocks.
        return api.getWlanConfig()
                .subscribeOn(Schedulers.io())
                .map(ResponseBody::string);
    }

    @Override
    public Completable connectWifi(final WifiNetwork wifiNetwork)
    {
        return Completable.create(emitter -> connectWifiAsync(wifiNetwork, emitter));
    }
}
