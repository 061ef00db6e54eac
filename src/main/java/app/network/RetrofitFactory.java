/*
 * Builds a Retrofit instance for one base URL. Its OkHttp client adds Accept, Authorization and
 * Content-Type headers to every request, accepts TLS only for the base URL's host, and uses one
 * timeout for connecting and reading. createRetrofit chooses the body converter from the content
 * type and puts HeaderInterceptor into the client, which keeps its two header values for as long
 * as the client lives.
 */
package app.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.Logger2;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RetrofitFactory {

  // Constants
  public static final String JSON_TYPE = "application/json";
  public static final String XML_TYPE = "application/xml";
  private static final String AUTHORIZATION_HEADER = "Authorization";
  private static final String CONTENT_TYPE_HEADER = "Content-Type";
  private static final String ACCEPT_HEADER = "Accept";
  private static final String ANY_MEDIA_TYPE = "*/*";

  private static String extractHost(String baseUrl) {
    try {
      URL url = new URL(baseUrl);
      return url.getHost();
    } catch (MalformedURLException e) {
      return "";
    }
  }
  // Retrofit factory method
  public static Retrofit createRetrofit(
          String baseUrl, String authorization, String contentType, long timeoutInSeconds) {

    if (TextUtils.isEmpty(baseUrl)) {
      throw new IllegalArgumentException("baseUrl cannot be null or empty");
    }

    // The scalars converter is registered first, and Retrofit asks converters in order, so String
    // and primitive bodies are handled as plain text before Gson or SimpleXML sees them.
    Retrofit.Builder builder = new Retrofit.Builder()
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(baseUrl);

    // Determine whether to convert to and from JSON or XML
    if (!TextUtils.isEmpty(contentType)) {
      // Only the exact strings application/json and application/xml add a converter; any other
      // value, such as "application/json; charset=utf-8", adds none but is still sent as the
      // Content-Type header.
      switch (contentType) {
        case JSON_TYPE:
          builder.addConverterFactory(GsonConverterFactory.create());
          break;
        case XML_TYPE:
          builder.addConverterFactory(SimpleXmlConverterFactory.create());
          break;
      }
    }

    // OkHttp client
    OkHttpClient.Builder httpClientBuilder = new OkHttpClient()
            .newBuilder()
            .addNetworkInterceptor(new HeaderInterceptor(authorization, contentType))
            .hostnameVerifier(NetworkUtils.hostnameVerifier(extractHost(baseUrl)))
            .readTimeout(timeoutInSeconds, TimeUnit.SECONDS)
            .connectTimeout(timeoutInSeconds, TimeUnit.SECONDS);

    // The logging interceptor is an application interceptor, so it runs before the
    // HeaderInterceptor network interceptor and sees the request without the headers that
    // interceptor adds.
    if (Logger2.isLoggable()) {
      // Add logging interceptor
      httpClientBuilder.addInterceptor(NetworkUtils.loggingInterceptor());
    }

    builder.client(httpClientBuilder.build());

    return builder.build();
  }

  /**
   * Interceptor that completes the request with the needed authorization and content type headers.
   */
  public static class HeaderInterceptor implements Interceptor {

    private final String contentType;
    private final String authorization;

    public HeaderInterceptor(String authorization, String contentType) {
      this.authorization = authorization;
      this.contentType = contentType;
    }

    @Override
    public @NonNull Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
      Request.Builder builder = chain.request().newBuilder()
              .header(ACCEPT_HEADER, ANY_MEDIA_TYPE);

      // A null or empty authorization leaves any Authorization header the call set itself
      // unchanged.
      if (!TextUtils.isEmpty(authorization)) {
        builder.header(RetrofitFactory.AUTHORIZATION_HEADER, authorization);
      }

      if (!TextUtils.isEmpty(contentType)) {
        builder.header(RetrofitFactory.CONTENT_TYPE_HEADER, contentType);
      }

      return chain.proceed(builder.build());
    }
  }
}
