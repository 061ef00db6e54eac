/*
 * Kotlin two-argument callback that casts its arguments to a Long event id and a MotionEvent and
 * asks the TimelineActivity to show a camera peek for them; it returns null.
 */
package app.timeline.presenter;

import android.view.MotionEvent;

import com.norlenex.nubo.feature.timeline.TimelineActivity;

import kotlin.jvm.functions.Function2;

public final class TimelineTouchAction implements Function2 {
    public final TimelineActivity activity;

    public TimelineTouchAction(TimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object eventId, Object motionEvent) {
        this.activity.showCameraPeekAction(((Long) eventId).longValue(), (MotionEvent) motionEvent);
        return null;
    }
}
