/*
 * Answers connectivity questions from the Wi-Fi and connectivity system services, and extracts the
 * detail text from HTTP error responses. getWifiSsid feeds both SSID pattern checks, which differ
 * only in where their context comes from.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.log.AppLog;
import app.network.error.ApiError;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norlenex.nubo.application.M2Application;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class NetworkUtils {

    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;
    private static final String LOG_TAG = "NetworkUtils";

    /**
     * Android reports a named SSID wrapped in double quotes, so removing every quote turns a
     * quoted Home into Home. Missing connection info or a missing SSID yields an empty string,
     * which fails the pattern checks.
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // may return null
        if (wifiInfo == null) {
            return "";
        }

        // get the SSID, may be null
        String ssid = wifiInfo.getSSID();
        // if null, return an empty string to indicate SSID unknown
        if (ssid == null) {
            return "";
        }
        // remove quotes
        return ssid.replace("\"", "");
    }

    public static boolean isMobileConnected(Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the type of the active network is checked, not whether it is connected.
        if (connMgr.getActiveNetworkInfo() == null) return false;

        if (connMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
            AppLog.logWarning(LOG_TAG, "isMobileNetworkConnected: TRUE");
            return true;
        } else {
            AppLog.logWarning(LOG_TAG, "isMobileNetworkConnected: FALSE");
            return false;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Both a non-null active network and a connected state are required.
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    public static boolean isNuboWifiConnected() {
        // matches() requires the whole SSID to fit: the fixed prefix, then exactly six digits or
        // uppercase letters A to F, so lowercase hex or any extra suffix fails.
        return getWifiSsid(M2Application.getAppContext()).matches("NUBO_([A-F0-9]{6})");
    }

    /**
     * @param context context to get the Wi-Fi service
     * @return true - connected to "NUBO_******" WIFI network
     */
    public static boolean isNuboWifi(Context context) {
        return getWifiSsid(context).matches("NUBO_([A-F0-9]{6})");
    }

    /**
     * Callers must pass an HttpException, otherwise IllegalArgumentException is thrown. A missing
     * body, an empty body, an unreadable body or malformed JSON each give an empty string;
     * otherwise the detail field of the parsed ApiError is returned.
     */
    public static String extractErrorMessage(Throwable throwable) {

        if (!(throwable instanceof HttpException)) {
            throw new IllegalArgumentException("The throwable is not HttpException");
        }

        final ResponseBody errorBody = ((HttpException) throwable).response().errorBody();

        if (errorBody == null) {
            return "";
        } else {
            try {
                // ResponseBody.string() reads and closes the body, so the error body can be read
                // only this once.
                final String errorJSON = errorBody.string();

                Gson gson = new Gson();
                ApiError errorResponse = gson.fromJson(errorJSON, ApiError.class);
                // Empty body is parsed to null
                if (errorResponse == null) {
                    return "";
                }

                return errorResponse.detail;

            } catch (IOException | JsonSyntaxException e) {
                return "";
            }
        }
    }
}
