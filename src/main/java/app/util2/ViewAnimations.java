/*
 * Animates a view's width by rewriting its layout params on every frame. animateWidth passes a
 * WidthAnimationTask to ThreadPools.runOnMainThread, and that task animates from the measured
 * width to a given target. expandToContentWidth does the same but takes its target from measuring
 * the view's content. A listener adapter with empty default callbacks is also provided.
 */
package app.util2;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import app.concurrent.ThreadPools;

public class ViewAnimations {

    public static void animateWidth(final View view,
                                    final int durationMs,
                                    final int targetWidth,
                                    final Animation.AnimationListener listener) {
        // The start width is read only when the task runs, not at call time.
        ThreadPools.runOnMainThread(new WidthAnimationTask(view,
                targetWidth,
                durationMs,
                listener));
    }

    /**
     * Only onAnimationEnd must be implemented; the other three callbacks do nothing.
     */
    public abstract static class SimpleAnimatorListener implements Animator.AnimatorListener {

        @Override
        public abstract void onAnimationEnd(Animator animation);

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    }

    public static void expandToContentWidth(final View view,
                                            final int durationMs,
                                            final Animation.AnimationListener listener) {
        ThreadPools.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Use specific height measuring spec if parent is a weighted linear layout
                int heightSpec = view.getParent() instanceof LinearLayout &&
                        ((LinearLayout) view.getParent()).getWeightSum() > 0 ?
                        0 : ViewGroup.LayoutParams.WRAP_CONTENT;
                // Calculate full width measurements for given view
                view.measure(view.getMeasuredHeight(), heightSpec);
                final int targetWidth = view.getMeasuredWidth();
                // The start value is the layout param width, not the measured width that
                // WidthAnimationTask uses.
                final int initialWidth = view.getLayoutParams().width;
                // Make view visible to have better metrics and layout (this item can be gone)
                view.setVisibility(View.VISIBLE);

                final Animation a = new Animation() {

                    @Override
                    public void applyTransformation(float interpolatedTime, Transformation t) {
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        // Width grows linearly with interpolatedTime: going from 0 to 200 px, a
                        // time of 0.5 sets 100, and the int cast drops fractions.
                        params.width = initialWidth + (int) ((targetWidth - initialWidth) * interpolatedTime);
                        view.requestLayout();
                    }

                    @Override
                    public boolean willChangeBounds() {
                        // Reports that the animation changes the view's bounds.
                        return true;
                    }
                };

                a.setDuration(durationMs);
                a.setAnimationListener(listener);
                view.startAnimation(a);
            }
        });
    }
}
