/*
 * Builds the concrete current-password binding by mapping the inflated tree into a 12-slot array
 * and casting the slots into the parent's fields. The layout declares no variables and no observed
 * fields, so mDirtyFlags only records that a first rebind is pending: the constructor's
 * invalidateAll sets it, and executeBindings clears it without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class FragmentCurrentPasswordBindingImpl extends FragmentCurrentPasswordBinding  {

  /**
   * No includes, so mapping creates no nested bindings.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Fills slots 1 to 11; slot 0 is left for the root view.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.norlenex.nubo.R.id.guideline, 1);
    sViewsWithIds.put(com.norlenex.nubo.R.id.view_footer, 2);
    sViewsWithIds.put(com.norlenex.nubo.R.id.text_enter_password, 3);
    sViewsWithIds.put(com.norlenex.nubo.R.id.container_current_password, 4);
    sViewsWithIds.put(com.norlenex.nubo.R.id.tag_current_password, 5);
    sViewsWithIds.put(com.norlenex.nubo.R.id.container_current_password_field, 6);
    sViewsWithIds.put(com.norlenex.nubo.R.id.edit_current_password, 7);
    sViewsWithIds.put(com.norlenex.nubo.R.id.eye_current_password, 8);
    sViewsWithIds.put(com.norlenex.nubo.R.id.text_current_password_error, 9);
    sViewsWithIds.put(com.norlenex.nubo.R.id.underline_current_password, 10);
    sViewsWithIds.put(com.norlenex.nubo.R.id.btn_continue, 11);
  }

  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  public FragmentCurrentPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 12 is the root slot plus the eleven mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private FragmentCurrentPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 0, as nothing is observed, which is why onFieldChange returns false.
    // Arguments follow the parent's parameter order: btnContinue comes first but from slot 11.
    super(bindingComponent, root, 0
      , (com.norlenex.nubo.feature.common.button.LoadingButtonView) bindings[11]
      , (android.widget.RelativeLayout) bindings[4]
      , (android.widget.LinearLayout) bindings[6]
      , (android.widget.EditText) bindings[7]
      , (com.norlenex.nubo.feature.common.widgets.LightColorSelectableImageView) bindings[8]
      , (androidx.constraintlayout.widget.Guideline) bindings[1]
      , (android.widget.ImageView) bindings[5]
      , (android.widget.TextView) bindings[9]
      , (android.widget.TextView) bindings[3]
      , (android.view.View) bindings[10]
      , (android.view.View) bindings[2]
      );
    // The root is kept here privately because the parent class has no field for it.
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the tag used during mapping, then stores this binding on the root so a later bind on
    // that view finds it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any non-zero value makes hasPendingBindings report true until executeBindings clears it.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
