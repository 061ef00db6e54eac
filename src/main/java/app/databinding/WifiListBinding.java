/*
 * Exposes the views of the activity_wifi_list layout as typed fields: the toolbar with its title
 * and back arrow, the enable switch, the pull-to-refresh container, the network list, labels, a
 * message text and a loading icon. The current-network row is an included layout and is held as
 * the nested ItemWifiNetworkBinding, not as a View. Every static factory ends in
 * ViewDataBinding.bind or inflateInternal with activity_wifi_list and casts back to this type, and
 * the shortcut forms use DataBindingUtil.getDefaultComponent().
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.customview.PullDownRelativeLayout;

public abstract class WifiListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icBackArrow;

  @NonNull
  public final ImageView icLoading;

  @NonNull
  public final PullDownRelativeLayout layoutPullDownToRefresh;

  @NonNull
  public final RecyclerView recyclerNetworks;

  /**
   * This is the binding of the included item layout, so its own views are reached through this
   * object's fields.
   */
  @NonNull
  public final ItemWifiNetworkBinding rowCurrentNetwork;

  @NonNull
  public final SwitchCompat switchEnable;

  @NonNull
  public final TextView textChooseNetworkLabel;

  @NonNull
  public final TextView textCurrentNetworkLabel;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final TextView toolbarTitle;

  public WifiListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icBackArrow, ImageView icLoading, PullDownRelativeLayout layoutPullDownToRefresh,
      RecyclerView recyclerNetworks, ItemWifiNetworkBinding rowCurrentNetwork,
      SwitchCompat switchEnable, TextView textChooseNetworkLabel,
      TextView textCurrentNetworkLabel, TextView textMessage, ConstraintLayout toolbar,
      TextView toolbarTitle) {
    // _localFieldCount is the number of observed fields the superclass tracks. An included binding
    // is typically one of them.
    super(_bindingComponent, _root, _localFieldCount);
    this.icBackArrow = icBackArrow;
    this.icLoading = icLoading;
    this.layoutPullDownToRefresh = layoutPullDownToRefresh;
    this.recyclerNetworks = recyclerNetworks;
    this.rowCurrentNetwork = rowCurrentNetwork;
    this.switchEnable = switchEnable;
    this.textChooseNetworkLabel = textChooseNetworkLabel;
    this.textCurrentNetworkLabel = textCurrentNetworkLabel;
    this.textMessage = textMessage;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * Binds to a view already inflated from activity_wifi_list, using the default component.
   */
  public static WifiListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WifiListBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding for activity_wifi_list, and the cast narrows the result to
    // this type.
    return (WifiListBinding)ViewDataBinding.bind(component, view, R.layout.activity_wifi_list);
  }

  @NonNull
  public static WifiListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller attaches the returned root,
    // for example as the activity's content.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WifiListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the tree is added to root; otherwise root only supplies layout
    // parameters.
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WifiListBinding inflateWithRootAndComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (WifiListBinding)ViewDataBinding.<WifiListBinding>inflateInternal(inflater, R.layout.activity_wifi_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static WifiListBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (WifiListBinding)ViewDataBinding.<WifiListBinding>inflateInternal(inflater, R.layout.activity_wifi_list, null, false, component);
  }
}
