package app.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Height animation for a view.
 */
public class HeightAnimation extends Animation
{
    private View view;
    
    private int startHeight;
    
    private int targetHeight;
    
    /**
     * Constructs an animation for the specified view
     * 
     * @param view View to animate.
     * @param targetHeight Target height of the view.
     * @param durationMillis Duration of the animation as milliseconds.
     * @param keepFinalState If {@code true} view will keep the last state after the animation.
     */
    public HeightAnimation(View view, int targetHeight, int durationMillis, boolean keepFinalState)
    {
        setDuration(durationMillis);
        setFillAfter(keepFinalState);
        
        this.view = view;
        this.targetHeight = targetHeight;
        // The start height is read once, here, from the last measure pass. A view that has not
        // been measured yet reports 0, so the animation then grows from zero.
        this.startHeight = view.getMeasuredHeight();
    }
    
    @Override
    public void applyTransformation(float interpolatedTime, Transformation t)
    {
        // Linear blend driven by the interpolated time, truncated to whole pixels. For example,
        // start 100, target 300 and time 0.5 give 200.
        int newHeight =
                (int)(startHeight + (targetHeight - startHeight) * interpolatedTime);
        
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }
    
    @Override
    public boolean willChangeBounds()
    {
        return true;
    }
    
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
    }
}
