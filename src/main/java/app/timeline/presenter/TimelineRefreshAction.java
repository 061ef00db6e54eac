/*
 * Kotlin no-argument callback that makes the TimelineActivity step one frame forward each time it
 * is invoked; it returns null.
 */
package app.timeline.presenter;

import com.norlenex.nubo.feature.timeline.TimelineActivity;

import kotlin.jvm.functions.Function0;

public final class TimelineRefreshAction implements Function0 {
    public final TimelineActivity activity;

    public TimelineRefreshAction(TimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        this.activity.stepFrameForwardAction();
        return null;
    }
}
