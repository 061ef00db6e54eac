package app.network.image;

import android.content.Context;
import android.os.Build;

import b.b.h0;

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

import l.b0;
import l.f0;
import l.k0;
import l.l_2;
import l.w;

public class PicassoFactory {

    /**
     * Passed to both C and i on each builder, as 30 seconds.
     */
    private static final int TIMEOUT_SECONDS = 30;
    /**
     * Only initPicasso reads and sets this flag.
     */
    private static boolean initialized;

    // Enables TLS 1.2 on older platforms where it is not on by default.
    private static void configureTls(final b0.b_2 builder) {
        try {
            // Any failure in this block, including the IllegalStateException from getTrustManager,
            // is logged and the builder keeps its defaults.
            final SSLContext sc = SSLContext.getInstance("TLSv1.2");
            // Null arguments make JSSE use its default key managers, trust managers and random
            // source.
            sc.init(null, null, null);
            builder.I(new TlsSocketFactory(sc.getSocketFactory()), getTrustManager());

            // This spec is listed first, ahead of l_2.e and l_2.f.
            final l_2 cs = new l_2.a_2(l_2.d).h(k0.TLS_1_2).c();

            final List<l_2> specs = new ArrayList<>();
            specs.add(cs);
            specs.add(l_2.e);
            specs.add(l_2.f);

            builder.l(specs);
        } catch (final Exception e) {
            AppLog.logError("OkHttpTLSCompat", "Error while setting TLS 1.2", e);
        }
    }

    @h0
    private static l.c_2 createCache(final Context context, final int cacheSize) {
        return new l.c_2(context.getCacheDir(), cacheSize);
    }

    private static final String TAG = "PicassoCustomDownloader";

    private static X509TrustManager getTrustManager() {
        X509TrustManager trustManager = null;
        try {
            final TrustManagerFactory trustMgrFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore selects the platform's default trust store.
            trustMgrFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustMgrFactory.getTrustManagers();
            // Exactly one X509TrustManager is accepted; any other result throws.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            trustManager = (X509TrustManager) trustManagers[0];
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            AppLog.logError(TAG, "getDefaultTrustManager: ", e);
        }
        // Null when the algorithm or key store cannot be loaded.
        return trustManager;
    }


    public static b0 createClient(final Context context, final int cacheSize) {
        // CacheInterceptor is registered through both b and a here, but only through b in
        // createPicassoClient.
        final b0.b_2 builder = new b0.b_2().b(new CacheInterceptor())
                                           .a(new CacheInterceptor())
                                           .e(createCache(context, cacheSize))
                                           .a(new AuthInterceptor())
                                           .E(true);
        final long timeout = TIMEOUT_SECONDS;
        builder.C(timeout, TimeUnit.SECONDS)
               .i(timeout, TimeUnit.SECONDS);

        // The true branch runs only below API 22, that is, on API 21 and older.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            configureTls(builder);
        }

        return builder.d();
    }

    private static d.f.a.a_2 createPicassoClient(final Context context, final int cacheSize) {
        // Same setup as createClient apart from the single CacheInterceptor registration, wrapped
        // for Picasso's downloader.
        final b0.b_2 builder = new b0.b_2().b(new CacheInterceptor())
                                           .e(createCache(context, cacheSize))
                                           .a(new AuthInterceptor())
                                           .E(true);
        final long timeout = TIMEOUT_SECONDS;
        builder.C(timeout, TimeUnit.SECONDS)
               .i(timeout, TimeUnit.SECONDS);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            configureTls(builder);
        }

        return new d.f.a.a_2(builder.d());
    }

    public static Picasso createPicasso(final Context context, final int cacheSize) {
        final d.f.a.a_2 downloader = createPicassoClient(context, cacheSize);
        return new Picasso.Builder(context).downloader(downloader).build();
    }

    /**
     * Only the first call installs the singleton; later calls return at once.
     */
    public static void initPicasso(final Context context) {
        if (initialized) {
            return;
        }

        // The flag is set before the instance is built, so a failed build is not retried.
        initialized = true;
        // Integer.MAX_VALUE is passed as the cache size for the shared instance.
        Picasso.setSingletonInstance(createPicasso(context, Integer.MAX_VALUE));
    }


    /**
     * Adds the User authorization headers and an Accept header to every image request.
     */
    public static class AuthInterceptor implements w {

        private static final String HEADER_ACCEPT = "Accept";
        private static final String MIME_JPEG     = "image/jpeg";

        /**
         * Private, so only PicassoFactory creates it.
         */
        private AuthInterceptor() {
        }

        @Override
        public l.h0 a(final w.a_2 chain) throws IOException {
            final f0 original = chain.request();
            final Map<String, String> headers = HeadersProvider.getHeaders(AuthorizationType.User);

            // The builder starts from the original request, so its URL and other headers are kept.
            final f0.a_2 builder = original.h();
            for (final Map.Entry<String, String> header : headers.entrySet()) {
                builder.h(header.getKey(), header.getValue());
            }

            // Accept is applied after the provider headers, so it comes last.
            builder.h(HEADER_ACCEPT, MIME_JPEG);

            return chain.e(builder.b());
        }
    }

}
