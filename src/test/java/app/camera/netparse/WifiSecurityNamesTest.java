/*
 * Checks that WifiSecurityNames.describe builds the WPA2-PSK names from a numeric mode and an
 * encryption mode.
 */
package app.camera.netparse;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WifiSecurityNamesTest {

    @Test
    public void wpa2PskModesNameTheirSecurityInEveryTable() {
        assertEquals("WPA2-PSK-AES", WifiSecurityNames.describe(6, WlanDeviceInfo.EncryptionModes.ENCR_WPA_AES));
        assertEquals("WPA2-PSK-TKIP", WifiSecurityNames.describe(5, WlanDeviceInfo.EncryptionModes.ENCR_WEP_SHARED));
    }
}
