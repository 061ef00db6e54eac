/*
 * Holds typed references to three views of R.layout.fragment_dashboard: offlineLayout, a
 * RecyclerView and the root ConstraintLayout. It creates itself by binding an inflated view tree
 * or inflating the layout through ViewDataBinding, with the default component unless one is given.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;

public abstract class FragmentDashboardBinding extends ViewDataBinding {
  @NonNull
  public final View offlineLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Called by a subclass with the three views; the base constructor runs first with the component,
   * root and local field count.
   */
  public FragmentDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View offlineLayout, RecyclerView recyclerView, ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.offlineLayout = offlineLayout;
    this.recyclerView = recyclerView;
    this.rootLayout = rootLayout;
  }

  public static FragmentDashboardBinding bind(@NonNull View view) {
    // Expects a view inflated from R.layout.fragment_dashboard, as the result is cast to this
    // type.
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDashboardBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (FragmentDashboardBinding)ViewDataBinding.bind(component, view, R.layout.fragment_dashboard);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without parent layout params.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDashboardBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes root and attachToRoot through, so the caller controls parent layout params and
    // attachment.
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDashboardBinding inflateWithRootAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (FragmentDashboardBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_dashboard, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentDashboardBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentDashboardBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_dashboard, null, false, component);
  }
}
