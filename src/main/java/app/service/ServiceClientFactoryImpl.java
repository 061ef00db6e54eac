package app.service;

import android.content.Context;
import android.net.Network;
import android.os.Build;

import androidx.annotation.NonNull;

import com.zenvalin.mobile_sdk.R;

import app.camera.setup.api.CameraMobileApi;
import app.network.NetworkUtils;
import app.util.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates new service clients.
 */
public class ServiceClientFactoryImpl implements ServiceClientFactory {

    // Tag for logging
    private static final String LOG_TAG = "ServiceClientImpl";
    // Header for client secret
    private static final String CLIENT_SECRET_HEADER = "X-ClientSecret";
    // CA alias
    private static final String CA_ALIAS = "ca";
    // Socket factory SSL protocol
    private static final String TLS_PROTOCOL = "TLS";
    private static final String BASE_URL = "https://192.168.200.1";
    // The camera's address setting ("Camera Address" in the server configuration), BASE_URL when unset
    private static final String PREFERENCES_NAME = "Server Configuration";
    private static final String KEY_CAMERA_ADDRESS = "Camera Address";
    // Client timeouts in ms
    private static final int TIMEOUT_MILLIS = 120000;

    private @NonNull Response proceedWithHeader(Interceptor.Chain chain, String headerKey, String headerValue) throws IOException {
        Request newRequest = chain.request().newBuilder()
                .addHeader("Accept", "*/*")
                .addHeader(headerKey, headerValue)
                .build();
        return chain.proceed(newRequest);
    }

    /**
     * Get the bundled X.509 certificate
     *
     * @param context the context used for getting resources etc.
     * @return an X.509 certificate
     */
    private Certificate loadCertificate(final Context context) {
        // Returns null when the bundled resource is not a valid X.509 certificate.
        Certificate ca = null;
        InputStream caInput = context.getResources().openRawResource(R.raw.nubo_cam);
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            ca = cf.generateCertificate(caInput);

        } catch (CertificateException e) {
            Logger2.error(LOG_TAG, "getCertificate: ", e);
        }
        try {
            // The stream is closed outside the parse try, so it is also closed after a
            // CertificateException.
            caInput.close();
        } catch (IOException e) {
            Logger2.error(LOG_TAG, "getCertificate: ", e);
        }
        return ca;
    }

    private @NonNull String extractBaseHost(String baseUrl) {
        try {
            URL url = new URL(baseUrl);
            return url.getHost();
        } catch (MalformedURLException e) {
            return "";
        }
    }

    /**
     * Get the KeyStore
     *
     * @param context the context used for getting resources etc.
     * @return the KeyStore
     */
    private KeyStore loadKeyStore(final Context context) {
        // Starts from an empty store and holds only the bundled CA under "ca", so only servers
        // chaining to it are trusted. Returns null if setup fails.
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry(CA_ALIAS, loadCertificate(context));
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            Logger2.error(LOG_TAG, "getKeyStore: ", e);
        }
        return keyStore;
    }

    /**
     * Build the HTTP client
     *
     * @param context      context
     * @param network      the network to use or null if default
     * @param secretToken  the secret token to use for authentication
     * @return the HTTP client
     */
    private @NonNull OkHttpClient buildHttpClient(final Context context,
                                   final Network network,
                                   final String secretToken) {
        // TIMEOUT_MILLIS is 120000 ms, which is 120 s, and the same value is used for each timeout
        // set here.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .addInterceptor(chain -> clientSecretInterceptor(secretToken, chain))
                .sslSocketFactory(createSocketFactory(context), createTrustManager(context))
                .proxy(Proxy.NO_PROXY)
                .dns(new NetworkDns(network))
                .hostnameVerifier(NetworkUtils.hostnameVerifier(this.extractBaseHost(readBaseUrl(context))));

        if (Logger2.isLoggable()) {
            // Add logging interceptor
            builder.addInterceptor(NetworkUtils.loggingInterceptor());
        }

        return builder.build();
    }

    /**
     * Build Retrofit for the service
     *
     * @param context      context
     * @param network      the network to use or null if default
     * @param secretToken  the secret token to use for authentication
     * @return the Retrofit
     */
    private @NonNull Retrofit buildRetrofit(Context context, Network network, String secretToken) {
        // With createAsync, calls are enqueued and do not block the subscribing thread.
        return new Retrofit.Builder()
                .baseUrl(readBaseUrl(context))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .client(buildHttpClient(context, network, secretToken))
                .build();
    }

    /**
     * Get the SocketFactory
     *
     * @param context the context used for getting resources etc.
     * @return the SocketFactory
     */
    private SSLSocketFactory createSocketFactory(final Context context) {
        // The socket factory and the trust manager each load their own copy of the key store. Each
        // returns null on any failure.
        SSLSocketFactory factory = null;
        try {
            KeyStore keyStore = loadKeyStore(context);
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            TrustManager[] trustManagers = tmf.getTrustManagers();

            // Create a SSLContext with the certificate that uses tmf (TrustManager)
            SSLContext sslContext = SSLContext.getInstance(TLS_PROTOCOL);
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // uses the default source.
            sslContext.init(null, trustManagers, null);
            factory = sslContext.getSocketFactory();
        } catch (Exception e) {
            Logger2.error(LOG_TAG, "getSocketFactory: ", e);
        }
        return factory;
    }

    /**
     * Get the TrustManager
     *
     * @param context the context used for getting resources etc.
     * @return the TrustManager
     */
    private X509TrustManager createTrustManager(final Context context) {
        try {
            KeyStore keyStore = loadKeyStore(context);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());

            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Takes the first trust manager produced by the default algorithm and casts it to
            // X509TrustManager.
            return (X509TrustManager) trustManagers[0];
        } catch (Exception e) {
            Logger2.error(LOG_TAG, "getTrustManager: ", e);
        }
        return null;
    }

    private String readBaseUrl(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_CAMERA_ADDRESS, BASE_URL);
    }

    private Response clientSecretInterceptor(String secretToken, Interceptor.Chain chain) throws IOException {
        return this.proceedWithHeader(chain, CLIENT_SECRET_HEADER, secretToken);
    }


    @Override
    public CameraMobileApi createClient(Context context, Network network, String secretToken) {
        // Each call builds a new Retrofit instance, HTTP client, key store and socket factory.
        Retrofit retrofit = buildRetrofit(context, network, secretToken);
        return retrofit.create(CameraMobileApi.class);
    }

    /**
     * Resolves host names on the given Network when one is supplied.
     */
    public static class NetworkDns implements Dns {

        private Network network;

        private NetworkDns(Network network) {
            this.network = network;
        }

        @Override
        public @NonNull List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
            // Network.getAllByName needs API 21. Without a network, or on an older release, the
            // lookup takes the fallback path.
            if (network != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return Arrays.asList(network.getAllByName(hostname));
            } else {
                return Dns.SYSTEM.lookup(hostname);
            }
        }
    }
}
