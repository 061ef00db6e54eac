package app.timeline.presenter;

import android.view.MotionEvent;

import com.norlenex.nubo.feature.timeline.TimelineActivity;

import kotlin.jvm.functions.Function2;

public final class TimelineTouchAction implements Function2 {
    public final TimelineActivity activity;

    public TimelineTouchAction(TimelineActivity activity) {
        this.activity = activity;
    }

    /**
     * The arguments must be a non-null Long and a MotionEvent, or the casts throw; the result is
     * always null.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        this.activity.showCameraPeekAction(((Long) obj).longValue(), (MotionEvent) obj2);
        return null;
    }
}
