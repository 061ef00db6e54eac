/*
 * A RelativeLayout that inflates a round image button over an expandable view and drives both
 * through alpha, scale and cross-fading TransitionDrawable backgrounds. setBackgrounds must supply
 * transition drawables first; until then the background transitions in expand, expandAnimated and
 * collapse are skipped. The expanded and transitioned flags pair transitions: expand starts one
 * only when not expanded, collapse reverses only after one started, and while expanded both fade
 * and dim do nothing. Clicks and touches are ignored while the inner button is fully transparent.
 */
package app.ui.expandable;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.YoYo;
import com.norlenex.nubo.R;

import app.log.AppLog;
import app.ui.animation.pulse.StrongPulseAnimator;
import app.util2.Toaster;

public class RoundExpandableButton extends RelativeLayout implements ExpandableButtonControls {

    public static final String TAG = "ROUNDED BUTTON";
    /**
     * Milliseconds for fades and background transitions; EXPAND_DURATION is the length of one
     * pulse cycle.
     */
    public static final int ANIMATION_DURATION = 200;
    public static final int EXPAND_DURATION = 1000;

    private ImageView button;
    private View expandableView;

    private TransitionDrawable buttonBackground;
    private TransitionDrawable expandableBackground;

    private boolean expanded = false;
    /**
     * Set by both expand and expandAnimated, while only expand sets expanded, so after
     * expandAnimated fade and dim still apply.
     */
    private boolean transitioned = false;
    private YoYo.YoYoString animation;

    public RoundExpandableButton(Context context) {
        super(context);
        initViews(context);
    }

    public RoundExpandableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RoundExpandableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.layout_round_expandable_button, this);
        button = findViewById(R.id.layout_round_button);
        expandableView = findViewById(R.id.layout_round_button_expandable_view);
        button.setImageResource(R.drawable.talk);
    }

    private boolean hasTransitionBackground() {
        return button.getBackground() instanceof TransitionDrawable;
    }

    // ---------------------------------------------------------------------------------------------
    // Public API
    // ---------------------------------------------------------------------------------------------
    @Override
    public void collapse() {
        // Reverses only a transition that was started, since reversing an unstarted
        // TransitionDrawable would run it backwards from its first layer.
        if (hasTransitionBackground() && transitioned) {
            buttonBackground.reverseTransition(ANIMATION_DURATION);
            expandableBackground.reverseTransition(ANIMATION_DURATION);
            transitioned = false;
            expanded = false;
        }
        // Also stops any endless pulse started by expandAnimated.
        if (animation != null)
            animation.stop(true);
    }

    @Override
    public void show() {
        // alphaBy adds to the current alpha: after dismiss (alpha 0) both views animate to 1. The
        // animations start on their own without start().
        button.animate()
                .alphaBy(1)
                .setDuration(ANIMATION_DURATION);
        expandableView.animate()
                .alphaBy(1)
                .setDuration(ANIMATION_DURATION);
    }

    @Override
    public void expand() {
        if (hasTransitionBackground()&& !expanded) {
            buttonBackground.startTransition(ANIMATION_DURATION);
            expandableBackground.startTransition(ANIMATION_DURATION);
            transitioned = true;
            expanded = true;
        }
    }

    /**
     * Ensures that viewAlpha is set to 1
     */
    @Override
    public void reset() {
        AppLog.logWarning(TAG, "display: ");
        button.setScaleX(1f);
        button.setScaleY(1f);
        button.setAlpha(1f);
        expandableView.setScaleX(1f);
        expandableView.setScaleY(1f);
        expandableView.setAlpha(1f);
    }

    @Override
    public void expandAnimated() {
        if (hasTransitionBackground()) {
            buttonBackground.startTransition(ANIMATION_DURATION);
            expandableBackground.startTransition(ANIMATION_DURATION);
            transitioned = true;
        }
        // Make both views fully visible before the pulse starts
        resetAlpha();

        if (animation != null)
            animation.stop(true);
        // The pulse repeats endlessly, so any previous one is stopped above before this one
        // starts.
        animation = YoYo.with(new StrongPulseAnimator())
                .duration(EXPAND_DURATION)
                .playOn(expandableView);
    }

    @Override
    public void dismiss() {
        Toaster.hide(button, expandableView);
        // Alpha 0 also makes the wrapped click and touch listeners ignore input.
        expandableView.setAlpha(0);
        button.setAlpha(0);
    }

    @Override
    public void resetAlpha() {
        button.setAlpha(1);
        expandableView.setAlpha(1);
    }

    @Override
    public void fade() {
        if (expanded)
            return;
        // Animates to an absolute 0.5, unlike show, which adds to the current value.
        button.animate()
                .alpha(0.5f)
                .setDuration(ANIMATION_DURATION);
        expandableView.animate()
                .alpha(0.5f)
                .setDuration(ANIMATION_DURATION);
    }

    @Override
    public void setBackgrounds(int buttonBackgroundRes, int expandableViewBackgroundRes) {
        button.setBackgroundResource(buttonBackgroundRes);
        expandableView.setBackgroundResource(expandableViewBackgroundRes);

        // A non-transition resource throws ClassCastException here; it is only logged, and the
        // fields keep whatever they held before.
        try {
            buttonBackground = (TransitionDrawable) button.getBackground();
            expandableBackground = (TransitionDrawable) expandableView.getBackground();
            buttonBackground.setCrossFadeEnabled(true);
            expandableBackground.setCrossFadeEnabled(true);
        } catch (ClassCastException e) {
            AppLog.logDebug(TAG, e.toString());
        }
    }

    @Override
    public void dim() {
        if (expanded)
            return;
        button.setAlpha(0.5f);
        expandableView.setAlpha(0.5f);
    }

    @Override
    public void restoreScale() {
        // Unlike reset, which jumps instantly, this animates scale and alpha back to 1 with the
        // animator's default duration.
        button.animate()
                .scaleX(1f).scaleY(1f).alpha(1f).start();
        expandableView.animate()
                .scaleX(1f).scaleY(1f).alpha(1f).start();
    }

    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact comparison: only a fully transparent button blocks clicks, so a dimmed
                // button at 0.5 still responds. The listener sits on the inner button, not this
                // layout.
                if (getButton(RoundExpandableButton.this).getAlpha() == 0) {
                    return;
                }
                listener.onClick(v);
            }
        });
    }

    @Override
    public void setOnTouchListener(final View.OnTouchListener listener) {
        button.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed so it can propagate.
                if (getButton(RoundExpandableButton.this).getAlpha() == 0f) {
                    return false;
                }
                return listener.onTouch(v, event);
            }
        });
    }

    public static ImageView getButton(RoundExpandableButton roundButton) {
        return roundButton.button;
    }
}
