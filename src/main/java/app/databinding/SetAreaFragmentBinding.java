/*
 * An abstract binding for the set-area fragment layout. It holds its views, including the nested
 * overlay binding, as final fields filled by the constructor. The static inflate and bind
 * factories resolve R.layout.fragment_set_area through ViewDataBinding and cast the result to this
 * type. The overloads without a component pass DataBindingUtil's default component, and the
 * component overloads are marked deprecated.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;

public abstract class SetAreaFragmentBinding extends ViewDataBinding {

    @NonNull
    public final ImageView btnMyLocation;

    @NonNull
    public final LoadingButtonView btnSetArea;

    @NonNull
    public final CardView cardMap;

    @NonNull
    public final CardView cardSearchPlaces;

    @NonNull
    public final FrameLayout containerArea;

    @NonNull
    public final ConstraintLayout containerCard;

    @NonNull
    public final FrameLayout containerMap;

    /**
     * This is the binding of an included layout, not a view. Its own views are reached through its
     * fields, such as its icLoading and overlay image views.
     */
    @NonNull
    public final OverlayLayoutBinding containerMapOverlay;

    @NonNull
    public final ImageView icBackArrow;

    /**
     * It is typed only as View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View imgGeofenceArea;

    @NonNull
    public final TextView textToolbarTitle;

    @NonNull
    public final ConstraintLayout toolbar;

    /**
     * The arguments are stored in declaration order, and each arrives already cast to its declared
     * type. The local field count goes unchanged to ViewDataBinding.
     */
    public SetAreaFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView btnMyLocation
        , LoadingButtonView btnSetArea
        , CardView cardMap
        , CardView cardSearchPlaces
        , FrameLayout containerArea
        , ConstraintLayout containerCard
        , FrameLayout containerMap
        , OverlayLayoutBinding containerMapOverlay
        , ImageView icBackArrow
        , View imgGeofenceArea
        , TextView textToolbarTitle
        , ConstraintLayout toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnMyLocation = btnMyLocation;
        this.btnSetArea = btnSetArea;
        this.cardMap = cardMap;
        this.cardSearchPlaces = cardSearchPlaces;
        this.containerArea = containerArea;
        this.containerCard = containerCard;
        this.containerMap = containerMap;
        this.containerMapOverlay = containerMapOverlay;
        this.icBackArrow = icBackArrow;
        this.imgGeofenceArea = imgGeofenceArea;
        this.textToolbarTitle = textToolbarTitle;
        this.toolbar = toolbar;
    }

    @NonNull
    public static SetAreaFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component. The root is a parent only when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SetAreaFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        // The cast needs fragment_set_area to resolve to a subclass of this type.
        return (SetAreaFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_set_area,
            root, attachToRoot, component);
    }

    @NonNull
    public static SetAreaFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SetAreaFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes no parent and attachToRoot false, so the caller has to attach the returned root
        // view.
        return (SetAreaFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_set_area, null, false, component);
    }

    public static SetAreaFragmentBinding bind(@NonNull View view) {
        // Binds an existing view tree through the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SetAreaFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from R.layout.fragment_set_area, or the cast of the returned binding
        // fails.
        return (SetAreaFragmentBinding)ViewDataBinding.bind(component, view, R.layout.fragment_set_area);
    }
}
