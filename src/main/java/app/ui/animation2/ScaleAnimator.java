/*
 * Pulses a view by scaling both axes from normal size to 1.3 times and back, looping without end.
 */
package app.ui.animation2;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ScaleAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.3f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.3f, 1f);

        // A repeat count of -1 repeats indefinitely.
        scaleY.setRepeatCount(-1);
        scaleX.setRepeatCount(-1);

        getAnimatorAgent().playTogether(scaleY, scaleX);
    }
}
