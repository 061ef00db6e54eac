/*
 * Abstract binding for the new-password layout, exposing a continue button, a warning text and two
 * included edit-field rows. The static bind and inflate entry points pass fragment_new_password to
 * the data binding library and cast the result back to this type. FragmentChangePasswordBinding is
 * one concrete subclass that supplies the views and the binding logic.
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

public abstract class FragmentNewPasswordBinding extends ViewDataBinding {

  @NonNull
  public final TextView btnContinue;

  /**
   * The included rows are bindings, not views, so their inner views are reached through
   * EditFieldBinding.
   */
  @NonNull
  public final EditFieldBinding rowConfirmPassword;

  @NonNull
  public final EditFieldBinding rowNewPassword;

  @NonNull
  public final TextView textLogoutWarning;

  /**
   * The constructor only stores the references, and every rebind behaviour lives in subclasses.
   */
  public FragmentNewPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnContinue, EditFieldBinding rowConfirmPassword, EditFieldBinding rowNewPassword,
      TextView textLogoutWarning) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinue = btnContinue;
    this.rowConfirmPassword = rowConfirmPassword;
    this.rowNewPassword = rowNewPassword;
    this.textLogoutWarning = textLogoutWarning;
  }

  /**
   * Uses the default component from DataBindingUtil for an already inflated view.
   */
  public static FragmentNewPasswordBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewPasswordBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the binding created for fragment_new_password is this type.
    return (FragmentNewPasswordBinding)bind(component, view, R.layout.fragment_new_password);
  }

  @NonNull
  public static FragmentNewPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentNewPasswordBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and forwards root and attachToRoot unchanged.
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNewPasswordBinding inflateWithRootAndComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (FragmentNewPasswordBinding)inflateInternal(inflater, R.layout.fragment_new_password, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentNewPasswordBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null root and attachToRoot set to false, the result is detached.
    return (FragmentNewPasswordBinding)inflateInternal(inflater, R.layout.fragment_new_password, null, false, component);
  }
}
