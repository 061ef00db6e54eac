/*
 * Abstract holder of view references for the layout_edit_field layout: the edit box, its two
 * containers, the eye and tag icons, the error text and the underline. A concrete subclass fills
 * them once through the constructor, and they never change after that. Every inflate overload ends
 * in ViewDataBinding.inflateInternal with R.layout.layout_edit_field, and every bind overload ends
 * in ViewDataBinding.bind. Both casts the result to this type. The overloads that take no
 * component pass DataBindingUtil.getDefaultComponent().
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

public abstract class EditFieldBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout containerEdit;

  @NonNull
  public final RelativeLayout containerField;

  @NonNull
  public final EditText editField;

  @NonNull
  public final LightColorSelectableImageView eyeIcon;

  @NonNull
  public final ImageView tagIcon;

  @NonNull
  public final TextView textError;

  @NonNull
  public final View underline;

  /**
   * The constructor parameters ivEye and ivTag are stored as eyeIcon and tagIcon. _localFieldCount
   * goes to ViewDataBinding, which uses it to size its slots for watched fields.
   */
  public EditFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout containerEdit, RelativeLayout containerField, EditText editField,
      LightColorSelectableImageView ivEye, ImageView ivTag, TextView textError,
      View underline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerEdit = containerEdit;
    this.containerField = containerField;
    this.editField = editField;
    this.eyeIcon = ivEye;
    this.tagIcon = ivTag;
    this.textError = textError;
    this.underline = underline;
  }

  @NonNull
  public static EditFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form returns a view that is not attached to any parent, because the
    // two-argument overload passes a null root and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EditFieldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EditFieldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // If the binding created for this layout is not an EditFieldBinding, the cast throws
    // ClassCastException.
    return (EditFieldBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_edit_field, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static EditFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot set to false, the inflated view has no parent, so the
    // caller must add it to a view group.
    return (EditFieldBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_edit_field, null, false, component);
  }

  public static EditFieldBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditFieldBinding bind(@NonNull View view, @Nullable Object component) {
    // This wraps a view that is already inflated instead of inflating a new one. It is meant for a
    // view whose layout is layout_edit_field.
    return (EditFieldBinding)ViewDataBinding.bind(component, view, R.layout.layout_edit_field);
  }
}
