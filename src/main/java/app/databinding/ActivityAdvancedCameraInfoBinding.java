/*
 * Gives typed access to the views of the activity_advanced_camera_info layout: two dividers, a
 * toolbar guideline, back arrow and title, and six SettingsButton rows for brand, type, MAC, IP,
 * username and password. The constructor only stores views that a subclass has already found. The
 * static bind and inflate methods create a binding for that layout or attach one to an existing
 * view. Each short overload fills in DataBindingUtil's default component and forwards to a longer
 * one, so every path ends in the library's bind or inflateInternal with this layout's id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.settings.SettingsButton;

public abstract class ActivityAdvancedCameraInfoBinding extends ViewDataBinding {
  @NonNull
  public final View dividerPassword;

  @NonNull
  public final View dividerUsername;

  @NonNull
  public final Guideline guidelineToolbar;

  @NonNull
  public final ImageView icBackArrow;

  @NonNull
  public final SettingsButton rowBrand;

  @NonNull
  public final SettingsButton rowIp;

  @NonNull
  public final SettingsButton rowMac;

  @NonNull
  public final SettingsButton rowPassword;

  @NonNull
  public final SettingsButton rowType;

  @NonNull
  public final SettingsButton rowUsername;

  @NonNull
  public final TextView textToolbarTitle;

  /**
   * Takes views a subclass has already located and stores each in its public final field.
   * _localFieldCount is passed up unchanged and tells the base class how many observed local
   * fields it tracks.
   */
  public ActivityAdvancedCameraInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View dividerPassword, View dividerUsername, Guideline guidelineToolbar,
      ImageView icBackArrow, SettingsButton rowBrand, SettingsButton rowIp,
      SettingsButton rowMac, SettingsButton rowPassword, SettingsButton rowType,
      SettingsButton rowUsername, TextView textToolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dividerPassword = dividerPassword;
    this.dividerUsername = dividerUsername;
    this.guidelineToolbar = guidelineToolbar;
    this.icBackArrow = icBackArrow;
    this.rowBrand = rowBrand;
    this.rowIp = rowIp;
    this.rowMac = rowMac;
    this.rowPassword = rowPassword;
    this.rowType = rowType;
    this.rowUsername = rowUsername;
    this.textToolbarTitle = textToolbarTitle;
  }

  public static ActivityAdvancedCameraInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAdvancedCameraInfoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from activity_advanced_camera_info.
    return (ActivityAdvancedCameraInfoBinding)bind(component, view, R.layout.activity_advanced_camera_info);
  }

  @NonNull
  public static ActivityAdvancedCameraInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAdvancedCameraInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Callers that give no component get DataBindingUtil's default one, which the longer overload
    // then receives.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAdvancedCameraInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated layout is added to root. With false, root only supplies
    // layout parameters and may be null.
    return (ActivityAdvancedCameraInfoBinding)inflateInternal(inflater, R.layout.activity_advanced_camera_info, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityAdvancedCameraInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the result is detached and has no parent
    // layout parameters; the caller must add it to a hierarchy.
    return (ActivityAdvancedCameraInfoBinding)inflateInternal(inflater, R.layout.activity_advanced_camera_info, null, false, component);
  }
}
