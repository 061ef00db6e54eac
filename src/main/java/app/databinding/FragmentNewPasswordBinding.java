package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

/**
 * Base for the fragment_new_password layout. A subclass maps the inflated views and passes them to
 * the constructor.
 */
public abstract class FragmentNewPasswordBinding extends ViewDataBinding {

  @b.b.h0
  public final TextView btnContinue;

  @b.b.h0
  public final EditFieldBinding rowConfirmPassword;

  @b.b.h0
  public final EditFieldBinding rowNewPassword;

  @b.b.h0
  public final TextView textLogoutWarning;

  /**
   * Arguments are matched by position. Both rows are EditFieldBinding, so swapping them still
   * compiles but puts each password row in the other's field.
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

  public static FragmentNewPasswordBinding bind(@b.b.h0 View view) {
    return bindWithComponent(view, b.m.l_2.i());
  }

  @Deprecated
  public static FragmentNewPasswordBinding bindWithComponent(@b.b.h0 View view,
      @b.b.i0 Object component) {
    return (FragmentNewPasswordBinding)bind(component, view, R.layout.fragment_new_password);
  }

  @b.b.h0
  public static FragmentNewPasswordBinding inflate(@b.b.h0 LayoutInflater inflater) {
    return inflateWithComponent(inflater, b.m.l_2.i());
  }

  @b.b.h0
  public static FragmentNewPasswordBinding inflateWithRoot(@b.b.h0 LayoutInflater inflater,
      @b.b.i0 ViewGroup root, boolean attachToRoot) {
    return inflateWithRootAndComponent(inflater, root, attachToRoot, b.m.l_2.i());
  }

  @Deprecated
  @b.b.h0
  public static FragmentNewPasswordBinding inflateWithRootAndComponent(
      @b.b.h0 LayoutInflater inflater, @b.b.i0 ViewGroup root, boolean attachToRoot,
      @b.b.i0 Object component) {
    return (FragmentNewPasswordBinding)inflate(inflater, R.layout.fragment_new_password, root, attachToRoot, component);
  }

  @Deprecated
  @b.b.h0
  public static FragmentNewPasswordBinding inflateWithComponent(
      @b.b.h0 LayoutInflater inflater, @b.b.i0 Object component) {
    // With a null root the returned view is not attached, and the layout_* attributes of its top
    // element are ignored. Use inflateWithRoot to keep them.
    return (FragmentNewPasswordBinding)inflate(inflater, R.layout.fragment_new_password, null, false, component);
  }
}
