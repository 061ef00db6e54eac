/*
 * Gives the layout_bottom_corners layout a binding type with no view fields, so its only uses are
 * inflating or attaching to that layout and reaching the root through the base class. Inflate
 * overloads end in inflateInternal and bind overloads in the base bind lookup, both with
 * R.layout.layout_bottom_corners; overloads without a component fill in
 * DataBindingUtil.getDefaultComponent().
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

public abstract class LayoutBottomCornersBinding extends ViewDataBinding {
  /**
   * Passes everything through; this class stores nothing of its own.
   */
  public LayoutBottomCornersBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutBottomCornersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutBottomCornersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutBottomCornersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.layout_bottom_corners under the given root and returns the
    // binding created for it.
    return ViewDataBinding.<LayoutBottomCornersBinding>inflateInternal(inflater, R.layout.layout_bottom_corners, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LayoutBottomCornersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutBottomCornersBinding>inflateInternal(inflater, R.layout.layout_bottom_corners, null, false, component);
  }

  public static LayoutBottomCornersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutBottomCornersBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from layout_bottom_corners.
    return (LayoutBottomCornersBinding)bind(component, view, R.layout.layout_bottom_corners);
  }
}
