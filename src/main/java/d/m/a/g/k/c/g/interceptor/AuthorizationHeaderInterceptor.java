/*
 * OkHttp interceptor that copies the header map for its AuthorizationType from HeadersProvider
 * onto each outgoing request. The map is fetched on every call, so a token updated in
 * HeadersProvider applies from the next request on.
 */
package d.m.a.g.k.c.g.interceptor;

import androidx.annotation.NonNull;

import app.log.AppLog;

import d.m.a.g.k.c.g.header.AuthorizationType;
import d.m.a.g.k.c.g.header.HeadersProvider;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Add headers to requests.
 */

public class AuthorizationHeaderInterceptor implements Interceptor
{
    private static final String TAG = "HeaderInterceptor";
    private static final String AUTHORIZATION_HEADER = "Authorization";
    private final AuthorizationType authorizationType;

    public AuthorizationHeaderInterceptor(@NonNull AuthorizationType auth)
    {
        this.authorizationType = auth;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException
    {
        Request original = chain.request();

        // Request customization: add request headers
        Request.Builder requestBuilder = original.newBuilder();
        // header() replaces any existing value with the same name, so provider headers override
        // the request's own headers. Authorization is the exception: a request that already
        // carries one keeps it, and only a warning is logged.
        for (Map.Entry<String, String> entry : HeadersProvider.getHeaders(authorizationType).entrySet())
        {
            if (entry.getKey().equals(AUTHORIZATION_HEADER) && !original.headers(AUTHORIZATION_HEADER).isEmpty())
            {
                AppLog.logWarning(TAG,"intercept()::" + AUTHORIZATION_HEADER + " header already set");
            }
            else
            {
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
