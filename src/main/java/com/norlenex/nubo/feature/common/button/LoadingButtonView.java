/*
 * Compound button that turns into a looping loading animation and back. Its layout holds a
 * container, a button and an image with an AnimationDrawable. startLoading hides the label,
 * disables clicks, animates the button's width using its height, then fades in the looping frames.
 * stopLoading reverses this, either animating back to content width or instantly restoring the
 * width saved by the first startLoading. buttonWidth doubles as a flag meaning loading has started
 * at least once, and loading reports the current state.
 */
package com.norlenex.nubo.feature.common.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlenex.nubo.R;

import app.log.AppLog;
import app.util2.ViewAnimations;

public class LoadingButtonView extends RelativeLayout {

    private static final String TAG = "LoadingButtonView";

    /**
     * Duration in milliseconds of the width animations. The fades use their own 250 ms.
     */
    private static final int ANIMATION_DURATION = 500;

    private static final int NO_ELEVATION = 0;
    private static final float DEFAULT_ELEVATION = 30f;

    private ViewGroup container;
    private Button button;
    private ImageView animationView;

    /**
     * Zero means no width has been measured yet. If the first startLoading runs before layout,
     * getWidth returns 0 and the next call measures again. After a non-zero value is stored, it is
     * never refreshed, even if the text later changes.
     */
    private int buttonWidth = 0;
    private boolean loading = false;

    public LoadingButtonView(Context context) {
        super(context);
        init(context, null);
    }

    public LoadingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {

        // Inflating with this as the root attaches the layout, so the findViewById calls below
        // find its children.
        inflate(context, R.layout.layout_loading_button, this);

        container = findViewById(R.id.layout_purple_button_container);
        button = findViewById(R.id.layout_purple_button_view);
        animationView = findViewById(R.id.layout_purple_button_animation_view);

        if (attrs != null) {

            // Only android:text is requested, so index 0 refers to it. A missing attribute yields
            // null text.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.text
            });

            setButtonText(typedArray.getText(0));

            // The TypedArray must be recycled after use so the framework can reuse it.
            typedArray.recycle();
        }
    }

    public void startLoading() {

        if (buttonWidth == 0) {
            buttonWidth = button.getWidth();
            // The animation view is raised one unit above the button so its frames draw on top.
            // Elevation exists only from API 21 (Lollipop).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                animationView.setElevation(button.getElevation() + 1f);
            }
        }

        ViewAnimations.animateWidth(button, ANIMATION_DURATION, button.getHeight(), new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The label is hidden and clicks are disabled as soon as shrinking begins, so taps
                // cannot fire the listener again during loading.
                button.setTextColor(Color.TRANSPARENT);
                button.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting defers the fade-in to the view's queue. setOneShot(false) makes the
                // frames loop until stopLoading stops them. The cast requires the image's drawable
                // to be an AnimationDrawable.
                animationView.post(new Runnable() {
                    @Override
                    public void run() {
                        animationView.animate().alpha(1f).setDuration(250).start();
                        ((AnimationDrawable) animationView.getDrawable()).setOneShot(false);
                        ((AnimationDrawable) animationView.getDrawable()).start();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Set at once, while the width animation is still running.
        loading = true;
    }

    /**
     * Zeroes elevation on all three views. Below API 21 this does nothing.
     */
    public void clearElevation(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animationView.setElevation(0);
            button.setElevation(0);
            container.setElevation(0);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Listeners go to the inner button, so its setClickable state decides whether they fire.
        button.setOnClickListener(onClickListener);
    }

    public void clickButton() {
        button.performClick();
    }

    public void stopLoading(boolean animated) {

        // Nothing to restore if loading never started
        if (buttonWidth == 0) {
            return;
        }

        if (animated) {
            // Frames fade out when expansion starts. The frames are stopped and the white,
            // clickable label is restored only when expansion ends.
            ViewAnimations.expandToContentWidth(button, ANIMATION_DURATION, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationView.post(new Runnable() {
                        @Override
                        public void run() {
                            animationView.animate().alpha(0f).setDuration(250).start();
                        }
                    });
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ((AnimationDrawable) animationView.getDrawable()).stop();
                    button.setTextColor(Color.WHITE);
                    button.setClickable(true);
                    button.invalidate();
                    button.requestLayout();
                    AppLog.logWarning(TAG, "onAnimationEnd: text:" +button.getText());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // Restores the width saved by the first startLoading. For example, if that call saw
            // 300 px, the button returns to 300 px even if its text has changed since.
            button.post(new Runnable() {
                @Override
                public void run() {
                    animationView.setAlpha(0f);
                    ((AnimationDrawable) animationView.getDrawable()).stop();
                    button.getLayoutParams().width = buttonWidth;
                    button.setTextColor(Color.WHITE);
                    button.setClickable(true);
                    button.invalidate();
                    button.requestLayout();

                }
            });
        }

        // Cleared immediately, even while an animated restore is still running.
        loading = false;
    }


    public void setButtonText(CharSequence text) {
        // Text colour is reset to white here because startLoading makes it transparent.
        // Ellipsizing is turned off, and both button and container are relaid out so the width can
        // follow the new text.
        AppLog.logWarning("LoadingButton", "SET BUTTON TEXT: " + text);
        button.setTextColor(Color.WHITE);
        button.setText(text);
        button.invalidate();
        button.requestLayout();
        button.setEllipsize(null);
        container.invalidate();
        container.requestLayout();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // button is null until init has assigned it.
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    /**
     * Static helpers return the given view's inner fields directly. getButtonWidth returns 0 until
     * startLoading has measured a non-zero width.
     */
    public static Button getButton(LoadingButtonView view) {
        return view.button;
    }

    public static ImageView getAnimationView(LoadingButtonView view) {
        return view.animationView;
    }

    public static int getButtonWidth(LoadingButtonView view) {
        return view.buttonWidth;
    }
}
