/*
 * Static helpers for the sniffer: a Wi-Fi connectivity check, MAC address parsing and formatting,
 * and an IP-to-MAC lookup in the kernel ARP table. MACs are accepted as 12 hex digits or as six
 * hex pairs split by colons or dashes. normalizeMac produces the bare form and formatMac the
 * delimited one, with MacDelimiters supplying the delimiter.
 */
package app.camera.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import app.util.Logger2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;

public class SnifferUtils {

    private static final String logTag = "SnifferUtils";
    private static final String macRawPattern = "^([0-9A-Fa-f]{12})$";
    /**
     * Colons and dashes may be mixed within one address.
     */
    private static final String macDelimitedPattern = "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$";

    /**
     * Checks whether Wi-Fi is connected or not.
     *
     * @param context      app context.
     * @return Wi-Fi connection flag.
     */
    public static boolean isWifiConnected(Context context) {
        final ConnectivityManager connManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when there is no connectivity manager or no Wi-Fi network info.
        if (connManager == null) {
            return false;
        }

        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }

    /**
     * The utility method that formats MAC address in the format:
     * RAW:       000102030405
     * FORMATTED: 00:01:02:03:04:05
     *
     * @param mac        MAC address.
     * @param delimiter  delimiter char.
     * @return formatted MAC address.
     */
    public static String formatMac(@NonNull String mac, @NonNull String delimiter) {
        if (mac.length() == 0) {
            return mac;
        }

        if (Pattern.matches(macRawPattern, mac)) {
            final StringBuilder sb = new StringBuilder();
            // Walks two-character pairs, appending the delimiter after each pair except the last.
            // Example: "000102030405" with ":" gives "00:01:02:03:04:05".
            for (int start = 0, end = 2; end < mac.length() + 2; start += 2, end += 2) {
                sb.append(mac.substring(start, end));
                if (end < mac.length()) {
                    sb.append(delimiter);
                }
            }
            return sb.toString().toUpperCase();
        } else if (Pattern.matches(macDelimitedPattern, mac)) {
            // Both delimiter kinds are replaced by the requested one, so mixed input comes out
            // uniform.
            return mac.replace("-", delimiter).replace(":", delimiter).toUpperCase();
        } else {
            // Any other non-empty input is rejected rather than returned.
            throw new IllegalArgumentException("Malformed MAC: " + mac);
        }
    }

    /**
     * Rows of /proc/net/arp are split on runs of spaces, with the IP in column 0 and the hardware
     * address in column 3. Returns the first matching row whose address is a delimited MAC, or
     * null for a null IP, no match or a read error.
     */
    public static String getMacFromArpCache(String ip) {
        if (ip == null) {
            return null;
        }

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                String[] splitted = line.split(" +");
                if ((splitted.length >= 4) && ip.equals(splitted[0])) {
                    // Basic sanity check
                    String mac = splitted[3];
                    if (Pattern.matches(macDelimitedPattern, mac)) {
                        return mac;
                    }
                }
            }
        } catch (IOException e) {
            Logger2.info(logTag, "getMacFromArpCache()::Failed to read arp cache: " +
                    e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Logger2.warning(
                            logTag,
                            "getMacFromArpCache()::Failed to close reader: " + e.getMessage()
                    );
                }
            }
        }

        return null;
    }

    /**
     * Does no validation: any string has both delimiters stripped and is upper-cased.
     */
    public static String normalizeMac(@NonNull String mac) {
        return mac.replace("-", "").replace(":", "").toUpperCase();
    }

    /**
     * SOURCE retention keeps it out of compiled classes; its constants are the delimiter arguments
     * for formatMac.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MacDelimiters {
        String DASH = "-";
        String COLON = ":";
    }
}
