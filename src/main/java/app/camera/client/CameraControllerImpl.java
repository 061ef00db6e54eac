package app.camera.client;

import android.content.Context;
import android.net.Network;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.norlenex.nubo.R;

import app.camera.setup.model.Credentials;
import app.log.AppLog;
import app.mobile.client.camera.data.remote.callback.CameraListener;
import app.taldalio.device.DeviceList;
import app.taldalio.device.DeviceMobile;
import app.taldalio.device.DeviceMobileStatus;
import app.taldalio.device.DeviceSerialNumberResponse;
import app.taldalio.device.DeviceWifi;
import app.taldalio.device.WifiValidation;

import camera.sim.Carrier;
import camera.sim.SimApnStatus;
import camera.sim.SimCard;

import d.m.a.g.k.c.g.login.ResultCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The phone-side client of a camera reached on its own network (the NUBO_ hotspot), over the
 * camera's local HTTPS API. The camera's certificate is the one the app ships (res/raw/nubo_cam),
 * and only the camera's host name is accepted for it.
 * <p>
 * start() builds the client and stop() cancels what is in flight; a call made while stopped starts
 * the client first. bindNetwork ties the traffic to one network (the hotspot rather than mobile
 * data) and rebuilds the client. The client secret registered through authenticate is sent with
 * every later request as X-ClientSecret. Callbacks come on the main thread; a request that fails,
 * or that the camera answers with an error status, ends in onFailure.
 */
public class CameraControllerImpl implements CameraController {

    private static final String TAG = "CameraController";
    /**
     * The camera's address on its own hotspot.
     */
    public static final String BASE_URL = "https://192.168.200.1";
    // The camera's address setting ("Camera Address" in the server configuration), BASE_URL when unset
    private static final String PREFERENCES_NAME = "Server Configuration";
    private static final String KEY_CAMERA_ADDRESS = "Camera Address";
    private static final String CLIENT_SECRET_HEADER = "X-ClientSecret";
    private static final String CA_ALIAS = "ca";
    private static final String TLS_PROTOCOL = "TLS";
    private static final int TIMEOUT_SECONDS = 30;
    private static final String CONNECTED_STATE = "connected";

    private final Context context;
    private final String baseUrl;

    private CameraListener listener;
    private Network network;
    private String clientSecret;
    private OkHttpClient httpClient;
    private CameraLocalApi api;

    public CameraControllerImpl(@NonNull Context context) {
        this(context, context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(KEY_CAMERA_ADDRESS, BASE_URL));
    }

    /**
     * @param baseUrl the camera's address, e.g. {@link #BASE_URL}.
     */
    public CameraControllerImpl(@NonNull Context context, @NonNull String baseUrl) {
        this.context = context.getApplicationContext();
        this.baseUrl = baseUrl;
    }

    @Override
    public synchronized void start() {
        if (api == null) {
            httpClient = buildHttpClient();
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient)
                    .build()
                    .create(CameraLocalApi.class);
        }
    }

    @Override
    public synchronized void stop() {
        if (httpClient != null) {
            httpClient.dispatcher().cancelAll();
        }
        httpClient = null;
        api = null;
    }

    @Override
    public void setListener(final CameraListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void bindNetwork(Network network) {
        this.network = network;
        // The next call builds a client on the new network.
        stop();
    }

    @Override
    public void startLiveStream(String device, SimApnStatus simApnStatus, ResultCallback<SimCard> callback) {
        enqueue(api().updateSim(device, simApnStatus), callback);
    }

    /**
     * Registers the phone with the camera: device is the camera's secret, securityKey the client
     * secret, which is sent with every later request. Delivers the client secret.
     */
    @Override
    public void authenticate(String device, String securityKey, ResultCallback<String> callback) {
        api().register(new Credentials(device, securityKey)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    setClientSecret(securityKey);
                    callback.onSuccess(securityKey);
                } else {
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppLog.logError(TAG, "authenticate()::Failed", t);
                callback.onFailure();
            }
        });
    }

    @Override
    public void fetchDevices(ResultCallback<DeviceList> callback) {
        enqueue(api().getDevice(), callback);
    }

    @Override
    public void fetchCameras(ResultCallback<DeviceSerialNumberResponse> callback) {
        enqueue(api().getSerialNumber(), callback);
    }

    @Override
    public void fetchSettings(ResultCallback<DeviceMobileStatus> callback) {
        enqueue(api().getMobileStatus(), callback);
    }

    @Override
    public void fetchEvents(ResultCallback<DeviceMobile> callback) {
        enqueue(api().getMobile(), callback);
    }

    /**
     * Turns the camera's mobile data on or off.
     */
    @Override
    public void setNotifications(final boolean enabled, ResultCallback<String> callback) {
        JsonObject mobile = new JsonObject();
        mobile.addProperty("enabled", enabled);
        enqueueText(api().updateMobile(mobile), callback);
    }

    /**
     * Asks the camera whether the password opens the network; the answer's code tells.
     */
    @Override
    public void register(String ssid, String password, ResultCallback<WifiValidation> callback) {
        DeviceWifi wifi = new DeviceWifi();
        wifi.setEssid(ssid);
        wifi.setPassword(password);
        enqueue(api().validateWifi(wifi), callback);
    }

    @Override
    public void fetchEntries(ResultCallback<DeviceWifi[]> callback) {
        enqueue(api().getVisibleWifi(), callback);
    }

    @Override
    public void fetchStatus(ResultCallback<SimCard> deviceStatusCallback) {
        enqueue(api().getCurrentSim(), deviceStatusCallback);
    }

    /**
     * Delivers the camera's firmware version.
     */
    @Override
    public void fetchToken(ResultCallback<String> callback) {
        api().getFirmware().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                if (response.isSuccessful() && body != null && body.has("version")) {
                    callback.onSuccess(body.get("version").getAsString());
                } else {
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppLog.logError(TAG, "fetchToken()::Failed", t);
                callback.onFailure();
            }
        });
    }

    /**
     * Saves the network (essid and password) on the camera.
     */
    @Override
    public void update(DeviceWifi deviceWifi, ResultCallback<String> callback) {
        enqueueText(api().saveWifi(deviceWifi), callback);
    }

    /**
     * Asks the camera for its mobile status within size seconds and delivers its state. With
     * enabled, only a camera whose mobile link is connected counts as an answer.
     */
    @Override
    public void configure(boolean enabled, final int size, ResultCallback<String> callback) {
        Call<DeviceMobileStatus> call = api().getMobileStatus();
        call.timeout().timeout(size, TimeUnit.SECONDS);
        call.enqueue(new Callback<DeviceMobileStatus>() {
            @Override
            public void onResponse(Call<DeviceMobileStatus> call, Response<DeviceMobileStatus> response) {
                DeviceMobileStatus status = response.body();
                if (!response.isSuccessful() || status == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                } else if (enabled && !CONNECTED_STATE.equals(status.getState())) {
                    onFailure(call, new IOException("Mobile " + status.getState()));
                } else {
                    callback.onSuccess(status.getState());
                }
            }

            @Override
            public void onFailure(Call<DeviceMobileStatus> call, Throwable t) {
                AppLog.logError(TAG, "configure()::Failed", t);
                callback.onFailure();
            }
        });
    }

    @Override
    public void applyProfiles(Carrier[] activeProfiles, ResultCallback<String> callback) {
        enqueueText(api().updateCarriers(activeProfiles), callback);
    }

    private synchronized void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    private synchronized String getClientSecret() {
        return clientSecret;
    }

    private synchronized CameraLocalApi api() {
        start();
        return api;
    }

    private <T> void enqueue(Call<T> call, ResultCallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                AppLog.logError(TAG, call.request().method() + " " + call.request().url().encodedPath() + " failed", t);
                callback.onFailure();
            }
        });
    }

    /**
     * For calls that answer with no body or one that is not read: delivers the body's text.
     */
    private void enqueueText(Call<ResponseBody> call, ResultCallback<String> callback) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                String text = "";
                try (ResponseBody body = response.body()) {
                    if (body != null) {
                        text = body.string();
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                callback.onSuccess(text);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppLog.logError(TAG, call.request().method() + " " + call.request().url().encodedPath() + " failed", t);
                callback.onFailure();
            }
        });
    }

    private OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .proxy(Proxy.NO_PROXY)
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder().header("Accept", "*/*");
                    String secret = getClientSecret();
                    if (secret != null) {
                        request.header(CLIENT_SECRET_HEADER, secret);
                    }
                    return chain.proceed(request.build());
                });

        final Network boundNetwork = network;
        if (boundNetwork != null) {
            builder.socketFactory(boundNetwork.getSocketFactory())
                    .dns(hostname -> Arrays.asList(boundNetwork.getAllByName(hostname)));
        }

        X509TrustManager trustManager = createTrustManager();
        if (trustManager != null) {
            try {
                SSLContext sslContext = SSLContext.getInstance(TLS_PROTOCOL);
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            } catch (Exception e) {
                AppLog.logError(TAG, "buildHttpClient()::No TLS", e);
            }
        }

        final String host = hostOf(baseUrl);
        builder.hostnameVerifier((hostname, session) -> hostname.equals(host));
        return builder.build();
    }

    /**
     * Trusts only the camera certificate the app ships; null if it can't be read.
     */
    private X509TrustManager createTrustManager() {
        try (InputStream input = context.getResources().openRawResource(R.raw.nubo_cam)) {
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(input);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry(CA_ALIAS, certificate);
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            AppLog.logError(TAG, "createTrustManager()::Failed", e);
            return null;
        }
    }

    private static String hostOf(String url) {
        try {
            return new URL(url).getHost();
        } catch (IOException e) {
            return "";
        }
    }
}
