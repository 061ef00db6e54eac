/*
 * Gives typed access to a settings row whose one exposed view is a SwitchCompat for the
 * camera-enabled setting. The constructor stores the switch found by a subclass. The bind and
 * inflate overloads reach the library's bind or inflateInternal with the
 * row_settings_camera_enabled layout id, filling in DataBindingUtil's default component when none
 * is given.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public abstract class RowSettingsCameraEnabledBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat switchCameraEnabled;

  /**
   * The switch is the only field; the row's root is reached through the base class rather than
   * stored here.
   */
  public RowSettingsCameraEnabledBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat switchCameraEnabled) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchCameraEnabled = switchCameraEnabled;
  }

  public static RowSettingsCameraEnabledBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowSettingsCameraEnabledBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from row_settings_camera_enabled.
    return (RowSettingsCameraEnabledBinding)bind(component, view, R.layout.row_settings_camera_enabled);
  }

  @NonNull
  public static RowSettingsCameraEnabledBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowSettingsCameraEnabledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the row is added to root; otherwise root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowSettingsCameraEnabledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (RowSettingsCameraEnabledBinding)inflateInternal(inflater, R.layout.row_settings_camera_enabled, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static RowSettingsCameraEnabledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the returned row must be added to a hierarchy by the caller.
    return (RowSettingsCameraEnabledBinding)inflateInternal(inflater, R.layout.row_settings_camera_enabled, null, false, component);
  }
}
