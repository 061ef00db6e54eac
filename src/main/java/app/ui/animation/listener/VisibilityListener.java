package app.ui.animation.listener;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Sets the visibility of the view when the animation ends.
 */
public class VisibilityListener implements Animation.AnimationListener
{
    /**
     * The view is held weakly so a pending animation does not keep it alive. If the view has been
     * collected, the end callback does nothing.
     */
    private Reference<View> viewReference;
    
    private int visibility;
    
    /**
     * Constructs a {@link VisibilityListener} for the specified view.
     *
     * @param view Target view for an animation.
     * @param visibility Final state of the view. (View.VISIBLE, View.INVISIBLE, View.GONE)
     */
    public VisibilityListener(View view, int visibility)
    {
        this.viewReference = new WeakReference<>(view);
        this.visibility = visibility;
    }
    
    @Override
    public void onAnimationStart(Animation animation)
    {
    
    }
    
    @Override
    public void onAnimationEnd(Animation animation)
    {
        View view = viewReference.get();
        
        if (view != null)
        {
            // Visibility changes only when the animation ends, so during it the view keeps its
            // current visibility.
            view.setVisibility(visibility);
        }
    }
    
    @Override
    public void onAnimationRepeat(Animation animation)
    {
    
    }
}
