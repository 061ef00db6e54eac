/*
 * Runnable that starts a WidthAnimation on a view; its public fields hold the view, target width,
 * duration and listener that the animation reads.
 */
package app.util2;

import android.view.View;
import android.view.animation.Animation;

public class WidthAnimationTask implements Runnable {

    public final View view;
    public final int targetWidth;
    public final int duration;
    public final Animation.AnimationListener listener;

    public WidthAnimationTask(final View view,
                              final int targetWidth,
                              final int duration,
                              final Animation.AnimationListener listener) {
        this.view = view;
        this.targetWidth = targetWidth;
        this.duration = duration;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Uses the width from the last measure pass as the start, so a view that has never been
        // measured starts from 0.
        final int initialWidth = view.getMeasuredWidth();
        final Animation animation = new WidthAnimation(this, initialWidth);
        animation.setDuration(duration);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
