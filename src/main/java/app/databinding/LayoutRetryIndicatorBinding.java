/*
 * Exposes the six views of layout_retry_indicator as typed fields, and provides static factories
 * to inflate the layout or bind to a view already inflated from it. Overloads without a component
 * argument resolve DataBindingUtil's default component and delegate to deprecated overloads. Those
 * hand the layout id to ViewDataBinding and cast what it returns, and the subclass returned fills
 * the fields through the constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

/**
 * Abstract base whose fields a subclass provides; the fields are final and set only once.
 */
public abstract class LayoutRetryIndicatorBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout layoutButtonAnimationContainer;

    @NonNull
    public final TextView layoutConnectingText;

    @NonNull
    public final ImageView layoutOfflineNoInternetIcon;

    @NonNull
    public final ImageView layoutRetryAnimationView;

    @NonNull
    public final RelativeLayout layoutRetryConnectionRoot;

    @NonNull
    public final TextView layoutRetryConnectionText;

    /**
     * Three pairs of arguments share a type (RelativeLayout, TextView, ImageView), so an ordering
     * mistake compiles silently; keep the declared order.
     */
    public LayoutRetryIndicatorBinding(Object component, View root, int localFieldCount, RelativeLayout layoutButtonAnimationContainer, TextView layoutConnectingText, ImageView layoutOfflineNoInternetIcon, ImageView layoutRetryAnimationView, RelativeLayout layoutRetryConnectionRoot, TextView layoutRetryConnectionText) {
        super(component, root, localFieldCount);
        this.layoutButtonAnimationContainer = layoutButtonAnimationContainer;
        this.layoutConnectingText = layoutConnectingText;
        this.layoutOfflineNoInternetIcon = layoutOfflineNoInternetIcon;
        this.layoutRetryAnimationView = layoutRetryAnimationView;
        this.layoutRetryConnectionRoot = layoutRetryConnectionRoot;
        this.layoutRetryConnectionText = layoutRetryConnectionText;
    }

    @NonNull
    public static LayoutRetryIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflation without a parent: a null root and attachToRoot false are used further down.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    public static LayoutRetryIndicatorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ((LayoutRetryIndicatorBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_retry_indicator, null, false, component));
    }

    @NonNull
    public static LayoutRetryIndicatorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // When root is given and attachToRoot is true, the inflated tree is added to root straight
        // away.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    public static LayoutRetryIndicatorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ((LayoutRetryIndicatorBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_retry_indicator, root, attachToRoot, component));
    }

    public static LayoutRetryIndicatorBinding bind(@NonNull View view) {
        // Binds to an existing view instead of inflating; the view should be the root of
        // layout_retry_indicator.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @Deprecated
    public static LayoutRetryIndicatorBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast requires the binding resolved for this layout id to be a
        // LayoutRetryIndicatorBinding.
        return ((LayoutRetryIndicatorBinding)bind(component, view, R.layout.layout_retry_indicator));
    }
}
