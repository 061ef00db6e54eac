package app.util2;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import app.log.AppLog;

import hugo.weaving.DebugLog;

public class TextSpans {

    private TextSpans() {
    }

    public interface SpanClickListener {
        void onSpanClick();
    }

    /**
     * Set clickable span to particular piece of string
     *
     * @param ss            SpannableString
     * @param startPosition Symbol position to start
     * @param endPosition   Number of symbols in the span
     * @param clickListener Span click listener
     */
    @DebugLog
    public static void setClickableSpan(SpannableString ss,
                                        int startPosition,
                                        int endPosition,
                                        final SpanClickListener clickListener) {
        // Clicks reach onClick only when the hosting TextView uses a movement method such as
        // LinkMovementMethod.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppLog.logWarning("", "onClick: ");
                clickListener.onSpanClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super sets the link colour and underline; only the underline is turned off, so
                // the link colour stays.
                ds.setUnderlineText(false);
            }
        };
        // endPosition is a length: start 4 and endPosition 3 cover characters 4 to 6, and a span
        // past the text end makes setSpan throw.
        ss.setSpan(clickableSpan, startPosition, startPosition + endPosition, 0);
    }

    /**
     * Set color span to particular piece of string
     *
     * @param ss            SpannableString
     * @param startPosition Symbol position to start
     * @param endPosition   Number of symbols in the span
     * @param color         color to highlight
     */
    public static void setColorSpan(SpannableString ss,
                                    int startPosition,
                                    int endPosition,
                                    int color){
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // Same length rule as setClickableSpan: the span ends at startPosition + endPosition,
        // exclusive.
        ss.setSpan(colorSpan,startPosition, startPosition +endPosition,0);

    }
}
