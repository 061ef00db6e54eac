/*
 * Base binding for the search widget layout, holding its ConstraintLayout container, a suggestions
 * RecyclerView and an AppCompat SearchView as final fields. It has no bindable variables. The
 * static factories all work on R.layout.layout_search_widget. The overloads without a component
 * add DataBindingUtil.getDefaultComponent(). inflate ends in inflateInternal and bind ends in the
 * base class bind, and each result is cast to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;

public abstract class SearchWidgetBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout containerSearchWidget;
    @NonNull
    public final RecyclerView recyclerSearchSuggestions;
    @NonNull
    public final SearchView viewSearchWidget;

    /**
     * A subclass supplies the three views from its bindings array in this order: container, list,
     * search view.
     */
    public SearchWidgetBinding(Object component, View root, int localFieldCount
            , ConstraintLayout containerSearchWidget, RecyclerView recyclerSearchSuggestions
            , SearchView viewSearchWidget) {
        super(component, root, localFieldCount);
        this.containerSearchWidget = containerSearchWidget;
        this.recyclerSearchSuggestions = recyclerSearchSuggestions;
        this.viewSearchWidget = viewSearchWidget;
    }
    @NonNull
    public static SearchWidgetBinding inflate(@NonNull LayoutInflater inflater) {
        // Ends in the component overload with no parent and attachToRoot false, so the caller
        // attaches the returned root.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SearchWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the view joins root at once; with false, root only provides
        // layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SearchWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot
            , @Nullable Object component) {
        return (SearchWidgetBinding)inflateInternal(inflater, R.layout.layout_search_widget, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static SearchWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and attachToRoot false: the returned root is detached until a caller adds it
        // somewhere.
        return (SearchWidgetBinding)ViewDataBinding.<SearchWidgetBinding>inflateInternal(inflater, R.layout.layout_search_widget, null, false, component);
    }

    public static SearchWidgetBinding bind(@NonNull View view) {
        // For a view already inflated from layout_search_widget; only the default component is
        // added.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SearchWidgetBinding bind(@NonNull View view, @Nullable Object component) {
        return (SearchWidgetBinding)bind(component, view, R.layout.layout_search_widget);
    }

}
