/*
 * Gives typed access to the views of the fragment_settings layout, including a nested binding for
 * an included offline indicator. Static factories inflate or bind that layout through
 * ViewDataBinding. The overloads without a component add DataBindingUtil's default component and
 * forward. The abstract class only stores what a concrete subclass passes to its constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.widgets.LightColorEditText;

public abstract class FragmentSettingsBinding extends ViewDataBinding {
  /**
   * A binding object rather than a view, so the indicator's own views are reached through it and
   * not through this class.
   */
  @NonNull
  public final LayoutOfflineIndicatorBinding offlineIndicator;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageView zoneImageView;

  @NonNull
  public final TextInputLayout zoneNameInputLayout;

  @NonNull
  public final LightColorEditText zoneNameView;

  /**
   * Subclasses supply views positionally in this order. The leading three arguments go unchanged
   * to the ViewDataBinding constructor.
   */
  public FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutOfflineIndicatorBinding offlineIndicator, RecyclerView recyclerView,
      ScrollView scrollView, ImageView zoneImageView, TextInputLayout zoneNameInputLayout,
      LightColorEditText zoneNameView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.offlineIndicator = offlineIndicator;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.zoneImageView = zoneImageView;
    this.zoneNameInputLayout = zoneNameInputLayout;
    this.zoneNameView = zoneNameView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Adds the default component, so both inflate overloads end in the same inflateInternal call.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false return the tree detached from any parent.
    return (FragmentSettingsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent and attach flag; only the component is filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true and root is non-null, the tree is added to root during inflation.
    return (FragmentSettingsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  public static FragmentSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated fragment_settings tree without inflating anything new.
    return (FragmentSettingsBinding)ViewDataBinding.bind(component, view, R.layout.fragment_settings);
  }
}
