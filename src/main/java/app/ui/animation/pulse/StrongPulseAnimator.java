/*
 * Defines a pulse for the YoYo animation library that scales the target to 130% and back on both
 * axes, repeating without end; it stops only when the caller stops it, as RoundExpandableButton
 * does in collapse and before restarting in expandAnimated.
 */
package app.ui.animation.pulse;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class StrongPulseAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        float[] animation = {1f, 1.3f, 1f};
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(target, "scaleY", animation);
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(target, "scaleX", animation);

        scaleAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimatorY.setRepeatCount(ValueAnimator.INFINITE);

        getAnimatorAgent().playTogether(scaleAnimatorY, scaleAnimatorX);
    }
}
