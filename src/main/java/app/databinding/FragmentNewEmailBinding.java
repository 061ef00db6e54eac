/*
 * Gives typed access to the new-email fragment layout: a continue button, a logout warning text
 * and an edit-field row that has its own nested binding. A subclass supplies the views through the
 * constructor. The static bind and inflate overloads resolve against the fragment_new_email layout
 * id and use DataBindingUtil's default component unless one is given.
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

public abstract class FragmentNewEmailBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnContinue;

  /**
   * Holds the binding of the row rather than a view, so the row's own views are reached through
   * this nested binding.
   */
  @NonNull
  public final EditFieldBinding rowNewEmail;

  @NonNull
  public final TextView textLogoutWarning;

  public FragmentNewEmailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnContinue, EditFieldBinding rowNewEmail, TextView textLogoutWarning) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinue = btnContinue;
    this.rowNewEmail = rowNewEmail;
    this.textLogoutWarning = textLogoutWarning;
  }

  public static FragmentNewEmailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewEmailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_new_email.
    return (FragmentNewEmailBinding)bind(component, view, R.layout.fragment_new_email);
  }

  @NonNull
  public static FragmentNewEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentNewEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the fragment's view is added to root; otherwise root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNewEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentNewEmailBinding)inflateInternal(inflater, R.layout.fragment_new_email, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentNewEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false yields a detached root view.
    return (FragmentNewEmailBinding)inflateInternal(inflater, R.layout.fragment_new_email, null, false, component);
  }
}
