/*
 * Builds and caches the header maps sent with API requests, one map per AuthorizationType. Each
 * map is created lazily on first use. The default map holds Content-Type, Accept and User-Agent,
 * and the registration, device and user maps start as copies of it with an Authorization value
 * added. The cached map itself is returned rather than a copy, so a token change made through
 * refreshRegistrationAuthorization or updateUserAccessToken is seen by every holder.
 * AuthorizationHeaderInterceptor reads these maps on each request.
 */
package d.m.a.g.k.c.g.header;

import android.os.Build;
import android.util.Base64;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.log.AppLog;
import app.util2.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides the headers for requests, including the Authorization header
 * for the given authorization type:
 * <ul>
 * <li>Registration token</li>
 * <li>Device id</li>
 * <li>User access token</li>
 * </ul>
 */
public class HeadersProvider
{
    private static final String TAG = "HeadersProvider";

    public static final String AUTHORIZATION_HEADER = "Authorization";
    private static final String PLATFORM = "ANDROID";
    private static final String JSON_CONTENT_TYPE = "application/json";
    private static final String ACCEPT_ALL = "*/*";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String ACCEPT = "Accept";
    private static final String BEARER_PREFIX = "bearer";
    private static final String USER_AGENT = "User-Agent";
    private static final String USER_AGENT_FORMAT = "%s/%s (%s; %s)";
    /**
     * These start as null and are set on first use. Nothing here resets them, so the default and
     * device values are computed once per process.
     */
    private static Map<String, String> defaultHeaders;
    private static Map<String, String> registrationHeaders;
    private static Map<String, String> deviceHeaders;
    private static Map<String, String> userHeaders;

    private HeadersProvider()
    {
    }

    /**
     * Returns the Authorization header value for the given authorization type.
     *
     * @return Authorization Header string.
     */
    public static String getAuthorizationHeader(AuthorizationType authorizationType)
    {
        // The None type maps to the default headers, which have no Authorization entry, so this
        // returns null for None.
        return getHeaders(authorizationType).get(AUTHORIZATION_HEADER);
    }

    private static Map<String, String> getDeviceHeaders()
    {
        if (deviceHeaders == null)
        {
            createDeviceHeaders();
        }

        // Only the header names are logged here, not their values, and the log is written on every
        // call.
        AppLog.logWarning(TAG, "getDeviceAuthHeaders: " + deviceHeaders.keySet().toString());

        return deviceHeaders;
    }

    public static Map<String, String> getHeaders(AuthorizationType auth)
    {
        // Passing a null type throws NullPointerException at this switch. None and any unlisted
        // type fall through to the headers without Authorization.
        switch (auth)
        {
            case Registration:
                return getRegistrationHeaders();
            case Device:
                return getDeviceHeaders();
            case User:
                return getUserHeaders();
            case None:
            default:
                return getDefaultHeaders();
        }
    }

    private static Map<String, String> getRegistrationHeaders()
    {
        if (registrationHeaders == null)
        {
            createRegistrationHeaders();
        }

        AppLog.logWarning(TAG, "getRegistrationHeaders: " + registrationHeaders.keySet().toString());

        return registrationHeaders;
    }

    private static Map<String, String> getDefaultHeaders()
    {
        if (defaultHeaders == null)
        {
            createDefaultHeaders();
        }

        return defaultHeaders;
    }

    private static Map<String, String> getUserHeaders()
    {
        if (userHeaders == null)
        {
            createUserHeaders();
        }

        return userHeaders;
    }

    private static void createDeviceHeaders()
    {
        deviceHeaders = new HashMap<>(getDefaultHeaders());
        // Builds the Basic credential in user:password form as "ANDROID-<device id>:ANDROID"
        // before Base64-encoding it.
        String id = String.format("%s-%s:%s", PLATFORM, DeviceUtils.getOrCreateDeviceId(), PLATFORM);
        // Android's Base64.DEFAULT appends a trailing newline, which the trim on the next line
        // removes before the value is stored.
        id = String.format("%s %s", "Basic", Base64.encodeToString(id.getBytes(), Base64.DEFAULT));
        deviceHeaders.put(AUTHORIZATION_HEADER, id.trim());
    }

    private static void createRegistrationHeaders()
    {
        registrationHeaders = new HashMap<>(getDefaultHeaders());
        // The client token is read only once here; a later token reaches this map through
        // refreshRegistrationAuthorization.
        String token = M2Application.getAuthorizationManager().getClientAccessToken();
        String authValue = String.format("%s %s", BEARER_PREFIX, token);
        registrationHeaders.put(AUTHORIZATION_HEADER, authValue);
    }

    private static void createDefaultHeaders()
    {
        defaultHeaders = new HashMap<>();

        defaultHeaders.put(CONTENT_TYPE, JSON_CONTENT_TYPE);
        defaultHeaders.put(ACCEPT, ACCEPT_ALL);
        // Produces "<app name>/<fixed version string> (<manufacturer> <model>; <Android
        // release>)", for example "App/1.0 (Maker Phone; 11)".
        String userAgent = String.format(USER_AGENT_FORMAT,
                M2Application.getAppContext().getString(R.string.app_name),
                "21.9.3",
                Build.MANUFACTURER + " " + Build.MODEL,
                Build.VERSION.RELEASE);
        defaultHeaders.put(USER_AGENT, userAgent);
    }

    private static void createUserHeaders()
    {
        userHeaders = new HashMap<>(getDefaultHeaders());
        String token = M2Application.getAuthorizationManager().getUserAccessToken();
        String authValue = String.format("%s %s", BEARER_PREFIX, token);
        userHeaders.put(AUTHORIZATION_HEADER, authValue);
    }

    public static void refreshRegistrationAuthorization()
    {
        // If the map has to be created first, the token is read during creation and then read
        // again below; either way the map ends up holding the current client token.
        if (registrationHeaders == null)
        {
            createRegistrationHeaders();
        }

        String token = M2Application.getAuthorizationManager().getClientAccessToken();
        String authValue = String.format("%s %s", BEARER_PREFIX, token);
        registrationHeaders.put(AUTHORIZATION_HEADER, authValue);
    }

    public static void updateUserAccessToken(String token)
    {
        // A missing map is first built from the stored user token, and that value is then
        // overwritten right away with the token passed in.
        if (userHeaders == null)
        {
            createUserHeaders();
        }

        // A null token is formatted as "bearer null".
        String authValue = String.format("%s %s", BEARER_PREFIX, token);
        userHeaders.put(AUTHORIZATION_HEADER, authValue);
    }
}
