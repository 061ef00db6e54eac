/*
 * Contract for a button paired with an expandable view that can be shown, faded, dimmed, expanded
 * and collapsed, with click and touch listeners routed to the implementation's inner button.
 */
package app.ui.expandable;

import android.view.View;

public interface ExpandableButtonControls {

    void collapse();

    void show();

    void expand();

    void reset();

    void expandAnimated();

    void dismiss();

    void resetAlpha();

    void fade();

    void setBackgrounds(int buttonBackgroundRes, int expandableViewBackgroundRes);

    void dim();

    void restoreScale();

    void setOnClickListener(View.OnClickListener callback);

    void setOnTouchListener(View.OnTouchListener onTouchListener);
}
