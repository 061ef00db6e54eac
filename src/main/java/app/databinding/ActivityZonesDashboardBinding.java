/*
 * Gives typed access to the views of the zones dashboard layout: toolbar buttons and title, a
 * search view, a container for the zones fragment, and a no-internet panel with its own label and
 * loading button. The static inflate and bind factories all lead to ViewDataBinding with the
 * dashboard layout id, using DataBindingUtil's default component unless one is given. The
 * constructor stores each view once, so the references stay fixed for the life of the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;
import com.norlenex.nubo.feature.search.SearchViewWithSuggestions;

public abstract class ActivityZonesDashboardBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnAccountSettings;

  @NonNull
  public final ImageView btnAddZone;

  @NonNull
  public final RelativeLayout containerNoInternetConnection;

  /**
   * The frame is only a host view; the fragment placed in it is managed elsewhere and is not bound
   * here.
   */
  @NonNull
  public final FrameLayout containerZonesFragment;

  @NonNull
  public final TextView labelToolbarTitle;

  @NonNull
  public final LoadingButtonView noInternetButton;

  @NonNull
  public final TextView noInternetLabel;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final SearchViewWithSuggestions viewSearch;

  /**
   * Subclasses must supply the nine views in this order once they have found them in the inflated
   * tree. The first three arguments go straight to ViewDataBinding.
   */
  public ActivityZonesDashboardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnAccountSettings, ImageView btnAddZone,
      RelativeLayout containerNoInternetConnection, FrameLayout containerZonesFragment,
      TextView labelToolbarTitle, LoadingButtonView noInternetButton, TextView noInternetLabel,
      RelativeLayout topLayout, SearchViewWithSuggestions viewSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAccountSettings = btnAccountSettings;
    this.btnAddZone = btnAddZone;
    this.containerNoInternetConnection = containerNoInternetConnection;
    this.containerZonesFragment = containerZonesFragment;
    this.labelToolbarTitle = labelToolbarTitle;
    this.noInternetButton = noInternetButton;
    this.noInternetLabel = noInternetLabel;
    this.topLayout = topLayout;
    this.viewSearch = viewSearch;
  }

  @NonNull
  public static ActivityZonesDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and forwards to the overload with no parent, so the result is
    // detached and ready to be set as content.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityZonesDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null parent only supplies layout parameters unless attachToRoot is true, in which case
    // the inflated root is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityZonesDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation and the choice of concrete class both go through inflateInternal, which keys on
    // the dashboard layout id.
    return ViewDataBinding.<ActivityZonesDashboardBinding>inflateInternal(inflater, R.layout.activity_zones_dashboard, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityZonesDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityZonesDashboardBinding>inflateInternal(inflater, R.layout.activity_zones_dashboard, null, false, component);
  }

  public static ActivityZonesDashboardBinding bind(@NonNull View view) {
    // Wraps an existing view with the default component. The view must have come from the
    // dashboard layout, or the cast in the next overload fails.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityZonesDashboardBinding bind(@NonNull View view, @Nullable Object component) {
    // bind looks the binding up by layout id and returns ViewDataBinding, hence the downcast.
    return (ActivityZonesDashboardBinding)bind(component, view, R.layout.activity_zones_dashboard);
  }
}
