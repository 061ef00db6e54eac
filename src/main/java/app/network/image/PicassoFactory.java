/*
 * Builds OkHttp clients and Picasso instances for loading images with user authorization and a
 * disk cache. Both builder paths add CacheInterceptor as a network interceptor, an on-disk Cache
 * in the app cache directory, AuthInterceptor for headers, retry on connection failure and
 * 30-second timeouts. Below API 22 they also call configureTls. createPicasso wraps such a client
 * in an OkHttp3Downloader, and initPicasso installs one as Picasso's process-wide singleton,
 * guarded by a static flag.
 */
package app.network.image;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import d.m.a.g.k.c.g.header.AuthorizationType;
import d.m.a.g.k.c.g.header.HeadersProvider;
import app.net.tls.TlsSocketFactory;
import app.log.AppLog;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

public class PicassoFactory {

    /**
     * Passed to both readTimeout and connectTimeout on each builder, as 30 seconds.
     */
    private static final int TIMEOUT_SECONDS = 30;
    /**
     * Set before the singleton is built and never reset, so only the first initPicasso call
     * reaches Picasso.setSingletonInstance. If createPicasso throws, the flag stays true and later
     * calls still return early.
     */
    private static boolean initialized;

    // Enables TLS 1.2 on older platforms where it is not on by default.
    private static void configureTls(final OkHttpClient.Builder builder) {
        try {
            // Passing null key managers, trust managers and random source makes the context use
            // the installed provider defaults.
            final SSLContext sc = SSLContext.getInstance("TLSv1.2");
            sc.init(null, null, null);
            // getTrustManager is evaluated before sslSocketFactory is called. If it throws
            // IllegalStateException, the catch below takes it and the builder's socket factory is
            // left unchanged.
            builder.sslSocketFactory(new TlsSocketFactory(sc.getSocketFactory()), getTrustManager());

            // This spec is listed first, ahead of ConnectionSpec.COMPATIBLE_TLS and ConnectionSpec.CLEARTEXT.
            final ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).build();

            final List<ConnectionSpec> specs = new ArrayList<>();
            specs.add(cs);
            specs.add(ConnectionSpec.COMPATIBLE_TLS);
            specs.add(ConnectionSpec.CLEARTEXT);

            // Replaces the builder's connection specs; CLEARTEXT keeps plain http URLs usable once
            // the default list is replaced.
            builder.connectionSpecs(specs);
        } catch (final Exception e) {
            // After a failure, the builder keeps whatever was set before the throw, and the caller
            // still builds the client.
            AppLog.logError("OkHttpTLSCompat", "Error while setting TLS 1.2", e);
        }
    }

    @NonNull
    private static Cache createCache(final Context context, final int cacheSize) {
        // cacheSize is the maximum cache size in bytes, and the cache files are stored under
        // context.getCacheDir().
        return new Cache(context.getCacheDir(), cacheSize);
    }

    private static final String TAG = "PicassoCustomDownloader";

    /**
     * Returns the platform's single default X509 trust manager, or null when the algorithm or key
     * store is unavailable. An unexpected set of managers throws IllegalStateException instead.
     */
    private static X509TrustManager getTrustManager() {
        X509TrustManager trustManager = null;
        try {
            final TrustManagerFactory trustMgrFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            trustMgrFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustMgrFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            trustManager = (X509TrustManager) trustManagers[0];
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            AppLog.logError(TAG, "getDefaultTrustManager: ", e);
        }
        return trustManager;
    }


    public static OkHttpClient createClient(final Context context, final int cacheSize) {
        // CacheInterceptor is registered through both addNetworkInterceptor and addInterceptor here, but only through addNetworkInterceptor in
        // createPicassoClient.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder().addNetworkInterceptor(new CacheInterceptor())
                                           .addInterceptor(new CacheInterceptor())
                                           .cache(createCache(context, cacheSize))
                                           .addInterceptor(new AuthInterceptor())
                                           .retryOnConnectionFailure(true);
        final long timeout = TIMEOUT_SECONDS;
        builder.readTimeout(timeout, TimeUnit.SECONDS)
               .connectTimeout(timeout, TimeUnit.SECONDS);

        // LOLLIPOP_MR1 is API 22, so the TLS setup runs only on API 21 and below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            configureTls(builder);
        }

        return builder.build();
    }

    private static OkHttp3Downloader createPicassoClient(final Context context, final int cacheSize) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder().addNetworkInterceptor(new CacheInterceptor())
                                           .cache(createCache(context, cacheSize))
                                           .addInterceptor(new AuthInterceptor())
                                           .retryOnConnectionFailure(true);
        final long timeout = TIMEOUT_SECONDS;
        builder.readTimeout(timeout, TimeUnit.SECONDS)
               .connectTimeout(timeout, TimeUnit.SECONDS);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            configureTls(builder);
        }

        return new OkHttp3Downloader(builder.build());
    }

    /**
     * Builds a new Picasso with its own client and cache on every call and does not touch the
     * singleton.
     */
    public static Picasso createPicasso(final Context context, final int cacheSize) {
        final OkHttp3Downloader downloader = createPicassoClient(context, cacheSize);
        return new Picasso.Builder(context).downloader(downloader).build();
    }

    public static void initPicasso(final Context context) {
        if (initialized) {
            return;
        }

        initialized = true;
        // Integer.MAX_VALUE sets the disk cache limit to 2,147,483,647 bytes, about 2 GiB.
        Picasso.setSingletonInstance(createPicasso(context, Integer.MAX_VALUE));
    }


    public static class AuthInterceptor implements Interceptor {

        private static final String HEADER_ACCEPT = "Accept";
        private static final String MIME_JPEG     = "image/jpeg";

        /**
         * Private, yet the enclosing PicassoFactory can still call it, so only that class creates
         * instances.
         */
        private AuthInterceptor() {
        }

        @Override
        public Response intercept(final Interceptor.Chain chain) throws IOException {
            final Request original = chain.request();
            // The headers are read again for every request rather than stored in the interceptor.
            final Map<String, String> headers = HeadersProvider.getHeaders(AuthorizationType.User);

            final Request.Builder builder = original.newBuilder();
            for (final Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any header of the same name already on the request.
                builder.header(header.getKey(), header.getValue());
            }

            // Set after the provider's headers, so Accept ends up as image/jpeg even if the
            // provider supplied its own value.
            builder.header(HEADER_ACCEPT, MIME_JPEG);

            return chain.proceed(builder.build());
        }
    }

}
