/*
 * Gives one Wi-Fi network entry typed access to its check, encryption and strength icons and its
 * name text. It also provides the static factories for R.layout.item_wifi_network. The
 * non-deprecated inflate and bind overloads supply DataBindingUtil's default component and forward
 * to the deprecated overloads that take a component, which call the ViewDataBinding helpers.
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

public abstract class ItemWifiNetworkBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icWifiNetworkCheck;

  @NonNull
  public final ImageView icWifiNetworkEncryption;

  @NonNull
  public final ImageView icWifiNetworkStrength;

  @NonNull
  public final TextView textWifiNetworkName;

  /**
   * Stores the four views in the order given. The subclass that maps the layout decides which view
   * goes to which parameter.
   */
  public ItemWifiNetworkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icWifiNetworkCheck, ImageView icWifiNetworkEncryption,
      ImageView icWifiNetworkStrength, TextView textWifiNetworkName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icWifiNetworkCheck = icWifiNetworkCheck;
    this.icWifiNetworkEncryption = icWifiNetworkEncryption;
    this.icWifiNetworkStrength = icWifiNetworkStrength;
    this.textWifiNetworkName = textWifiNetworkName;
  }

  @NonNull
  public static ItemWifiNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemWifiNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing a parent with attachToRoot false gives the inflated root the parent's layout params
    // without adding it to the parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemWifiNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_wifi_network, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemWifiNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and attachToRoot false.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_wifi_network, null, false, component);
  }

  public static ItemWifiNetworkBinding bind(@NonNull View view) {
    // Uses the default component so callers holding an inflated view need not supply one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemWifiNetworkBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to a view that is already inflated rather than creating one, and casts the result to
    // this type.
    return (ItemWifiNetworkBinding)ViewDataBinding.bind(component, view, R.layout.item_wifi_network);
  }
}
