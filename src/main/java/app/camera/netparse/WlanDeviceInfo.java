/*
 * Wraps one wlanDevice block as a key-value map from NetConfigParser.parseKeyValues. String fields
 * are returned as stored and numeric fields are parsed on each call, and getSecurityName passes
 * the auth and encryption modes to WifiSecurityNames.
 */
package app.camera.netparse;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public final class WlanDeviceInfo
{
    private final Map<String, String> values;

    private WlanDeviceInfo()
    {
        values = new HashMap<>();
    }

    public static WlanDeviceInfo parse(final String str) throws IOException
    {
        WlanDeviceInfo wlanDeviceInfo = new WlanDeviceInfo();
        wlanDeviceInfo.values.putAll(NetConfigParser.parseKeyValues(str));

        return wlanDeviceInfo;
    }

    /**
     * Integer.parseInt throws NumberFormatException when the key is missing (null) or not numeric,
     * so the int getters need those keys present in the block.
     */
    public int getAuthMode()
    {
        return Integer.parseInt(values.get("AuthMode"));
    }

    public String getBssid()
    {
        return values.get("BSSID");
    }

    public int getApConnected()
    {
        return Integer.parseInt(values.get("ApConnected"));
    }

    public int getEncrAlgr()
    {
        return Integer.parseInt(values.get("EncrAlgr"));
    }

    /**
     * Parses AuthMode and EncrAlgr on every call, so it fails like those getters when either key
     * is absent.
     */
    public String getSecurityName()
    {
        return WifiSecurityNames.describe(getAuthMode(), getEncrAlgr());
    }

    public String getSsid()
    {
        return values.get("SSID");
    }

    public int getStrength()
    {
        return Integer.parseInt(values.get("Strength"));
    }

    /**
     * Source retention keeps these annotations out of the class file; their constants are
     * compile-time ints, which lets describe use them as case labels.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthModeValues
    {
        int AUTH_NONE = 0;
        int AUTH_WPA_AES = 1;
        int AUTH_WPA_PSK_AES = 2;
        int AUTH_WPA2_AES = 3;
        int AUTH_WPA2_PSK_AES = 4;
        int AUTH_WPA_TKIP = 5;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EncryptionModes
    {
        int ENCR_NONE = 0;
        int ENCR_WEP_OPEN = 1;
        int ENCR_WEP_SHARED = 2;
        int ENCR_WPA_TKIP = 3;
        int ENCR_WPA_AES = 4;
        int ENCR_WPA_PSK_TKIP = 5;
        int ENCR_WPA_PSK_AES = 6;
        int ENCR_WPA2_TKIP = 7;
        int ENCR_WPA2_AES = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface WepKeyType
    {
        int WEP_OPEN = 0;
        int WEP_SHARED = 1;
    }
}
