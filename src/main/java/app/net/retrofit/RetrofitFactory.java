package app.net.retrofit;

import app.util.Logger2;
import app.network.NetworkUtils;

import b.b.h0;

import java.net.MalformedURLException;

import l.b0;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitFactory {

    /**
     * A malformed baseUrl yields an empty host instead of throwing, so the verifier lookup below
     * always receives a string.
     */
    private static String extractHost(String baseUrl) {
        try {
            java.net.URL url = new java.net.URL(baseUrl);
            return url.getHost();
        } catch (MalformedURLException e) {
            return "";
        }
    }

    /**
     * The hostname verifier is built from the host of baseUrl, so both always refer to the same
     * server.
     */
    public static Retrofit createRetrofit(@h0 String baseUrl, @h0 String username, @h0 String password) {

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl);

        b0.b_2 httpClientBuilder = new b0()
                .z()
                .c(new AuthInterceptor(username, password))
                .t(NetworkUtils.hostnameVerifierFor(extractHost(baseUrl)));

        // The logging interceptor is attached only while Logger2 reports logging enabled at build
        // time.
        if (Logger2.isLoggingEnabled()) {
            httpClientBuilder.a(NetworkUtils.loggingInterceptor());
        }

        retrofitBuilder.client(httpClientBuilder.d());

        return retrofitBuilder.build();
    }
}
