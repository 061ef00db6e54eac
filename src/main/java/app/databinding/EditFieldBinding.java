package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.widgets.LightColorSelectableImageView;

/**
 * Base binding for layout_edit_field: an edit text with eye and tag icons, an error text and an
 * underline.
 */
public abstract class EditFieldBinding extends ViewDataBinding {
  @b.b.h0
  public final LinearLayout containerEdit;

  @b.b.h0
  public final RelativeLayout containerField;

  @b.b.h0
  public final EditText editField;

  @b.b.h0
  public final LightColorSelectableImageView eyeIcon;

  @b.b.h0
  public final ImageView tagIcon;

  @b.b.h0
  public final TextView textError;

  @b.b.h0
  public final View underline;

  /**
   * Parameters ivEye and ivTag are stored in eyeIcon and tagIcon. Callers pass by position, so the
   * order matters, not the names.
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

  @b.b.h0
  public static EditFieldBinding inflate(@b.b.h0 LayoutInflater inflater) {
    return inflate(inflater, b.m.l_2.i());
  }

  @b.b.h0
  public static EditFieldBinding inflate(@b.b.h0 LayoutInflater inflater, @b.b.i0 ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, b.m.l_2.i());
  }

  @Deprecated
  @b.b.h0
  public static EditFieldBinding inflate(@b.b.h0 LayoutInflater inflater, @b.b.i0 ViewGroup root,
      boolean attachToRoot, @b.b.i0 Object component) {
    // The cast throws ClassCastException if the inflated layout's binding is not an
    // EditFieldBinding.
    return (EditFieldBinding) ViewDataBinding.Z(inflater, R.layout.layout_edit_field, root, attachToRoot, component);
  }

  @Deprecated
  @b.b.h0
  public static EditFieldBinding inflate(@b.b.h0 LayoutInflater inflater,
      @b.b.i0 Object component) {
    // Inflates detached with no parent; the caller must add the returned root.
    return (EditFieldBinding) ViewDataBinding.Z(inflater, R.layout.layout_edit_field, null, false, component);
  }

  public static EditFieldBinding bind(@b.b.h0 View view) {
    return bind(view, b.m.l_2.i());
  }

  @Deprecated
  public static EditFieldBinding bind(@b.b.h0 View view, @b.b.i0 Object component) {
    // Binds an existing view against layout_edit_field instead of inflating a new one.
    return (EditFieldBinding)ViewDataBinding.o(component, view, R.layout.layout_edit_field);
  }
}
