/*
 * Integer identifiers for the website links that UrlBuilder.getWebsiteUrl resolves to string
 * resources.
 */
package app.intent;

public @interface UrlType
{
    int DISCOVER = 0;
    int CONTACT_SUPPORT = 1;
    int SIM = 2;
    int PLACEMENT = 3;
    int LEARN_MORE = 4;
    int OTHER_LIGHT_PATTERNS = 5;
    int CONNECTION_FAILED = 6;
    int CONNECTION_TOO_LONG = 7;
    int WAIT_FOR_GREEN_LIGHT = 8;
    int APN_GUIDELINES = 9;
    int TERMS_AND_CONDITIONS = 10;
}
