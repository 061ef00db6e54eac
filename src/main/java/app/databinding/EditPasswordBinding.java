/*
 * Gives typed access to the views of the layout_edit_password layout: the password EditText, the
 * eye toggle, the tag icon, the error text, the underline and the two containers. Each static
 * factory routes to ViewDataBinding.bind or inflateInternal with that layout id and casts the
 * result to this type. The shortcut forms fill in DataBindingUtil.getDefaultComponent(). The
 * constructor stores the views it receives in argument order, so the subclass is responsible for
 * passing the right view into each slot.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.widgets.LightColorSelectableImageView;

public abstract class EditPasswordBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout containerEditPassword;

  /**
   * In EditPasswordBindingImpl this field is filled from slot 0, so it is the root view of the
   * layout rather than a child.
   */
  @NonNull
  public final RelativeLayout containerPasswordField;

  @NonNull
  public final EditText editPassword;

  @NonNull
  public final LightColorSelectableImageView eyePassword;

  @NonNull
  public final ImageView tagPassword;

  @NonNull
  public final TextView textPasswordError;

  @NonNull
  public final View underlinePassword;

  public EditPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout containerEditPassword, RelativeLayout containerPasswordField,
      EditText editPassword, LightColorSelectableImageView eyePassword, ImageView tagPassword,
      TextView textPasswordError, View underlinePassword) {
    // _localFieldCount tells the superclass how many observed fields to track;
    // EditPasswordBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.containerEditPassword = containerEditPassword;
    this.containerPasswordField = containerPasswordField;
    this.editPassword = editPassword;
    this.eyePassword = eyePassword;
    this.tagPassword = tagPassword;
    this.textPasswordError = textPasswordError;
    this.underlinePassword = underlinePassword;
  }

  /**
   * Binds to a view already inflated from layout_edit_password, using the default component.
   */
  public static EditPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding for layout_edit_password, and the result is cast to this
    // type.
    return (EditPasswordBinding)ViewDataBinding.bind(component, view, R.layout.layout_edit_password);
  }

  @NonNull
  public static EditPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and attachToRoot false; the caller places the returned
    // root.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EditPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the tree is added to root; otherwise root only provides layout
    // parameters.
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EditPasswordBinding inflateWithRootAndComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (EditPasswordBinding)ViewDataBinding.<EditPasswordBinding>inflateInternal(inflater, R.layout.layout_edit_password, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static EditPasswordBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (EditPasswordBinding)ViewDataBinding.<EditPasswordBinding>inflateInternal(inflater, R.layout.layout_edit_password, null, false, component);
  }
}
