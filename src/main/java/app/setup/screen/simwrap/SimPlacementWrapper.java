/*
 * Builds SpannableStrings in which the SIM info phrase, the placement info phrase, or both are
 * colored and clickable inside a longer sentence; a click opens the matching help web page, got
 * from UrlBuilder and opened through KeyboardUtils. Each wrap method copies the sentence, finds
 * each phrase with indexOf and passes its range to applyClickSpan, which adds a non-underlined
 * ClickableSpan and a ForegroundColorSpan over the same range. A phrase missing from the sentence
 * is left plain rather than causing a failure.
 */
package app.setup.screen.simwrap;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.norlenex.nubo.R;

import app.intent.UrlBuilder;
import app.log.AppLog;
import app.util2.KeyboardUtils;

public class SimPlacementWrapper {
    private static final String TAG = "SimPlacementWrapper";

    private static void openPlacementPage(Context context) {
        String placementUrl = UrlBuilder.getWebsiteUrl(context, 3);
        KeyboardUtils.openUrl(context, placementUrl);
    }

    private static void openSimPage(Context context) {
        String placementUrl = UrlBuilder.getWebsiteUrl(context, 1);
        KeyboardUtils.openUrl(context, placementUrl);
    }

    /**
     * Turns a start and length into the start and end setSpan takes, e.g. start 5 and length 8
     * cover characters 5 up to but not including 13.
     */
    private static void setSpanAt(SpannableString span, Object spanObj, int start, int length, int flags) {
        span.setSpan(spanObj, start, start + length, flags);
    }

    private static void applyClickSpan(Context context, SpannableString span, int start, int length, final View.OnClickListener listener) {
        // indexOf returns -1 when the phrase is absent, so the start < 0 check skips it; the
        // second check skips a range that would run past the end of the text.
        if (start < 0 || (start + length) > span.length()) return;
        setSpanAt(span, new ClickableSpan() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the default link underline, leaving the color span added below to mark the
                // clickable text.
                ds.setUnderlineText(false);
            }
        }, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        setSpanAt(span, new ForegroundColorSpan(context.getResources().getColor(R.color.light)),
                start, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    public static void openSimInfo(Context context) {
        openSimPage(context);
    }

    public static void openPlacementInfo(Context context) {
        openPlacementPage(context);
    }

    public static SpannableString wrapSimAndPlacement(final Context context, String fullString, String simInfoText, String placementInfoText) {
        final SpannableString partTwoSpan = new SpannableString(fullString);
        try {
            // Only the first occurrence of each phrase is wrapped; if an
            // ArrayIndexOutOfBoundsException is caught, any later span is skipped but those
            // already set stay and the string is still returned.
            applyClickSpan(context, partTwoSpan, fullString.indexOf(simInfoText), simInfoText.length(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSimInfo(context);
                }
            });

            applyClickSpan(context, partTwoSpan, fullString.indexOf(placementInfoText), placementInfoText.length(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPlacementInfo(context);
                }
            });
        } catch (ArrayIndexOutOfBoundsException ex) {
            AppLog.logError(TAG, "wrapStringWithSpansForPlacement: ", ex);
        }

        return partTwoSpan;
    }

    public static SpannableString wrapPlacement(final Context context, String fullString, String placementInfoText) {
        final SpannableString partTwoSpan = new SpannableString(fullString);
        try {
            // Same steps as wrapSimAndPlacement, for the placement phrase alone.
            applyClickSpan(context, partTwoSpan, fullString.indexOf(placementInfoText), placementInfoText.length(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPlacementInfo(context);
                }
            });
        } catch (ArrayIndexOutOfBoundsException ex) {
            AppLog.logError(TAG, "wrapStringWithSpansForPlacement: ", ex);
        }
        return partTwoSpan;
    }

    public static SpannableString wrapSim(final Context context, String fullString, String simInfoText) {
        final SpannableString partTwoSpan = new SpannableString(fullString);
        try {
            // Same steps as wrapSimAndPlacement, for the SIM phrase alone.
            applyClickSpan(context, partTwoSpan, fullString.indexOf(simInfoText), simInfoText.length(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSimInfo(context);
                }
            });
        } catch (ArrayIndexOutOfBoundsException ex) {
            AppLog.logError(TAG, "wrapStringWithSpansForPlacement: ", ex);
        }
        return partTwoSpan;
    }
}
