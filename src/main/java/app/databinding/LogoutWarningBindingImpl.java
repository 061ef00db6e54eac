/*
 * Binds a layout whose root LinearLayout holds a warning text, a continue button and an included
 * layout_edit_field, and exposes the included part as the nested EditFieldBinding rowNewEmail. The
 * nested binding is registered as observed local field 0, so its changes set a dirty bit here.
 * Invalidation, pending checks, lifecycle owner and binding passes are all forwarded to that
 * child, so both bindings stay in step.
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

public class LogoutWarningBindingImpl extends FragmentNewEmailBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The table size of 4 matches the array size passed to mapBindings. Slot 0 is the root and
    // slots 1 to 3 are its children.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    // Declares that inside the view at slot 0 the include for layout_edit_field is stored at slot
    // 1. mapBindings therefore puts a binding object, not a View, in bindings[1].
    sIncludes.setIncludes(0, 
      new String[] {"layout_edit_field"},
      new int[] {1},
      new int[] {R.layout.layout_edit_field});
    // Slots 2 and 3 are the plain views; slot 1 is reserved for the include above.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.text_logout_warning, 2);
    sViewsWithIds.put(R.id.btn_continue, 3);
    }

  @NonNull
  private final LinearLayout rootLayout;

  /**
   * -1 keeps hasPendingBindings true until the first pass clears it.
   */
  private long mDirtyFlags = -1L;

  public LogoutWarningBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private LogoutWarningBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 1 is the local field count, which reserves one observer slot for the included binding.
    // The arguments are cast from bindings[3] (btn_continue), bindings[1] (the include) and
    // bindings[2] (text_logout_warning).
    super(bindingComponent, root, 1
        , (TextView) bindings[3]
        , (EditFieldBinding) bindings[1]
        , (TextView) bindings[2]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Links the included binding to this one so it is treated as a child of this binding.
    setContainedBinding(this.rowNewEmail);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the invalidate-all bit. 0x1 is kept for changes reported by rowNewEmail in
        // onChangeRowNewEmail.
        mDirtyFlags = 0x2L;
    }
    // Invalidating the child too makes a full rebind refresh the included field as well.
    rowNewEmail.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the child counts as pending here, so a caller checking this binding also
    // waits for the included layout.
    if (rowNewEmail.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwards the owner so the included layout follows the same lifecycle as this one.
    rowNewEmail.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the included rowNewEmail. Any other id is not observed and returns false.
    switch (localFieldId) {
        case 0 :
            return onChangeRowNewEmail((EditFieldBinding) object, fieldId);
        default: 
            return false;
    }
  }
  private boolean onChangeRowNewEmail(EditFieldBinding RowNewEmail, int fieldId) {
    switch (fieldId) {
      // 0 is the id of any field change (BR._all)
      case 0: {
        synchronized(this) {
            // Sets the change bit for the child. Returning true tells the caller a rebind is
            // needed.
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    // Flags are cleared first, then the child's own pending bindings are executed, so one call
    // refreshes both.
    executeBindingsOn(rowNewEmail);
  }
}
