/*
 * Declares the view references for the activity_switch_arm_mode layout and the static entry points
 * that create them. Since the class is abstract, inflateInternal and bind always return an
 * instance of a subclass. Callers either inflate the layout, optionally against a parent, or wrap
 * a view tree already inflated from the same layout. The overloads without a component argument
 * supply DataBindingUtil's default component and forward to the deprecated ones.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.widgets.LightColorImageView;

public abstract class ActivitySwitchZaltaRioBinding extends ViewDataBinding {

    @NonNull
    public final LightColorImageView iconCurrentZone;
    @NonNull
    public final RecyclerView recyclerArmModes;
    @NonNull
    public final TextView textCurrentModeDesc;
    @NonNull
    public final TextView textCurrentModeName;
    @NonNull
    public final TextView textCurrentModeTitle;
    @NonNull
    public final TextView textSwitchModeTitle;
    @NonNull
    public final TextView textToolbarTitle;
    @NonNull
    public final View toolbarBackground;
    @NonNull
    public final ImageView toolbarButtonBack;

    /**
     * The view arguments arrive in this fixed order and each is stored once in a final field;
     * localFieldCount is passed to the base class for tracking observed fields.
     */
    public ActivitySwitchZaltaRioBinding(Object bindingComponent, View root, int localFieldCount, LightColorImageView iconCurrentZone, RecyclerView recyclerArmModes, TextView textCurrentModeDesc, TextView textCurrentModeName, TextView textCurrentModeTitle, TextView textSwitchModeTitle, TextView textToolbarTitle, View toolbarBackground, ImageView toolbarButtonBack) {
        super(bindingComponent, root, localFieldCount);
        this.iconCurrentZone = iconCurrentZone;
        this.recyclerArmModes = recyclerArmModes;
        this.textCurrentModeDesc = textCurrentModeDesc;
        this.textCurrentModeName = textCurrentModeName;
        this.textCurrentModeTitle = textCurrentModeTitle;
        this.textSwitchModeTitle = textSwitchModeTitle;
        this.textToolbarTitle = textToolbarTitle;
        this.toolbarBackground = toolbarBackground;
        this.toolbarButtonBack = toolbarButtonBack;
    }

    @NonNull
    public static ActivitySwitchZaltaRioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is whatever was set through DataBindingUtil and may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySwitchZaltaRioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false the parent only supplies layout parameters; with true the
        // inflated tree is added to it.
        return ViewDataBinding.<ActivitySwitchZaltaRioBinding>inflateInternal(inflater, R.layout.activity_switch_arm_mode, root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySwitchZaltaRioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySwitchZaltaRioBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent, so the root view has no layout parameters until it is added
        // to a container.
        return ViewDataBinding.<ActivitySwitchZaltaRioBinding>inflateInternal(inflater, R.layout.activity_switch_arm_mode, null, false, component);
    }

    public static ActivitySwitchZaltaRioBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySwitchZaltaRioBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must have been inflated from activity_switch_arm_mode, and the result is cast
        // to this type.
        return (ActivitySwitchZaltaRioBinding) ViewDataBinding.bind(component, view, R.layout.activity_switch_arm_mode);
    }
}
