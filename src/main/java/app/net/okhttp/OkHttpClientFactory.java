package app.net.okhttp;

import app.network.NetworkUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import l.b0;

public class OkHttpClientFactory {

    /**
     * baseUrl is parsed again on every verification, not once here.
     */
    private static void configureHostVerifier(b0.b_2 clientBuilder, String baseUrl) {
        clientBuilder.t((hostname, session) -> verifyHostname(hostname, session, baseUrl));
    }

    public static b0 createClient(String baseUrl) {
        b0.b_2 b = new b0.b_2()
                .i(30, TimeUnit.SECONDS)
                .J(30, TimeUnit.SECONDS)
                .C(30, TimeUnit.SECONDS);
        configureHostVerifier(b, baseUrl);

        b.a(NetworkUtils.loggingInterceptor());

        return b.d();
    }

    /**
     * A connection is accepted only when the peer hostname exactly equals the host of baseUrl. A
     * malformed baseUrl rejects every connection. The session is never consulted.
     */
    private static boolean verifyHostname(String hostname, javax.net.ssl.SSLSession session, String baseUrl) {
        try {
            URL url = new URL(baseUrl);
            return hostname.equals(url.getHost());
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
