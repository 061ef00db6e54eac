/*
 * Builds an OkHttpClient bound to a single box address. The client uses one timeout for connect,
 * write and read, and a hostname verifier that accepts only the host in that address. It adds an
 * interceptor for the HeadersProvider headers of the chosen AuthorizationType and, when enabled, a
 * logging interceptor. On older Android releases it also installs a TLS 1.2 socket setup.
 */
package d.m.a.g.k.c.g.network;

import android.os.Build;

import androidx.annotation.NonNull;

import app.log.AppLog;
import app.network.NetworkUtils;

import d.m.a.g.k.c.g.header.AuthorizationType;
import d.m.a.g.k.c.g.interceptor.AuthorizationHeaderInterceptor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Create okHttpClient with configuration
 */

public class OkHttpClientFactory
{
    private OkHttpClientFactory()
    {
    }

    private static void addAuthorization(AuthorizationType authorizationType, OkHttpClient.Builder clientBuilder)
    {
        clientBuilder.addInterceptor(new AuthorizationHeaderInterceptor(authorizationType));
    }

    /**
     * During TLS hostname verification, only the host parsed from boxIP, with a certificate issued
     * for it, is accepted.
     */
    private static void setHostnameVerifier(OkHttpClient.Builder builder, @NonNull String boxIP)
    {
        builder.hostnameVerifier((hostname, session) -> verifyHostname(hostname, session, boxIP));
    }

    public static OkHttpClient create(String boxIP, AuthorizationType authorizationType, long timeout, boolean isLoggingEnable)
    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The timeout is in milliseconds and applies to each phase separately. For example, 10000
        // allows 10 s to connect, 10 s per write and 10 s per read.
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);

        setHostnameVerifier(builder, boxIP);
        addAuthorization(authorizationType, builder);
        // The logging interceptor is added after the authorization interceptor, so the request it
        // logs already carries the added headers.
        if (isLoggingEnable)
        builder.addInterceptor(NetworkUtils.loggingInterceptor());

        enableTls12(builder);

        return builder.build();
    }

    private static OkHttpClient.Builder enableTls12(OkHttpClient.Builder client)
    {
        // Acts only on API 16 through 21. Older releases and API 22 and up keep the default socket
        // factory and connection specs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            return client;

        try
        {
            SSLContext sc = SSLContext.getInstance("TLSv1.2");
            // Passing nulls makes the context use the default key managers, trust managers and
            // random source.
            sc.init(null, null, null);
            client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));

            ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build();

            // HTTPS connections use either the TLS 1.2-only spec or the broader compatible spec.
            // CLEARTEXT keeps plain http URLs working, since OkHttp refuses them when no cleartext
            // spec is listed.
            List<ConnectionSpec> specs = new ArrayList<>();
            specs.add(cs);
            specs.add(ConnectionSpec.COMPATIBLE_TLS);
            specs.add(ConnectionSpec.CLEARTEXT);

            client.connectionSpecs(specs);
        } catch (Exception exc)
        {
            AppLog.logError("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
        }

        return client;
    }

    private static boolean verifyHostname(String hostname, SSLSession session, String boxIP)
    {
        try
        {
            String host = new URL(boxIP).getHost();
            // The host check is an exact, case-sensitive string match, and the certificate must
            // also pass OkHostnameVerifier for that host.
            return hostname.equals(host) && OkHostnameVerifier.INSTANCE.verify(hostname, session);
        } catch (MalformedURLException e)
        {
            return false;
        }
    }
}
