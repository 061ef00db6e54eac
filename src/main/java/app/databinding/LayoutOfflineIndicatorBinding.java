/*
 * Abstract binding for the offline indicator layout, holding its root RelativeLayout, its message
 * text and its icon. The static bind and inflate entry points resolve layout_offline_indicator
 * through the data binding library and cast the result back to this type.
 * ActivityCameraSettingsBinding reaches these views through its offlineContainer field.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public abstract class LayoutOfflineIndicatorBinding extends ViewDataBinding {

  @NonNull
  public final RelativeLayout noInternetRoot;

  @NonNull
  public final TextView noInternetText;

  @NonNull
  public final ImageView offlineIcon;

  /**
   * The parameter names carry layout prefixes while the field names are shorter. The assignments
   * below pair each parameter with its field by position, so a reordered signature must be matched
   * here.
   */
  public LayoutOfflineIndicatorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout layoutNoInternetConnectionRoot,
      TextView layoutNoInternetConnectionText, ImageView layoutOfflineNoInternetIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noInternetRoot = layoutNoInternetConnectionRoot;
    this.noInternetText = layoutNoInternetConnectionText;
    this.offlineIcon = layoutOfflineNoInternetIcon;
  }

  public static LayoutOfflineIndicatorBinding bind(@NonNull View view) {
    // Binds an existing view with the default component from DataBindingUtil.
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutOfflineIndicatorBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the binding created for layout_offline_indicator being of this type.
    return (LayoutOfflineIndicatorBinding)bind(component, view, R.layout.layout_offline_indicator);
  }

  @NonNull
  public static LayoutOfflineIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutOfflineIndicatorBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards root and attachToRoot unchanged. With attachToRoot true, the banner is added to
    // root.
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutOfflineIndicatorBinding inflateWithRootAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (LayoutOfflineIndicatorBinding)inflateInternal(inflater, R.layout.layout_offline_indicator, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutOfflineIndicatorBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // The root is null and attachToRoot is false, so the banner comes back detached, as with
    // inflate.
    return (LayoutOfflineIndicatorBinding)inflateInternal(inflater, R.layout.layout_offline_indicator, null, false, component);
  }
}
