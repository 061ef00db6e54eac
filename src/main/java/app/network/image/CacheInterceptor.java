/*
 * Rewrites responses fetched through PicassoFactory's clients so that OkHttp's cache keeps them
 * for 28 days.
 */
package app.network.image;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {

    private static final String TAG                  = "CustomCacheInterceptor";
    private static final String CACHE_CONTROL_HEADER = "Cache-Control";
    private static final String CACHE_CONTROL_VALUE  = "public,max-age=%d";
    /**
     * 28 days in seconds is 28 × 86,400 = 2,419,200, which gives the header value
     * public,max-age=2419200.
     */
    private static final long   MAX_AGE_SECONDS      = TimeUnit.DAYS.toSeconds(28);


    // Strips the server's caching and security headers and forces a long public cache lifetime.
    @Override
    public Response intercept(final Interceptor.Chain chain) throws IOException {
        // The request passes through unchanged; only the response from the rest of the chain is
        // rebuilt.
        final Response response = chain.proceed(chain.request());
        // header() replaces any existing Cache-Control value, so the second identical call still
        // leaves a single header. Locale.ENGLISH keeps the number in ASCII digits.
        return response.newBuilder()
                       .removeHeader("Server")
                       .removeHeader("Pragma")
                       .removeHeader("Expires")
                       .removeHeader("X-Frame-Options")
                       .removeHeader("X-XSS-Protection")
                       .removeHeader("X-Content-Type-Options")
                       .header(CACHE_CONTROL_HEADER, String.format(Locale.ENGLISH, CACHE_CONTROL_VALUE, MAX_AGE_SECONDS))
                       .header(CACHE_CONTROL_HEADER, String.format(Locale.ENGLISH, CACHE_CONTROL_VALUE, MAX_AGE_SECONDS))
                       .build();
    }
}
