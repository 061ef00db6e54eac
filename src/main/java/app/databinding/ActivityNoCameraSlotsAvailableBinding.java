/*
 * Gives typed access to the views of activity_no_camera_slots_available, and provides static entry
 * points that create the binding either by inflating the layout or by wrapping a view already
 * inflated. Overloads without a component argument look up DataBindingUtil's default component and
 * delegate to the deprecated Object-typed overloads. Those overloads pass the layout id to
 * ViewDataBinding and cast its result, and a subclass supplies the views through the constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

/**
 * Fields are final and assigned only in the constructor, so they point at the same views for the
 * binding's whole lifetime.
 */
public abstract class ActivityNoCameraSlotsAvailableBinding extends ViewDataBinding {
    @NonNull
    public final Button btnGotIt;

    @NonNull
    public final View footer;

    @NonNull
    public final Guideline guidelineCenter;

    @NonNull
    public final Guideline guidelineToolbar;

    @NonNull
    public final ImageView icClose;

    @NonNull
    public final TextView textErrorMessage;

    @NonNull
    public final TextView textErrorTitle;

    /**
     * Arguments follow a fixed order that a subclass must respect. Swapping two of the same type,
     * such as the two Guidelines or the two TextViews, would compile but wire the wrong views.
     */
    public ActivityNoCameraSlotsAvailableBinding(Object component, View root, int localFieldCount, Button btnGotIt, View footer, Guideline guidelineCenter, Guideline guidelineToolbar, ImageView icClose, TextView textErrorMessage, TextView textErrorTitle) {
        super(component, root, localFieldCount);
        this.btnGotIt = btnGotIt;
        this.footer = footer;
        this.guidelineCenter = guidelineCenter;
        this.guidelineToolbar = guidelineToolbar;
        this.icClose = icClose;
        this.textErrorMessage = textErrorMessage;
        this.textErrorTitle = textErrorTitle;
    }

    @NonNull
    public static ActivityNoCameraSlotsAvailableBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the returned root gets no layout parameters from a
        // container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    public static ActivityNoCameraSlotsAvailableBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ((ActivityNoCameraSlotsAvailableBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_no_camera_slots_available, null, false, component));
    }

    @NonNull
    public static ActivityNoCameraSlotsAvailableBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Pass attachToRoot false for containers that add children themselves, and add the
        // returned root later.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    public static ActivityNoCameraSlotsAvailableBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ((ActivityNoCameraSlotsAvailableBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_no_camera_slots_available, root, attachToRoot, component));
    }

    public static ActivityNoCameraSlotsAvailableBinding bind(@NonNull View view) {
        // Intended for a view whose tree was inflated from activity_no_camera_slots_available.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @Deprecated
    public static ActivityNoCameraSlotsAvailableBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Because of this cast, getting back a binding of another type surfaces as a
        // ClassCastException.
        return ((ActivityNoCameraSlotsAvailableBinding)bind(component, view, R.layout.activity_no_camera_slots_available));
    }
}
