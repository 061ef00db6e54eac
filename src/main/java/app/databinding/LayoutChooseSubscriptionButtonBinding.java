/*
 * Binding for R.layout.layout_choose_subscription_button that exposes no view fields, so callers
 * reach the layout only through the root view held by ViewDataBinding. The static factories bind
 * an inflated tree or inflate the layout, passing DataBindingUtil.getDefaultComponent() unless a
 * component is supplied.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public abstract class LayoutChooseSubscriptionButtonBinding extends ViewDataBinding {
  /**
   * Only forwards to the base class, as there are no view references to store.
   */
  public LayoutChooseSubscriptionButtonBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public static LayoutChooseSubscriptionButtonBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutChooseSubscriptionButtonBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the library mapping this layout id to this binding type.
    return (LayoutChooseSubscriptionButtonBinding)ViewDataBinding.bind(component, view, R.layout.layout_choose_subscription_button);
  }

  @NonNull
  public static LayoutChooseSubscriptionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null root and no attachment, so the caller adds the view to a container
    // itself.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutChooseSubscriptionButtonBinding inflateWithRoot(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies parent layout params, and attachToRoot decides whether the view is added to it
    // right away.
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutChooseSubscriptionButtonBinding inflateWithRootAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (LayoutChooseSubscriptionButtonBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_choose_subscription_button, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutChooseSubscriptionButtonBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return (LayoutChooseSubscriptionButtonBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_choose_subscription_button, null, false, component);
  }
}
