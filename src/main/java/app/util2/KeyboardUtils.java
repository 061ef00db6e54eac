package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;

/**
 * Static helpers the screens share: the soft keyboard, opening links, error and device checks,
 * and the analytics events of playback and setup.
 */
public final class KeyboardUtils {

    private static final String TAG = "KeyboardUtils";

    private static final String EVENT_PLAYBACK_START = "playback_start";
    private static final String EVENT_SETUP_RESULT = "setup_result";
    private static final String PARAM_SUCCESS = "success";
    private static final String PARAM_DURATION_MS = "duration_ms";
    private static final String PARAM_MESSAGE = "message";

    private KeyboardUtils() {
    }

    /**
     * Hides the soft keyboard from the window of the activity the context belongs to. A context
     * with no activity behind it has no window, so nothing is hidden.
     */
    public static void hideKeyboard(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Tells the scroll view whether the soft keyboard now covers part of it. While it does, the
     * focused field is scrolled into the visible part and the scroll bar is shown; once the
     * keyboard is gone the scroll bar is hidden again.
     */
    public static void setKeyboardVisible(boolean visible, ScrollView scrollView) {
        if (scrollView == null) {
            return;
        }
        scrollView.setVerticalScrollBarEnabled(visible);
        if (visible) {
            scrollView.post(() -> {
                View focused = scrollView.findFocus();
                if (focused != null) {
                    focused.requestRectangleOnScreen(new Rect(0, 0, focused.getWidth(), focused.getHeight()), false);
                }
            });
        }
    }

    /**
     * True when the request never got an answer: no network, host not found, timeout or a broken
     * connection. HTTP error answers are not network errors.
     */
    public static boolean isNetworkError(Throwable throwable) {
        Throwable cause = throwable;
        while (cause != null) {
            if (cause instanceof IOException) {
                return true;
            }
            if (cause.getCause() == cause) {
                break;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Opens the link in the browser or whichever app handles it. Without such an app nothing
     * opens.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "openUrl()::No app for " + url);
        }
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isPlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS;
    }

    /**
     * Reports how long a live stream took from the request to its first picture.
     */
    public static void trackPlaybackStart(boolean success, long durationMs) {
        Bundle params = new Bundle();
        params.putBoolean(PARAM_SUCCESS, success);
        params.putLong(PARAM_DURATION_MS, durationMs);
        logEvent(EVENT_PLAYBACK_START, params);
    }

    /**
     * Reports how a device setup ended, with the error shown when it failed.
     */
    public static void trackResult(boolean success, String message) {
        Bundle params = new Bundle();
        params.putBoolean(PARAM_SUCCESS, success);
        params.putString(PARAM_MESSAGE, message);
        logEvent(EVENT_SETUP_RESULT, params);
    }

    /**
     * Events go to Firebase Analytics once the default Firebase app is set up; before that they
     * are only logged.
     */
    private static void logEvent(String name, Bundle params) {
        Log.i(TAG, name + " " + params);
        try {
            Context context = FirebaseApp.getInstance().getApplicationContext();
            FirebaseAnalytics.getInstance(context).logEvent(name, params);
        } catch (IllegalStateException e) {
            Log.w(TAG, "logEvent()::Firebase is not initialized");
        }
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }
}
