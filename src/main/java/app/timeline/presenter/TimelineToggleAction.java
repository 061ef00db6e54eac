/*
 * Kotlin one-argument callback that unboxes its argument as a Boolean and passes it to the
 * TimelineActivity's fullscreen toggle handler; it returns null.
 */
package app.timeline.presenter;

import com.norlenex.nubo.feature.timeline.TimelineActivity;

import kotlin.jvm.functions.Function1;

public final class TimelineToggleAction implements Function1 {
    public final TimelineActivity activity;

    public TimelineToggleAction(TimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        this.activity.onFullscreenToggleAction(((Boolean) obj).booleanValue());
        return null;
    }
}
