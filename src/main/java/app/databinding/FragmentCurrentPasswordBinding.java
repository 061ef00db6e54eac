/*
 * Exposes the views of the fragment_current_password layout, including a password EditText, its
 * toggle image, prompt and error texts, an underline and a loading continue button, as public
 * final fields. Every static inflate and bind overload resolves to the same layout id, and those
 * without a component use DataBindingUtil.getDefaultComponent(). A concrete subclass supplies the
 * views to the constructor in its parameter order.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;
import com.norlenex.nubo.feature.common.widgets.LightColorSelectableImageView;

public abstract class FragmentCurrentPasswordBinding extends ViewDataBinding {
  @NonNull
  public final LoadingButtonView btnContinue;

  @NonNull
  public final RelativeLayout containerCurrentPassword;

  @NonNull
  public final LinearLayout containerCurrentPasswordField;

  @NonNull
  public final EditText editCurrentPassword;

  /**
   * Typed as LightColorSelectableImageView, so that widget's own methods are reachable without a
   * cast.
   */
  @NonNull
  public final LightColorSelectableImageView eyeCurrentPassword;

  /**
   * The layout's single guideline; it draws nothing and only anchors other views.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView tagCurrentPassword;

  @NonNull
  public final TextView textCurrentPasswordError;

  @NonNull
  public final TextView textEnterPassword;

  /**
   * underlineCurrentPassword and viewFooter are plain View fields, so only View methods apply
   * without a cast.
   */
  @NonNull
  public final View underlineCurrentPassword;

  @NonNull
  public final View viewFooter;

  /**
   * Assigns each argument to the field of the same name; a subclass must keep this order, since
   * swapping the two TextViews or the two View arguments still compiles but wires the wrong view.
   */
  public FragmentCurrentPasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LoadingButtonView btnContinue, RelativeLayout containerCurrentPassword,
      LinearLayout containerCurrentPasswordField, EditText editCurrentPassword,
      LightColorSelectableImageView eyeCurrentPassword, Guideline guideline,
      ImageView tagCurrentPassword, TextView textCurrentPasswordError, TextView textEnterPassword,
      View underlineCurrentPassword, View viewFooter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinue = btnContinue;
    this.containerCurrentPassword = containerCurrentPassword;
    this.containerCurrentPasswordField = containerCurrentPasswordField;
    this.editCurrentPassword = editCurrentPassword;
    this.eyeCurrentPassword = eyeCurrentPassword;
    this.guideline = guideline;
    this.tagCurrentPassword = tagCurrentPassword;
    this.textCurrentPasswordError = textCurrentPasswordError;
    this.textEnterPassword = textEnterPassword;
    this.underlineCurrentPassword = underlineCurrentPassword;
    this.viewFooter = viewFooter;
  }

  /**
   * Inflates with no parent and the default component, delegating to the component overload.
   */
  @NonNull
  public static FragmentCurrentPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Root supplies LayoutParams; attachToRoot decides whether the inflated tree is also added to
   * it.
   */
  @NonNull
  public static FragmentCurrentPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates R.layout.fragment_current_password and returns the binding created
   * for it.
   */
  @NonNull
  @Deprecated
  public static FragmentCurrentPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCurrentPasswordBinding>inflateInternal(inflater, R.layout.fragment_current_password, root, attachToRoot, component);
  }

  /**
   * Same inflation with a null root and no attaching.
   */
  @NonNull
  @Deprecated
  public static FragmentCurrentPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCurrentPasswordBinding>inflateInternal(inflater, R.layout.fragment_current_password, null, false, component);
  }

  /**
   * Wraps an already inflated view of this layout using the default component.
   */
  public static FragmentCurrentPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only for a view inflated from fragment_current_password, since the lookup is
   * keyed by that layout id.
   */
  @Deprecated
  public static FragmentCurrentPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCurrentPasswordBinding)bind(component, view, R.layout.fragment_current_password);
  }
}
