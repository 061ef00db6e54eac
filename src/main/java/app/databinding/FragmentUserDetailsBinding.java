/*
 * Exposes the views of the user details form. Four of its rows are nested bindings of an included
 * layout, one is a settings button and one is a continue text view. The static factories inflate
 * or bind the user details layout through ViewDataBinding, using DataBindingUtil's default
 * component when none is given. The constructor fixes every field once, so the row bindings are
 * shared with whatever subclass created them.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.settings.SettingsButton;

public abstract class FragmentUserDetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnContinue;

  /**
   * The row is a binding for an included layout, not a view; reach its inner views through this
   * object.
   */
  @NonNull
  public final EditFieldBinding rowCompanyName;

  /**
   * Unlike the other rows, the country row is a single custom view rather than an included layout
   * binding.
   */
  @NonNull
  public final SettingsButton rowCountry;

  @NonNull
  public final EditFieldBinding rowFirstName;

  @NonNull
  public final EditFieldBinding rowLastName;

  @NonNull
  public final EditFieldBinding rowPhone;

  /**
   * The rows must arrive in this order. Any included-layout bindings among them are already built
   * by the subclass before this runs.
   */
  public FragmentUserDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnContinue, EditFieldBinding rowCompanyName, SettingsButton rowCountry,
      EditFieldBinding rowFirstName, EditFieldBinding rowLastName, EditFieldBinding rowPhone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinue = btnContinue;
    this.rowCompanyName = rowCompanyName;
    this.rowCountry = rowCountry;
    this.rowFirstName = rowFirstName;
    this.rowLastName = rowLastName;
    this.rowPhone = rowPhone;
  }

  @NonNull
  public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component and no parent, giving a detached view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the user details layout and constructs the binding class registered
    // for that id.
    return ViewDataBinding.<FragmentUserDetailsBinding>inflateInternal(inflater, R.layout.fragment_user_details, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentUserDetailsBinding>inflateInternal(inflater, R.layout.fragment_user_details, null, false, component);
  }

  public static FragmentUserDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // Succeeds only for the root of the user details layout, since bind resolves the class from
    // that layout id.
    return (FragmentUserDetailsBinding)bind(component, view, R.layout.fragment_user_details);
  }
}
