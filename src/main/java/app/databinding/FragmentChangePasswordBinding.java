/*
 * This binding fills the four fields of FragmentNewPasswordBinding from a five-slot view map: two
 * included layout_edit_field rows, a warning text and a continue button. Each included row is a
 * child binding observed as a local field, so a change in either one sets that row's own dirty
 * bit. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each handle this
 * binding's flag word and then fan out to both rows.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.norlenex.nubo.R;

public class FragmentChangePasswordBinding extends FragmentNewPasswordBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Both includes sit in the root view, slot 0. The first include lands in slot 1 and the second
    // in slot 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(0, 
    new String[] {"layout_edit_field", "layout_edit_field"}, new int[] {1, 2}, new int[] {R.layout.layout_edit_field, R.layout.layout_edit_field});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.text_logout_warning, 3);
    sViewsWithIds.put(R.id.btn_continue, 4);
  }
  // views
  @NonNull
  private final LinearLayout container;

  public FragmentChangePasswordBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private FragmentChangePasswordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 2 becomes rowConfirmPassword and slot 1 becomes rowNewPassword, following the parent's
    // parameter order. With a local field count of 2, confirm password is field id 0 and new
    // password is field id 1.
    super(bindingComponent, root, 2
        , (TextView) bindings[4]
        , (EditFieldBinding) bindings[2]
        , (EditFieldBinding) bindings[1]
        , (TextView) bindings[3]
        );
    this.container = (LinearLayout) bindings[0];
    this.container.setTag(null);
    // Both rows become children, so their rebind requests are run through this binding.
    setContainedBinding(rowConfirmPassword);
    setContainedBinding(rowNewPassword);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x4 is the full-invalidate bit, while bits 0x1 and 0x2 belong to the two rows.
        mDirtyFlags = 0x4L;
    }
    rowNewPassword.invalidateAll();
    rowConfirmPassword.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in either row keeps this binding pending, even when its own flags are zero.
    if (rowNewPassword.hasPendingBindings()) {
        return true;
    }
    if (rowConfirmPassword.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeRowConfirmPassword((EditFieldBinding) object, fieldId);
      case 1 :
        return onChangeRowNewPassword((EditFieldBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeRowConfirmPassword(EditFieldBinding RowConfirmPassword, int fieldId) {
    // For example, a field id 0 change from the confirm row ORs in 0x1, and any other id is
    // ignored.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeRowNewPassword(EditFieldBinding RowNewPassword, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    rowNewPassword.setLifecycleOwner(lifecycleOwner);
    rowConfirmPassword.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // The flags are cleared before the rows run, so a change raised while they bind sets a fresh
      // bit and is not lost.
      mDirtyFlags = 0;
    }
    ViewDataBinding.executeBindingsOn(rowNewPassword);
    ViewDataBinding.executeBindingsOn(rowConfirmPassword);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): rowConfirmPassword
      flag 1 (0x2L): rowNewPassword
      flag 2 (0x4L): null
    flag mapping end*/
}
