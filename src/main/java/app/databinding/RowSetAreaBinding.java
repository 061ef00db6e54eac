/*
 * Holds the three views of the row_set_area layout, two ImageViews and a message TextView, as
 * public final fields. Its inflate and bind overloads all target R.layout.row_set_area, and those
 * without a component use DataBindingUtil.getDefaultComponent().
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public abstract class RowSetAreaBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconAddNew;

  @NonNull
  public final ImageView iconArrow;

  @NonNull
  public final TextView textMessage;

  /**
   * Parameter names icAddNew and icArrow differ from the fields they fill, iconAddNew and
   * iconArrow; since both are ImageViews, a subclass must pass the add-new view first and the
   * arrow second or the two are silently swapped.
   */
  public RowSetAreaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icAddNew, ImageView icArrow, TextView textMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconAddNew = icAddNew;
    this.iconArrow = icArrow;
    this.textMessage = textMessage;
  }

  /**
   * Inflates with no parent and the default component.
   */
  @NonNull
  public static RowSetAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Root supplies LayoutParams; attachToRoot decides whether the row is also added to it.
   */
  @NonNull
  public static RowSetAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowSetAreaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.row_set_area and returns the binding created for it.
    return ViewDataBinding.<RowSetAreaBinding>inflateInternal(inflater, R.layout.row_set_area, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static RowSetAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same inflation with a null root and no attaching.
    return ViewDataBinding.<RowSetAreaBinding>inflateInternal(inflater, R.layout.row_set_area, null, false, component);
  }

  /**
   * Wraps an already inflated row view using the default component.
   */
  public static RowSetAreaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only for a view inflated from row_set_area, since the lookup is keyed by that
   * layout id.
   */
  @Deprecated
  public static RowSetAreaBinding bind(@NonNull View view, @Nullable Object component) {
    return (RowSetAreaBinding)bind(component, view, R.layout.row_set_area);
  }
}
