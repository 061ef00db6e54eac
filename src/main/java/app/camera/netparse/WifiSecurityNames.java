/*
 * Turns the numeric auth and encryption modes of a scanned WLAN device into a display label. The
 * encryption mode picks a name family and the auth mode picks the label within it, with the empty
 * string for any unmatched combination.
 */
package app.camera.netparse;

public final class WifiSecurityNames
{
    private static final String EMPTY = "";

    public static String describe(final int authMode, final int encryptionMode)
    {
        // Only encryption modes 0 to 4 have cases; for example encryptionMode 4 with authMode 5
        // reaches aesName and returns WPA2-PSK-AES, while modes 5 to 8 return the empty string.
        switch (encryptionMode)
        {
            case WlanDeviceInfo.EncryptionModes.ENCR_NONE:
                return "OFF";
            case WlanDeviceInfo.EncryptionModes.ENCR_WEP_OPEN:
                return wepName(authMode);
            case WlanDeviceInfo.EncryptionModes.ENCR_WEP_SHARED:
                return tkipName(authMode);
            case WlanDeviceInfo.EncryptionModes.ENCR_WPA_TKIP:
                return wpaName(authMode);
            case WlanDeviceInfo.EncryptionModes.ENCR_WPA_AES:
                return aesName(authMode);
            default:
                return EMPTY;
        }
    }

    /**
     * Auth modes 5, 6 and 7 share one label; any mode below 2 or above 7 gives the empty string.
     */
    private static String wpaName(final int authMode)
    {
        switch(authMode)
        {
            case 2:
                return "WPA-AES(WPA-CCMP)";
            case 3:
                return "WPA-PSK-AES(WPA-PSK-CCMP)";
            case 4:
                return "WPA2-AES";
            case 5:
            case 6:
            case 7:
                return "WPA2-PSK-AES";
            default:
                return EMPTY;
        }
    }

    /**
     * Covers auth modes 2 to 5 only, so 6 and 7 fall through to the empty string here.
     */
    private static String tkipName(final int authMode)
    {
        switch(authMode)
        {
            case 2:
                return "WPA-TKIP";
            case 3:
                return "WPA-PSK-TKIP";
            case 4:
                return "WPA2-TKIP";
            case 5:
                return "WPA2-PSK-TKIP";
            default:
                return EMPTY;
        }
    }

    private static String aesName(final int authMode)
    {
        switch(authMode)
        {
            case 2:
                return "WPA-AES(WPA-CCMP)";
            case 3:
                return "WPA-PSK-AES(WPA-PSK-CCMP)";
            case 4:
                return "WPA2-AES";
            case 5:
            case 6:
            case 7:
                return "WPA2-PSK-AES";
            default:
                return EMPTY;
        }
    }

    /**
     * The auth mode is compared with the WepKeyType values, 0 for open and 1 for shared.
     */
    private static String wepName(final int authMode)
    {
        switch(authMode)
        {
            case WlanDeviceInfo.WepKeyType.WEP_OPEN:
                return "WEP-OPEN";
            case WlanDeviceInfo.WepKeyType.WEP_SHARED:
                return "WEP-SHARED";
            default:
                return EMPTY;
        }
    }
}
