/*
 * Holds direct references to the views of the dialog_debug layout: two buttons, three text inputs,
 * an HTTPS switch, several labels and three toggle buttons. It supplies static bind and inflate
 * entry points that produce a binding for that layout. Every overload that takes no component
 * argument passes DataBindingUtil's default component to the deprecated overload beside it. Every
 * path ends in ViewDataBinding's bind or inflateInternal with R.layout.dialog_debug. The
 * constructor passes component, root and observable field count to ViewDataBinding and only stores
 * the views it is given.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public abstract class DialogDebugBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final EditText editIp;

  @NonNull
  public final EditText editPort;

  @NonNull
  public final EditText editWebsite;

  @NonNull
  public final SwitchCompat switchHttps;

  @NonNull
  public final TextView textEnv;

  @NonNull
  public final TextView textHttps;

  @NonNull
  public final TextView textIp;

  @NonNull
  public final TextView textPort;

  @NonNull
  public final TextView textWebsite;

  @NonNull
  public final ToggleButton toggleAcceptance;

  @NonNull
  public final ToggleButton toggleProduction;

  @NonNull
  public final ToggleButton toggleTest;

  /**
   * Callers pass in each view already found in the inflated layout; the fields are final and set
   * only here, so the references never change after construction.
   */
  public DialogDebugBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCancel, Button btnOk, EditText editIp, EditText editPort, EditText editWebsite,
      SwitchCompat switchHttps, TextView textEnv, TextView textHttps, TextView textIp,
      TextView textPort, TextView textWebsite, ToggleButton toggleAcceptance,
      ToggleButton toggleProduction, ToggleButton toggleTest) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.editIp = editIp;
    this.editPort = editPort;
    this.editWebsite = editWebsite;
    this.switchHttps = switchHttps;
    this.textEnv = textEnv;
    this.textHttps = textHttps;
    this.textIp = textIp;
    this.textPort = textPort;
    this.textWebsite = textWebsite;
    this.toggleAcceptance = toggleAcceptance;
    this.toggleProduction = toggleProduction;
    this.toggleTest = toggleTest;
  }

  /**
   * Wraps a view that was already inflated from dialog_debug instead of inflating a new one.
   */
  public static DialogDebugBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object.
   */
  @Deprecated
  public static DialogDebugBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The cast depends on R.layout.dialog_debug mapping to a DialogDebugBinding subtype.
    return (DialogDebugBinding)bind(bindingComponent, view, R.layout.dialog_debug);
  }

  @NonNull
  public static DialogDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the layout is inflated detached: the chain ends with root null and
    // attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters, and the returned binding's
    // root view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object.
   */
  @Deprecated
  @NonNull
  public static DialogDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (DialogDebugBinding)inflateInternal(inflater, R.layout.dialog_debug, root, attachToRoot, bindingComponent);
  }

  /**
   * This method receives DataBindingComponent instance as type, Object.
   */
  @Deprecated
  @NonNull
  public static DialogDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (DialogDebugBinding)inflateInternal(inflater, R.layout.dialog_debug, null, false, bindingComponent);
  }
}
