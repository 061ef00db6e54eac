/*
 * Replacement for the popup of the klinker peek-view library (com.klinkerapps:peekview), whose
 * only published build is on the old support library: shows a given view centred over the
 * activity on a dimmed background until it is dismissed.
 */
package lib.peek.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import lib.peek.view.builder.PeekViewOptions;

public class PeekPopup extends FrameLayout {

    private static final int DIM_COLOR = 0x99000000;
    private static final float WIDTH_FRACTION = 0.8f;

    private final Activity activity;
    private final PeekViewOptions options;

    public PeekPopup(Activity activity, PeekViewOptions options, View content) {
        super(activity);
        this.activity = activity;
        this.options = options;
        setBackgroundColor(DIM_COLOR);
        setClickable(true);
        int width = Math.round(activity.getResources().getDisplayMetrics().widthPixels * WIDTH_FRACTION);
        LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(content, params);
    }

    /**
     * Adds the popup over the activity's content. Showing it twice does nothing.
     */
    public void show() {
        if (getParent() != null) {
            return;
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (options.getHapticFeedback()) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
