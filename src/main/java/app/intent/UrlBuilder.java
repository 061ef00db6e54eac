/*
 * Builds account and subscription URLs from string resources, a base URL and an access token, and
 * maps UrlType constants to website URL resources. It has only static methods and a private
 * constructor.
 */
package app.intent;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import java.util.Locale;

public class UrlBuilder
{
    private UrlBuilder() {}

    @NonNull
    public static String buildAddCameraSubscriptionUrl(Context context, String baseUrl, String accessToken)
    {
        // The token is appended to the resource text, and the result is then used as a format
        // string for baseUrl, so the resource must hold the %s for the base. For example, resource
        // "%s/buy?t=", token "abc" and base "B" give "B/buy?t=abc".
        String url = String.format("%s%s", context.getString(R.string.ADD_CAMERA_BUY_SUBSCRIPTION_ANDROID_URL), accessToken);
        return String.format(Locale.ENGLISH, url, baseUrl);

    }

    public static String buildAccountUrl(Context context, String baseUrl , String accessToken)
    {
        // Uses the same two steps as the subscription URL, with the account resource as the
        // template.
        String url = context.getString(R.string.ACCOUNT_ANDROID_URL);
        url = String.format("%s%s", url, accessToken);
        url = String.format(Locale.ENGLISH, url, baseUrl);
        return url;
    }


    public static String getWebsiteUrl(Context context, @UrlType int websiteUrlIdentifier)
    {
        int url;
        switch (websiteUrlIdentifier)
        {
            case UrlType.CONTACT_SUPPORT:
            // Any identifier without its own case, including CONNECTION_FAILED, falls through to
            // the contact support URL.
            default:
                url = R.string.CONTACT_SUPPORT_URL;
                break;

            case UrlType.DISCOVER:
                url = R.string.DISCOVER_URL;
                break;

            case UrlType.SIM:
                url = R.string.SIM_URL;
                break;

            case UrlType.PLACEMENT:
                url = R.string.PLACEMENT_URL;
                break;

            case UrlType.LEARN_MORE:
                url = R.string.LEARN_MORE_URL;
                break;

            case UrlType.OTHER_LIGHT_PATTERNS:
                url = R.string.OTHER_LIGHT_PATTERNS_URL;
                break;

            case UrlType.CONNECTION_TOO_LONG:
                url = R.string.CONNECTION_TOO_LONG_URL;
                break;

            case UrlType.WAIT_FOR_GREEN_LIGHT:
                url = R.string.WAIT_FOR_GREEN_LIGHT_SUPPORT_URL;
                break;

            case UrlType.APN_GUIDELINES:
                url = R.string.APN_GUIDELINES_URL;
                break;

            case UrlType.TERMS_AND_CONDITIONS:
                url = R.string.TERMS_AND_CONDITIONS_URL;
                break;
        }
        return context.getString(url);
    }

}
