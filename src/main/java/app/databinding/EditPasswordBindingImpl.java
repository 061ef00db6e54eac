/*
 * Creates the concrete password-field binding by mapping the inflated views into a seven-slot
 * array and passing them to EditPasswordBinding. The root is itself one of the public fields
 * (containerPasswordField), so the constructor clears that field's tag instead of keeping a
 * separate root reference. No variables or expressions are bound, so the dirty flag is set once at
 * construction and cleared by the first binding pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.widgets.LightColorSelectableImageView;

public class EditPasswordBindingImpl extends EditPasswordBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 6 cover the named children. Slot 0 is left for the root, which gives the array
    // size of 7 passed to mapBindings.
    sViewsWithIds.put(R.id.tag_password, 1);
    sViewsWithIds.put(R.id.container_edit_password, 2);
    sViewsWithIds.put(R.id.edit_password, 3);
    sViewsWithIds.put(R.id.eye_password, 4);
    sViewsWithIds.put(R.id.text_password_error, 5);
    sViewsWithIds.put(R.id.underline_password, 6);
  }

  /**
   * -1 makes the binding report pending work from construction until the first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public EditPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private EditPasswordBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Indices follow sViewsWithIds: editPassword comes from bindings[3] because edit_password maps
    // to 3, and the root RelativeLayout from bindings[0] becomes containerPasswordField.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[2]
        , (RelativeLayout) bindings[0]
        , (EditText) bindings[3]
        , (LightColorSelectableImageView) bindings[4]
        , (ImageView) bindings[1]
        , (TextView) bindings[5]
        , (View) bindings[6]
        );
    // containerPasswordField is the root here. Clearing its tag after mapping leaves the tag free
    // before setRootTag records this binding on the root.
    this.containerPasswordField.setTag(null);
    setRootTag(root);
    // Sets the dirty bit and schedules the first binding pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The single bit needed when the layout has no variables.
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
    // With a local field count of 0 nothing is observed, so every notification returns false.
    switch (localFieldId) {
        default: 
            return false;
    }
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        // Clearing the flags is the whole pass; hasPendingBindings then returns false until the
        // next invalidateAll.
        mDirtyFlags = 0;
    }
  }
}
