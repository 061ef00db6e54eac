/*
 * Kotlin one-argument callback that unboxes its argument as a Long id and asks the
 * TimelineActivity to show the camera menu for it; it returns null.
 */
package app.timeline.presenter;

import com.norlenex.nubo.feature.timeline.TimelineActivity;

import kotlin.jvm.functions.Function1;

public final class TimelineItemClickAction implements Function1 {
    public final TimelineActivity activity;

    public TimelineItemClickAction(TimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        this.activity.showCameraMenuAction(((Long) obj).longValue());
        return null;
    }
}
