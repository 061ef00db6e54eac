/*
 * Binding for the layout_purple_corners layout that exposes no child views, only the root held by
 * ViewDataBinding. Static bind and inflate overloads add DataBindingUtil's default component where
 * none is given. They then reach ViewDataBinding's bind or inflateInternal with
 * R.layout.layout_purple_corners.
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

public abstract class LayoutPurpleCornersBinding extends ViewDataBinding {
  /**
   * Nothing is stored here; all state lives in ViewDataBinding, which gets the component, root and
   * observable field count.
   */
  public LayoutPurpleCornersBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public static LayoutPurpleCornersBinding bind(@NonNull View view) {
    // Wraps an existing view inflated from layout_purple_corners; the root is then available
    // through the base class.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object.
   */
  @Deprecated
  public static LayoutPurpleCornersBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (LayoutPurpleCornersBinding)bind(bindingComponent, view, R.layout.layout_purple_corners);
  }

  @NonNull
  public static LayoutPurpleCornersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with root null and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutPurpleCornersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object.
   */
  @Deprecated
  @NonNull
  public static LayoutPurpleCornersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Every inflate path ends here or in the overload below, with the same layout id and cast.
    return (LayoutPurpleCornersBinding)inflateInternal(inflater, R.layout.layout_purple_corners, root, attachToRoot, bindingComponent);
  }

  /**
   * This method receives DataBindingComponent instance as type, Object.
   */
  @Deprecated
  @NonNull
  public static LayoutPurpleCornersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (LayoutPurpleCornersBinding)inflateInternal(inflater, R.layout.layout_purple_corners, null, false, bindingComponent);
  }
}
