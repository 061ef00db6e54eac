/*
 * Kotlin no-argument callback that makes the TimelineActivity step one frame backward each time it
 * is invoked; it returns null.
 */
package app.timeline.presenter;

import com.norlenex.nubo.feature.timeline.TimelineActivity;

import kotlin.jvm.functions.Function0;

public final class TimelineStopAction implements Function0 {
    public final TimelineActivity activity;

    public TimelineStopAction(TimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        this.activity.stepFrameBackwardAction();
        return null;
    }
}
