/*
 * Exposes ten views of the activity_zone_settings_new_camera layout as final fields, including a
 * LoadingButtonView. It provides static inflate and bind factories, and each one ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id. The overloads
 * without a component fetch DataBindingUtil's default component and forward to the deprecated
 * overloads that take one. A concrete subclass fills the fields through the constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;

public abstract class ActivityZoneSettingsNewCameraBinding extends ViewDataBinding {
  @NonNull
  public final LoadingButtonView btnAddNew;

  @NonNull
  public final ImageView btnToolbarBack;

  @NonNull
  public final RelativeLayout buttonSelectExisting;

  @NonNull
  public final View footer;

  @NonNull
  public final ImageView imageNewCamera;

  @NonNull
  public final TextView textFooterTitle;

  @NonNull
  public final TextView textSelectExisting;

  @NonNull
  public final TextView textToolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View underlineSelectExisting;

  /**
   * Subclasses pass views positionally in this order, so adding or reordering a parameter means
   * changing every caller. The first three arguments are handed unchanged to ViewDataBinding.
   */
  public ActivityZoneSettingsNewCameraBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LoadingButtonView btnAddNew, ImageView btnToolbarBack,
      RelativeLayout buttonSelectExisting, View footer, ImageView imageNewCamera,
      TextView textFooterTitle, TextView textSelectExisting, TextView textToolbarTitle,
      Toolbar toolbar, View underlineSelectExisting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddNew = btnAddNew;
    this.btnToolbarBack = btnToolbarBack;
    this.buttonSelectExisting = buttonSelectExisting;
    this.footer = footer;
    this.imageNewCamera = imageNewCamera;
    this.textFooterTitle = textFooterTitle;
    this.textSelectExisting = textSelectExisting;
    this.textToolbarTitle = textToolbarTitle;
    this.toolbar = toolbar;
    this.underlineSelectExisting = underlineSelectExisting;
  }

  @NonNull
  public static ActivityZoneSettingsNewCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Fetches the default component so this overload shares the one inflation path with the
    // component-taking version.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityZoneSettingsNewCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root is returned detached and its layout_
    // attributes are not applied against any parent.
    return (ActivityZoneSettingsNewCameraBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_zone_settings_new_camera, null, false, component);
  }

  @NonNull
  public static ActivityZoneSettingsNewCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent and attach flag and only adds the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityZoneSettingsNewCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If root is non-null and attachToRoot is true, the inflated views are added to root before
    // this returns.
    return (ActivityZoneSettingsNewCameraBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_zone_settings_new_camera, root, attachToRoot, component);
  }

  public static ActivityZoneSettingsNewCameraBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityZoneSettingsNewCameraBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds views that already exist instead of inflating; the view must belong to
    // activity_zone_settings_new_camera for the cast to make sense.
    return (ActivityZoneSettingsNewCameraBinding)ViewDataBinding.bind(component, view, R.layout.activity_zone_settings_new_camera);
  }
}
