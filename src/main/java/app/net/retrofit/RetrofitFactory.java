/*
 * Builds a Retrofit instance with RxJava2 call adapters on an OkHttp client. The client answers
 * authentication challenges through AuthInterceptor with the given username and password, checks
 * hostnames against the host of baseUrl, and logs traffic only when Logger2 allows it.
 */
package app.net.retrofit;

import app.util.Logger2;
import app.network.NetworkUtils;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitFactory {

    /**
     * Takes the host part of baseUrl for the hostname verifier; a malformed URL yields an empty
     * string instead of an exception.
     */
    private static String extractHost(String baseUrl) {
        try {
            java.net.URL url = new java.net.URL(baseUrl);
            return url.getHost();
        } catch (MalformedURLException e) {
            return "";
        }
    }

    public static Retrofit createRetrofit(@NonNull String baseUrl, @NonNull String username, @NonNull String password) {

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl);

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient()
                .newBuilder()
                .authenticator(new AuthInterceptor(username, password))
                .hostnameVerifier(NetworkUtils.hostnameVerifier(extractHost(baseUrl)));

        if (Logger2.isLoggable()) {
            httpClientBuilder.addInterceptor(NetworkUtils.loggingInterceptor());
        }

        retrofitBuilder.client(httpClientBuilder.build());

        return retrofitBuilder.build();
    }
}
