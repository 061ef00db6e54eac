/*
 * Holds an ImageView and a TextView from R.layout.row_settings_arm_mode, and creates itself by
 * binding an already inflated row or by inflating that layout. All factories go through
 * ViewDataBinding, with the default component unless one is passed. The layout id used by every
 * factory differs from the class name.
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

public abstract class RowSettingsZaltaRioBinding extends ViewDataBinding {
  @NonNull
  public final ImageView zaltaRioArrow;

  @NonNull
  public final TextView zaltaRioNameText;

  /**
   * A subclass passes both views; they are final and cannot be replaced later.
   */
  public RowSettingsZaltaRioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView zaltaRioArrow, TextView zaltaRioNameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.zaltaRioArrow = zaltaRioArrow;
    this.zaltaRioNameText = zaltaRioNameText;
  }

  /**
   * Expects a view inflated from R.layout.row_settings_arm_mode, since the result is cast to this
   * type.
   */
  public static RowSettingsZaltaRioBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowSettingsZaltaRioBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (RowSettingsZaltaRioBinding)ViewDataBinding.bind(component, view, R.layout.row_settings_arm_mode);
  }

  @NonNull
  public static RowSettingsZaltaRioBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row comes back detached and without parent layout params.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowSettingsZaltaRioBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the eventual parent as root gives the row matching layout params; attachToRoot
    // decides whether it is added at once.
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowSettingsZaltaRioBinding inflateWithRootAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (RowSettingsZaltaRioBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_settings_arm_mode, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static RowSettingsZaltaRioBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (RowSettingsZaltaRioBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_settings_arm_mode, null, false, component);
  }
}
