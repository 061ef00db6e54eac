/*
 * Exposes the views of the activity_microphone layout as typed final fields, and offers static
 * factories that either inflate that layout or attach to a view already inflated from it. Each
 * inflate or bind overload without a component argument fetches DataBindingUtil's default
 * component and forwards to the deprecated overload. That overload hands the layout id to
 * ViewDataBinding and casts the result, and the subclass returned fills the fields through the
 * constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

/**
 * Abstract so that a subclass can map the inflated view tree to these fields; the fields are set
 * once in the constructor and never reassigned.
 */
public abstract class ActivityMicrophoneBinding extends ViewDataBinding {
    @NonNull
    public final ImageView activityLoginBackArrow;

    @NonNull
    public final RelativeLayout backButton;

    @NonNull
    public final TextView cameraSettingsLabel;

    @NonNull
    public final TextView loginTopBarTitle;

    @NonNull
    public final LinearLayout microphoneLayout;

    @NonNull
    public final SwitchCompat microphoneSwitch;

    @NonNull
    public final Toolbar toolbar;

    /**
     * localFieldCount tells the base class how many observable fields it must track. Each view
     * argument is stored as given, so a subclass must pass the views in exactly this parameter
     * order.
     */
    public ActivityMicrophoneBinding(Object component, View root, int localFieldCount, ImageView activityLoginBackArrow, RelativeLayout backButton, TextView cameraSettingsLabel, TextView loginTopBarTitle, LinearLayout microphoneLayout, SwitchCompat microphoneSwitch, Toolbar toolbar) {
        super(component, root, localFieldCount);
        this.activityLoginBackArrow = activityLoginBackArrow;
        this.backButton = backButton;
        this.cameraSettingsLabel = cameraSettingsLabel;
        this.loginTopBarTitle = loginTopBarTitle;
        this.microphoneLayout = microphoneLayout;
        this.microphoneSwitch = microphoneSwitch;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ActivityMicrophoneBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout is inflated detached, because the overload reached here passes a null parent
        // and attachToRoot false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    public static ActivityMicrophoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ((ActivityMicrophoneBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_microphone, null, false, component));
    }

    @NonNull
    public static ActivityMicrophoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // When attachToRoot is false, root only supplies layout parameters, and the caller must
        // add the returned root view itself.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    public static ActivityMicrophoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ((ActivityMicrophoneBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_microphone, root, attachToRoot, component));
    }

    /**
     * Use this when the layout was already inflated elsewhere; the view passed in is expected to
     * be the root of activity_microphone.
     */
    public static ActivityMicrophoneBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @Deprecated
    public static ActivityMicrophoneBinding bind(@NonNull View view, @Nullable Object component) {
        // The result is cast to this type, so the binding ViewDataBinding produces for the layout
        // id must be a subclass of it.
        return ((ActivityMicrophoneBinding)bind(component, view, R.layout.activity_microphone));
    }
}
