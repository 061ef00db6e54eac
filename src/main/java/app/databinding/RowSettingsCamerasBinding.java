/*
 * Exposes the four views of the row_settings_cameras layout as typed fields: the camera image,
 * name, notification icon and arrow. Its static factories all end in ViewDataBinding.bind or
 * inflateInternal with that layout id and cast the result to this type. The shortcut forms supply
 * DataBindingUtil.getDefaultComponent(). The constructor keeps only what it is given, so the
 * subclass decides which inflated view fills each field.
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.norlenex.nubo.R;

/**
 * Abstract holder of the row's view fields and factories; RowSettingsCamerasBindingImpl provides
 * the views and the binding cycle.
 */
public abstract class RowSettingsCamerasBinding extends ViewDataBinding {
  @NonNull
  public final ImageView rowCameraArrow;

  @NonNull
  public final RoundedImageView rowCameraImage;

  @NonNull
  public final TextView rowCameraName;

  @NonNull
  public final ImageView rowCameraNotification;

  public RowSettingsCamerasBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView rowCameraArrow, RoundedImageView rowCameraImage, TextView rowCameraName,
      ImageView rowCameraNotification) {
    // RowSettingsCamerasBindingImpl passes 0 observed fields because the row binds no variables.
    super(_bindingComponent, _root, _localFieldCount);
    this.rowCameraArrow = rowCameraArrow;
    this.rowCameraImage = rowCameraImage;
    this.rowCameraName = rowCameraName;
    this.rowCameraNotification = rowCameraNotification;
  }

  /**
   * Binds to a row view already inflated from row_settings_cameras, using the default component.
   */
  public static RowSettingsCamerasBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowSettingsCamerasBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the row binding, and the cast narrows the result to this type.
    return (RowSettingsCamerasBinding)ViewDataBinding.bind(component, view, R.layout.row_settings_cameras);
  }

  @NonNull
  public static RowSettingsCamerasBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and attachToRoot false. A list adapter or caller must add
    // the returned root itself.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowSettingsCamerasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the row is added to root; with false, root only supplies layout
    // parameters, which suits list rows that are attached later.
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowSettingsCamerasBinding inflateWithRootAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (RowSettingsCamerasBinding)ViewDataBinding.<RowSettingsCamerasBinding>inflateInternal(inflater, R.layout.row_settings_cameras, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static RowSettingsCamerasBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (RowSettingsCamerasBinding)ViewDataBinding.<RowSettingsCamerasBinding>inflateInternal(inflater, R.layout.row_settings_cameras, null, false, component);
  }
}
