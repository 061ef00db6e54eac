package app.ui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;

import com.norlenex.nubo.R;

import app.ui.links.UrlOpenTask;
import app.ui.dialog.AlertDialogBuilder;
import app.util2.ColorUtils;
import app.util2.TextSpans;

/**
 * A factory for the Dialog shown when there is not enough mobile data left to live view.
 */
public class DataLimitDialogs {

    /**
     * Only static factory methods; no instances.
     */
    private DataLimitDialogs() {

    }


    /**
     * Links the first "your account" phrase in the message, if present, to the account page.
     */
    private static void addAccountLink(final Context context, SpannableString spannableString,
                                       String originalString) {
        applySpan(spannableString, originalString, context.getString(R.string.YourAccount),
                () -> openAccount(context));
    }

    /**
     * Only the first occurrence of spanString is linked, and the offsets come from originalString,
     * so it must be the same text the SpannableString was built from.
     */
    private static void applySpan(SpannableString spannableString,
                                  String originalString, String spanString, TextSpans.SpanClickListener spanClickListener) {
        int startPos = originalString.indexOf(spanString);
        // If the phrase is missing from the message, for example in a translation, the text is
        // left plain rather than failing.
        if (startPos < 0) return;

        TextSpans.setClickableSpan(spannableString, startPos, spanString.length(), spanClickListener);
        TextSpans.setColorSpan(spannableString, startPos, spanString.length(), ColorUtils.getColor(R.color.light));
    }

    private static void addWifiLink(final Context context, SpannableString spannableString,
                                    String originalString, final WifiLinkListener wifiLinkListener) {
        applySpan(spannableString, originalString, context.getString(R.string.OnWifi),
                () -> {
                    // With a null listener the phrase is still coloured and clickable, but a click
                    // does nothing.
                    if (wifiLinkListener != null) {
                        wifiLinkListener.onWifiClick();
                    }
                });

    }

    /**
     * Same dialog without the wifi link; only the account phrase is linked.
     */
    public static Dialog createDialog(Context context) {
        return DataLimitDialogs.createDialogWithWifiLink(context, false, null);
    }

    /**
     * Creates the dialog
     *
     * @param context           some context to get the right strings from
     * @param showWifiLink      true if the link to wifi should be shown, false otherwise
     * @param wifiLinkListener  a callback to be invoked when the wifi link is clicked, if one needs
     *                          to be added
     * @return a dialog for displaying when the user runs out of their mobile data
     */
    public static Dialog createDialogWithWifiLink(Context context, boolean showWifiLink,
                                                  WifiLinkListener wifiLinkListener) {
        return new AlertDialogBuilder(context)
                .setTitle(context.getString(R.string.NotEnoughDataToLiveView))
                .setMessage(buildMessage(context, showWifiLink, wifiLinkListener))
                .setOkText(context.getString(R.string.GotIt))
                .enableDimBackground()
                .build();
    }

    /**
     * The account link is always tried; the wifi link only when asked for. Both scan the same
     * message string.
     */
    private static SpannableString buildMessage(Context context, boolean showWifiLink, WifiLinkListener wifiLinkListener) {
        final String message = context.getString(R.string.YouRanOutOfMobileData);
        final SpannableString spannableString = new SpannableString(message);

        if (showWifiLink) addWifiLink(context, spannableString, message, wifiLinkListener);
        addAccountLink(context, spannableString, message);
        return spannableString;
    }

    private static void openAccount(Context context) {
        new UrlOpenTask(context).run();
    }

    public interface WifiLinkListener {
        void onWifiClick();
    }
}
