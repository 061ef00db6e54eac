/*
 * Wraps a Button and an ImageView found inside a container and drives a loading state on them.
 * startLoading shrinks the button's width down to its height through ViewAnimations, hides its
 * text and blocks taps, then fades in the ImageView and loops its AnimationDrawable. stopLoading
 * reverses this: it can animate the button out to its content width, or restore the saved width at
 * once. The first startLoading records the button's original width in savedWidth and lifts the
 * animation view's elevation above the button. stopLoading does nothing until that has happened.
 * The remaining methods mostly forward to the button.
 */
package app.ui.button;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import com.norlenex.nubo.R;

import app.log.AppLog;
import app.util2.ViewAnimations;

/**
 * Defines a purple button implementation that has two animation states:
 * <ul>
 *     <li>Shrinking animation: Shrinks its width down to its height.</li>
 *     <li>Expanding animation: Restores its width.</li>
 * </ul>
 * When shrunk, a loading animation plays over the button.
 */
public class LoadingButton implements LoadingView
{
    /**
     * Tag passed to AppLog for the warnings this class writes.
     */
    private static final String TAG = "LoadingButton";

    public static final int STATE_IDLE = 0;

    /**
     * Duration in milliseconds of the width shrink in startLoading and of the animated expand in
     * stopLoading.
     */
    public static final int ANIMATION_DURATION = 500;

    /**
     * Scale applied on both axes by expand; for example, a 48 px tall button grows to 30 × 48 =
     * 1440 px.
     */
    public static final float SCALE_FACTOR = 30f;

    /**
     * Button width captured by the first startLoading. Zero means loading never started, and
     * stopLoading then returns early. Later startLoading calls do not overwrite it.
     */
    private int savedWidth = 0;
    
    /**
     * Set by startLoading and cleared by stopLoading as soon as they are called, not when their
     * animations end.
     */
    private boolean loading = false;

    private ViewGroup container;

    private Button button;

    private ImageView animationView;
    
    /**
     * Sets the text of the Button in the specified root view.
     *
     * @param root Root view that has a Button class ID of {@code R.id.layout_purple_button_view}
     * @param buttonText Text of the purple button.
     */
    
    public static void showText(ViewGroup root, String buttonText)
    {
        // Builds a short-lived wrapper over root only to call setText, so root must contain the
        // button view.
        new LoadingButton(root).setText(buttonText);
    }
    
    /**
     * Constructs a {@link LoadingButton} with the specified {@link ViewGroup}.
     *
     * @param container Container view that should already include 2 views:
     *                  (1)     Button     - a {@code Button} instance with the ID of {@code
     *                  R.id.layout_purple_button_view}
     *                  (2)     Animation  - a {@code ImageView} instance with the ID of {@code
     *                  R.id.layout_purple_button_animation_view}.
     */
    public LoadingButton(ViewGroup container)
    {
        this.container = container;
        // The views are looked up by id. enable, disable, postDelayed and setWidth skip a missing
        // button; the other methods assume both views exist.
        button = container.findViewById(R.id.layout_purple_button_view);
        animationView = container.findViewById(R.id.layout_purple_button_animation_view);
    }

    @Override
    public void enable()
    {
        if (button != null)
        {
            button.setEnabled(true);
        }
    }

    @Override
    public void click()
    {
        button.performClick();
    }

    @Override
    public void expand(long durationMillis, long delayMillis)
    {
        // ViewPropertyAnimator scales from the current scale toward SCALE_FACTOR after waiting
        // delayMillis.
        button.animate().
                scaleX(SCALE_FACTOR).
                scaleY(SCALE_FACTOR)
                .setDuration(durationMillis)
                .setStartDelay(delayMillis)
                .start();
    }

    @Override
    public View getContainer()
    {
        return container;
    }

    @Override
    public void startLoading()
    {
        // The width is captured only before the first shrink, because afterwards the button's
        // width equals its height.
        if (savedWidth == 0)
        {
            savedWidth = button.getWidth();
    
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // The animation view sits one unit above the button so the loader draws on top of
                // it. Elevation exists only from API 21.
                animationView.setElevation(button.getElevation() + 1);
            }
        }
        
        // The target width is the current height, so a 300×48 button becomes 48×48.
        ViewAnimations.animateWidth(button, ANIMATION_DURATION, button.getHeight(), new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // Transparent text hides the label without clearing it, and unclickable blocks
                // taps while loading.
                button.setTextColor(Color.TRANSPARENT);
                button.setClickable(false);
            }
    
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Posting runs the fade-in on a later UI pass, after the width animation has
                // finished.
                animationView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Fades the loader in over 250 ms. Setting one-shot to false makes the
                        // drawable's frames loop until stopLoading stops them.
                        animationView.animate()
                                .alpha(1f)
                                .setDuration(250)
                                .start();
        
                        ((AnimationDrawable) animationView.getDrawable()).setOneShot(false);
                        ((AnimationDrawable) animationView.getDrawable()).start();
                    }
                });
            }
    
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        // Set before the shrink finishes, so isLoading is already true during the animation.
        loading = true;
    }

    @Override
    public void stopLoading(boolean animation)
    {
        // Without a prior startLoading there is no saved width and nothing to undo.
        if (savedWidth == 0)
        {
            return;
        }
        
        if (animation)
        {
            // The animated path grows the button to its content width rather than to savedWidth.
            ViewAnimations.expandToContentWidth(button, ANIMATION_DURATION, new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    // Fades the loader out while the button expands.
                    animationView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            animationView.animate()
                                    .alpha(0f)
                                    .setDuration(250)
                                    .start();
                        }
                    });
                }
    
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    ((AnimationDrawable) animationView.getDrawable()).stop();
                    // The drawable is stopped first, then the white text and clickability hidden
                    // by startLoading are restored.
                    button.setTextColor(Color.WHITE);
                    button.setClickable(true);
                    button.invalidate();
                    button.requestLayout();
    
                    AppLog.logWarning(TAG, "onAnimationEnd: text:" + button.getText());
                }
    
                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
            });
        }
        else
        {
            // Even without animation, the changes are posted to the button's queue and applied on
            // a later UI pass.
            button.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Hides the loader immediately instead of fading it.
                    animationView.setAlpha(0f);

                    ((AnimationDrawable) animationView.getDrawable()).stop();
                    // Restores the captured width; the requestLayout call below applies the
                    // changed layout params.
                    button.getLayoutParams().width = savedWidth;
                    button.setTextColor(Color.WHITE);
                    button.setClickable(true);
                    button.invalidate();
                    button.requestLayout();
                }
            });
        }

        // Cleared at once, even though the posted or animated work finishes later.
        loading = false;
    }

    @Override
    public void resetElevation()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Zeroes the elevation of all three views, undoing the stacking set in startLoading.
            // Below API 21 nothing changes.
            animationView.setElevation(0);
            button.setElevation(0);
            container.setElevation(0);
        }
    }

    @Override
    public float getElevation()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Returns 0 on API levels below 21, where views have no elevation.
            return button.getElevation();
        }
        
        return 0;
    }
    
    @Override
    public void postDelayed(Runnable runnable, int delay)
    {
        if (button != null)
        {
            // Delay is in milliseconds; the runnable is silently dropped if there is no button.
            button.postDelayed(runnable, delay);
        }
    }

    @Override
    public void disable()
    {
        if (button != null)
        {
            button.setEnabled(false);
        }
    }

    @Override
    public void setText(String text)
    {
        AppLog.logWarning(TAG, "SET BUTTON TEXT: " + text);

        // White text also undoes the transparent color set by startLoading.
        button.setTextColor(Color.WHITE);
        button.setText(text);
        button.invalidate();
        button.requestLayout();
        // A null ellipsize means long text is not cut off with an ellipsis.
        button.setEllipsize(null);
        
        // The container is laid out again because new text can change the button's size.
        container.invalidate();
        container.requestLayout();
    }

    @Override
    public boolean isLoading()
    {
        return loading;
    }

    @Override
    public void setWidth(int width)
    {
        if (button != null)
        {
            // Only mutates the layout params without requesting layout, so the width applies on
            // the next layout pass.
            button.getLayoutParams().width = width;
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener)
    {
        // Replaces any listener set earlier; click triggers it.
        button.setOnClickListener(onClickListener);
    }
}
