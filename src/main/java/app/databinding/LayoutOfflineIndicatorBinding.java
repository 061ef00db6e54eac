package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

/**
 * Base for the layout_offline_indicator layout. The view fields are final and set once, in the
 * constructor.
 */
public abstract class LayoutOfflineIndicatorBinding extends ViewDataBinding {

  @b.b.h0
  public final RelativeLayout noInternetRoot;

  @b.b.h0
  public final TextView noInternetText;

  @b.b.h0
  public final ImageView offlineIcon;

  /**
   * Parameter names differ from the field names they fill. The mapping is by position only, so
   * root, text and icon must arrive in this order.
   */
  public LayoutOfflineIndicatorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout layoutNoInternetConnectionRoot,
      TextView layoutNoInternetConnectionText, ImageView layoutOfflineNoInternetIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noInternetRoot = layoutNoInternetConnectionRoot;
    this.noInternetText = layoutNoInternetConnectionText;
    this.offlineIcon = layoutOfflineNoInternetIcon;
  }

  public static LayoutOfflineIndicatorBinding bind(@b.b.h0 View view) {
    return bindWithComponent(view, b.m.l_2.i());
  }

  @Deprecated
  public static LayoutOfflineIndicatorBinding bindWithComponent(@b.b.h0 View view,
      @b.b.i0 Object component) {
    // The cast assumes the view was inflated from layout_offline_indicator. A binding of any other
    // type fails here with a ClassCastException.
    return (LayoutOfflineIndicatorBinding)bind(component, view, R.layout.layout_offline_indicator);
  }

  @b.b.h0
  public static LayoutOfflineIndicatorBinding inflate(@b.b.h0 LayoutInflater inflater) {
    return inflateWithComponent(inflater, b.m.l_2.i());
  }

  @b.b.h0
  public static LayoutOfflineIndicatorBinding inflateWithRoot(@b.b.h0 LayoutInflater inflater,
      @b.b.i0 ViewGroup root, boolean attachToRoot) {
    return inflateWithRootAndComponent(inflater, root, attachToRoot, b.m.l_2.i());
  }

  @Deprecated
  @b.b.h0
  public static LayoutOfflineIndicatorBinding inflateWithRootAndComponent(
      @b.b.h0 LayoutInflater inflater, @b.b.i0 ViewGroup root, boolean attachToRoot,
      @b.b.i0 Object component) {
    return (LayoutOfflineIndicatorBinding)inflate(inflater, R.layout.layout_offline_indicator, root, attachToRoot, component);
  }

  @Deprecated
  @b.b.h0
  public static LayoutOfflineIndicatorBinding inflateWithComponent(
      @b.b.h0 LayoutInflater inflater, @b.b.i0 Object component) {
    return (LayoutOfflineIndicatorBinding)inflate(inflater, R.layout.layout_offline_indicator, null, false, component);
  }
}
