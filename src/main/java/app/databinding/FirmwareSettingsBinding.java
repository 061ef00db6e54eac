/*
 * Holds typed references to the views of the activity_firmware_settings layout: a toolbar with
 * back arrow and title, rows for the current and new firmware, an install row with icons, and a
 * status row with progress and power-warning text. Static bind and inflate overloads build a
 * binding for that layout. The short overloads supply DataBindingUtil's default component and
 * delegate to the deprecated ones. Those call ViewDataBinding's bind or inflateInternal with
 * R.layout.activity_firmware_settings. The constructor only forwards component, root and field
 * count to ViewDataBinding and stores the views it receives.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.settings.SettingsButton;

public abstract class FirmwareSettingsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout containerNewFirmware;

  @NonNull
  public final ImageView icArrow;

  @NonNull
  public final ImageView icBackArrow;

  @NonNull
  public final ImageView icInstall;

  /**
   * SettingsButton is an app view type, so this field and rowNewFirmware give the screen's own row
   * widget rather than a plain platform view.
   */
  @NonNull
  public final SettingsButton rowCurrentFirmware;

  @NonNull
  public final ConstraintLayout rowFirmwareStatus;

  @NonNull
  public final ConstraintLayout rowInstallFirmware;

  @NonNull
  public final SettingsButton rowNewFirmware;

  @NonNull
  public final TextView textCurrentFirmwareTitle;

  @NonNull
  public final TextView textInstall;

  @NonNull
  public final TextView textNewFirmwareTitle;

  @NonNull
  public final TextView textPowerWarning;

  @NonNull
  public final TextView textProgress;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView textToolbarTitle;

  @NonNull
  public final ConstraintLayout toolbar;

  /**
   * Parameters come in alphabetical order of field name, not in layout order; whatever constructs
   * this class must pass each view in the matching position, because every parameter is a plain
   * view type and a swap would not fail to compile.
   */
  public FirmwareSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout containerNewFirmware, ImageView icArrow, ImageView icBackArrow,
      ImageView icInstall, SettingsButton rowCurrentFirmware, ConstraintLayout rowFirmwareStatus,
      ConstraintLayout rowInstallFirmware, SettingsButton rowNewFirmware,
      TextView textCurrentFirmwareTitle, TextView textInstall, TextView textNewFirmwareTitle,
      TextView textPowerWarning, TextView textProgress, TextView textStatus, TextView textToolbarTitle,
      ConstraintLayout toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerNewFirmware = containerNewFirmware;
    this.icArrow = icArrow;
    this.icBackArrow = icBackArrow;
    this.icInstall = icInstall;
    this.rowCurrentFirmware = rowCurrentFirmware;
    this.rowFirmwareStatus = rowFirmwareStatus;
    this.rowInstallFirmware = rowInstallFirmware;
    this.rowNewFirmware = rowNewFirmware;
    this.textCurrentFirmwareTitle = textCurrentFirmwareTitle;
    this.textInstall = textInstall;
    this.textNewFirmwareTitle = textNewFirmwareTitle;
    this.textPowerWarning = textPowerWarning;
    this.textProgress = textProgress;
    this.textStatus = textStatus;
    this.textToolbarTitle = textToolbarTitle;
    this.toolbar = toolbar;
  }

  /**
   * Wraps a view that was already inflated from activity_firmware_settings instead of inflating a
   * new one.
   */
  public static FirmwareSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object.
   */
  @Deprecated
  public static FirmwareSettingsBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast depends on R.layout.activity_firmware_settings mapping to a FirmwareSettingsBinding
    // subtype.
    return (FirmwareSettingsBinding)bind(bindingComponent, view, R.layout.activity_firmware_settings);
  }

  @NonNull
  public static FirmwareSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the chain inflates with root null and attachToRoot false, leaving the view
    // detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FirmwareSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing attachToRoot false with a non-null root uses root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object.
   */
  @Deprecated
  @NonNull
  public static FirmwareSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Every inflate overload ends here or in the one below, so the layout id appears in just these
    // calls and in the bind overload.
    return (FirmwareSettingsBinding)inflateInternal(inflater, R.layout.activity_firmware_settings, root, attachToRoot, bindingComponent);
  }

  /**
   * This method receives DataBindingComponent instance as type, Object.
   */
  @Deprecated
  @NonNull
  public static FirmwareSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (FirmwareSettingsBinding)inflateInternal(inflater, R.layout.activity_firmware_settings, null, false, bindingComponent);
  }
}
