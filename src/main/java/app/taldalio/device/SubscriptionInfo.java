/*
 * Gson-mapped usage of mobile events against a limit, with a reset date that arrives as a string.
 * getResetDate turns that string into a Date, while getResetDateString hands back the raw text.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

import app.log.AppLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SubscriptionInfo {

    private static final String TAG = "SubscriptionInfo";
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    @SerializedName("mobileEvents")
    private int mobileEvents;
    @SerializedName("mobileEventsLimit")
    private int mobileEventsLimit;
    @SerializedName("resetDate")
    private String resetDate;

    public int getMobileEvents() {
        return mobileEvents;
    }

    public int getMobileEventsLimit() {
        return mobileEventsLimit;
    }

    /**
     * Parses with a new yyyy-MM-dd formatter on each call, which yields midnight of that day in
     * the device time zone. A null string returns null without logging, and text that fails to
     * parse is logged as an error and also returns null.
     */
    @androidx.annotation.Nullable public Date getResetDate() {
        if (resetDate == null) return null;
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(resetDate);
        } catch (ParseException e) {
            AppLog.logError(TAG, "getResetDate: ", e);
            return null;
        }
    }

    /**
     * Raw string as received, with no parsing or validation.
     */
    public String getResetDateString() {
        return resetDate;
    }
}
