/*
 * Gives typed access to a Button, a RecyclerView and a SearchViewWithSuggestions from the
 * fragment_wizard_select_cameras layout, plus static factories that inflate the layout or bind to
 * an existing copy of it. Overloads without a component argument pass DataBindingUtil's default
 * component to deprecated overloads. Those hand the layout id to ViewDataBinding and cast the
 * result, and a subclass supplies the views through the constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.search.SearchViewWithSuggestions;

/**
 * Fields are public and final, so callers read the views directly without looking them up by id.
 */
public abstract class FragmentWizardSelectCamerasBinding extends ViewDataBinding {
    @NonNull
    public final Button btnNext;

    @NonNull
    public final RecyclerView recyclerCamerasToSelect;

    @NonNull
    public final SearchViewWithSuggestions viewSearch;

    /**
     * localFieldCount goes unchanged to ViewDataBinding, which sizes its observable-field tracking
     * from it.
     */
    public FragmentWizardSelectCamerasBinding(Object component, View root, int localFieldCount, Button btnNext, RecyclerView recyclerCamerasToSelect, SearchViewWithSuggestions viewSearch) {
        super(component, root, localFieldCount);
        this.btnNext = btnNext;
        this.recyclerCamerasToSelect = recyclerCamerasToSelect;
        this.viewSearch = viewSearch;
    }

    @NonNull
    public static FragmentWizardSelectCamerasBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation: the overload reached here passes a null parent and attachToRoot
        // false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    public static FragmentWizardSelectCamerasBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ((FragmentWizardSelectCamerasBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_wizard_select_cameras, null, false, component));
    }

    @NonNull
    public static FragmentWizardSelectCamerasBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // For a fragment, pass its container with attachToRoot false, since the fragment adds the
        // returned root itself.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @Deprecated
    @NonNull
    public static FragmentWizardSelectCamerasBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ((FragmentWizardSelectCamerasBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_wizard_select_cameras, root, attachToRoot, component));
    }

    public static FragmentWizardSelectCamerasBinding bind(@NonNull View view) {
        // Use this on a view already inflated from fragment_wizard_select_cameras.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @Deprecated
    public static FragmentWizardSelectCamerasBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast assumes that the binding ViewDataBinding produces for this layout id extends
        // this class.
        return ((FragmentWizardSelectCamerasBinding)bind(component, view, R.layout.fragment_wizard_select_cameras));
    }
}
