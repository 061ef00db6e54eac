/*
 * Applies the width change on each frame for WidthAnimationTask: it reads the view and target from
 * the task and sets the layout width between initialWidth and that target.
 */
package app.util2;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class WidthAnimation extends Animation {

    public final WidthAnimationTask task;
    public final int initialWidth;

    public WidthAnimation(final WidthAnimationTask task, final int initialWidth) {
        this.task = task;
        this.initialWidth = initialWidth;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = task.view.getLayoutParams();
        // For example, initial 50, target 250 and time 0.25 give 50 + 50 = 100.
        params.width = initialWidth + (int) ((task.targetWidth - initialWidth) * interpolatedTime);
        task.view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
