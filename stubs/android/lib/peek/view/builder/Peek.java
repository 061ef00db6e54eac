/*
 * Replacement for the builder of the klinker peek-view library (com.klinkerapps:peekview), whose
 * only published build is on the old support library: a long press on a view inflates the given
 * layout into a PeekPopup over the activity; lifting the finger closes it.
 */
package lib.peek.view.builder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import lib.peek.view.callback.OnPeek;
import lib.peek.view.popup.PeekPopup;

public class Peek {

    private final int layoutRes;
    private final OnPeek callback;
    private PeekViewOptions options = new PeekViewOptions();
    private PeekPopup popup;

    private Peek(int layoutRes, OnPeek callback) {
        this.layoutRes = layoutRes;
        this.callback = callback;
    }

    public static Peek into(int layoutRes, OnPeek callback) {
        return new Peek(layoutRes, callback);
    }

    public Peek with(PeekViewOptions options) {
        this.options = options;
        return this;
    }

    /**
     * Makes a long press on the view open the peek, which stays until the finger is lifted.
     */
    public void applyTo(Activity activity, View view) {
        view.setOnLongClickListener(v -> {
            View content = LayoutInflater.from(activity).inflate(layoutRes, new FrameLayout(activity), false);
            if (callback != null) {
                callback.onInflated(content);
            }
            popup = new PeekPopup(activity, options, content);
            popup.show();
            return true;
        });
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (popup != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                popup.dismiss();
                popup = null;
            }
            return false;
        });
    }
}
