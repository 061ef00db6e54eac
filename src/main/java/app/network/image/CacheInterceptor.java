package app.network.image;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import l.h0;
import l.w;

public class CacheInterceptor implements w {

    private static final String TAG                  = "CustomCacheInterceptor";
    private static final String CACHE_CONTROL_HEADER = "Cache-Control";
    private static final String CACHE_CONTROL_VALUE  = "public,max-age=%d";
    /**
     * 28 days is 2,419,200 seconds, so the header value becomes "public,max-age=2419200".
     */
    private static final long   MAX_AGE_SECONDS      = TimeUnit.DAYS.toSeconds(28);


    // Strips the server's caching and security headers and forces a long public cache lifetime.
    @Override
    public h0 a(final w.a_2 chain) throws IOException {
        // The request goes out unchanged; only headers on the returned response are rewritten.
        final h0 response = chain.e(chain.request());
        return response.q()
                       .p("Server")
                       .p("Pragma")
                       .p("Expires")
                       .p("X-Frame-Options")
                       .p("X-XSS-Protection")
                       .p("X-Content-Type-Options")
                       .i(CACHE_CONTROL_HEADER, String.format(Locale.ENGLISH, CACHE_CONTROL_VALUE, MAX_AGE_SECONDS))
                       .i(CACHE_CONTROL_HEADER, String.format(Locale.ENGLISH, CACHE_CONTROL_VALUE, MAX_AGE_SECONDS))
                       .c();
    }
}
