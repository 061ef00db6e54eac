/*
 * Defines one pulse for the YoYo animation library: the target scales from normal size to 110% and
 * back, with X and Y animators played together so it grows evenly.
 */
package app.ui.animation.pulse;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class SoftPulseAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        float[] animation = {1f, 1.1f, 1f};
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(target, "scaleY", animation);
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(target, "scaleX", animation);

        getAnimatorAgent().playTogether(scaleAnimatorY, scaleAnimatorX);
    }
}
