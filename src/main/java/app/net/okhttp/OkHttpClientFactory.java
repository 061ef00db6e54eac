package app.net.okhttp;

import app.network.NetworkUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

public class OkHttpClientFactory {

    /**
     * baseUrl is parsed again on every verification, not once here.
     */
    private static void configureHostVerifier(OkHttpClient.Builder clientBuilder, String baseUrl) {
        clientBuilder.hostnameVerifier((hostname, session) -> verifyHostname(hostname, session, baseUrl));
    }

    public static OkHttpClient createClient(String baseUrl) {
        OkHttpClient.Builder b = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        configureHostVerifier(b, baseUrl);

        b.addInterceptor(NetworkUtils.loggingInterceptor());

        return b.build();
    }

    /**
     * A connection is accepted only when the peer hostname exactly equals the host of baseUrl and
     * the session's certificate was issued for it. A malformed baseUrl rejects every connection.
     */
    private static boolean verifyHostname(String hostname, javax.net.ssl.SSLSession session, String baseUrl) {
        try {
            URL url = new URL(baseUrl);
            return hostname.equals(url.getHost()) && OkHostnameVerifier.INSTANCE.verify(hostname, session);
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
