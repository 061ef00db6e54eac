/*
 * Produces the concrete binding for a camera settings row by mapping the inflated row into a
 * five-slot array and passing the four child views to the parent. Slot 0 holds the root
 * ConstraintLayout, kept privately and cleared of its tag. No variables are bound, so construction
 * marks the binding dirty once and the first executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.norlenex.nubo.R;

public class RowSettingsCamerasBindingImpl extends RowSettingsCamerasBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Four ids in slots 1 to 4 plus the root in slot 0 give the array size of 5 used below.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.row_camera_image, 1);
    sViewsWithIds.put(R.id.row_camera_name, 2);
    sViewsWithIds.put(R.id.row_camera_notification, 3);
    sViewsWithIds.put(R.id.row_camera_arrow, 4);
  }

  private long mDirtyFlags = -1L;

  @NonNull
  private final ConstraintLayout rootLayout;

  public RowSettingsCamerasBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The array is built first so the private constructor can read every slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private RowSettingsCamerasBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Indices follow the table: rowCameraArrow comes from bindings[4] because row_camera_arrow
    // maps to 4, and rowCameraImage comes from bindings[1].
    super(bindingComponent, root, 0
        , (ImageView) bindings[4]
        , (RoundedImageView) bindings[1]
        , (TextView) bindings[2]
        , (ImageView) bindings[3]
        );
    // Slot 0 is the root. Its tag is cleared once mapping is done, before setRootTag stores this
    // binding on it.
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Schedules the first binding pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The only dirty bit, since the row has no variables.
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
    switch (localFieldId) {
        default: 
            return false;
    }
  }

  @Override
  public void executeBindings() {
    // Clearing the flags is the whole pass; there are no expressions to evaluate.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
