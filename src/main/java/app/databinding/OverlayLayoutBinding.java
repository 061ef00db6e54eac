/*
 * An abstract binding for the overlay layout that holds its two image views as fields. The static
 * inflate and bind factories resolve the layout through ViewDataBinding and cast the result to
 * this type. The overloads without a component pass DataBindingUtil's default component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public abstract class OverlayLayoutBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icLoading;

    @NonNull
    public final ImageView overlay;

    /**
     * The local field count goes to ViewDataBinding. The two views are stored as final fields for
     * callers to read directly.
     */
    public OverlayLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icLoading
        , ImageView overlay
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icLoading = icLoading;
        this.overlay = overlay;
    }

    @NonNull
    public static OverlayLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the component overload with the default component. The result is attached
        // to root only if attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static OverlayLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.layout_overlay and casts the result. The cast fails if that layout
        // resolves to a different binding class.
        return (OverlayLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_overlay,
            root, attachToRoot, component);
    }

    @NonNull
    public static OverlayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static OverlayLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes no parent and attachToRoot false, so the inflated view is not added to any
        // parent.
        return (OverlayLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_overlay, null, false, component);
    }

    /**
     * Binds a view that is already inflated rather than inflating a new one.
     */
    public static OverlayLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OverlayLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The view passed in must come from R.layout.layout_overlay for the cast to succeed.
        return (OverlayLayoutBinding)ViewDataBinding.bind(component, view, R.layout.layout_overlay);
    }
}
