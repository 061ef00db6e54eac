/*
 * Holds the three text views of the timeline event menu dialog layout and offers the usual inflate
 * and bind factories, each routed to dialog_timeline_event_menu. The short overloads fill in the
 * default component and defer to the deprecated ones.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public abstract class DialogTimelineEventMenuBinding extends ViewDataBinding {

    @NonNull
    public final TextView activityFeedView;
    @NonNull
    public final TextView downloadView;
    @NonNull
    public final TextView shareView;

    /**
     * Stores the three views in the order the subclass passes them; the fields are final and never
     * change afterwards.
     */
    public DialogTimelineEventMenuBinding(Object bindingComponent, View root, int localFieldCount, TextView activityFeedView, TextView downloadView, TextView shareView) {
        super(bindingComponent, root, localFieldCount);
        this.activityFeedView = activityFeedView;
        this.downloadView = downloadView;
        this.shareView = shareView;
    }

    @NonNull
    public static DialogTimelineEventMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogTimelineEventMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the inflated menu is added to root, or root only lends
        // layout parameters.
        return ViewDataBinding.<DialogTimelineEventMenuBinding>inflateInternal(inflater, R.layout.dialog_timeline_event_menu, root, attachToRoot, component);
    }

    @NonNull
    public static DialogTimelineEventMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogTimelineEventMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the returned root view has no layout parameters yet.
        return ViewDataBinding.<DialogTimelineEventMenuBinding>inflateInternal(inflater, R.layout.dialog_timeline_event_menu, null, false, component);
    }

    public static DialogTimelineEventMenuBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogTimelineEventMenuBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view tree already inflated from dialog_timeline_event_menu instead of inflating
        // a new one.
        return (DialogTimelineEventMenuBinding) ViewDataBinding.bind(component, view, R.layout.dialog_timeline_event_menu);
    }
}
