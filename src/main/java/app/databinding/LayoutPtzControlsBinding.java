/*
 * Concrete binding for the pan and tilt control layout. It maps six slots once, gives the four
 * direction icons and the centre view to LayoutPlayerPanTiltBinding, and keeps the root card
 * layout for itself. Its only state is a dirty flag: invalidateAll sets it and requests a rebind,
 * hasPendingBindings reports it, and executeBindings clears it. All three of these steps
 * synchronize on the instance.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public class LayoutPtzControlsBinding extends LayoutPlayerPanTiltBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.view_center, 1);
    sViewsWithIds.put(R.id.ic_tilt_up, 2);
    sViewsWithIds.put(R.id.ic_tilt_down, 3);
    sViewsWithIds.put(R.id.ic_pan_left, 4);
    sViewsWithIds.put(R.id.ic_pan_right, 5);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * All bits are set at construction, so a rebind counts as pending before invalidateAll first
   * runs.
   */
  private long mDirtyFlags = -1L;

  public LayoutPtzControlsBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 6 is one slot for the root plus the five ids in sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, sViewsWithIds));
  }
  private LayoutPtzControlsBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The argument order follows the superclass. For example, ic_pan_left was mapped to 4, so
    // bindings[4] is passed first.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[2]
        , (android.view.View) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's plain tag now that mapBindings has read it. setRootTag then stores this
    // binding on the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0x1 is used; hasPendingBindings treats any nonzero value as pending.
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
        // With no expressions to bind, this call only clears the dirty flag.
        mDirtyFlags = 0;
    }
  }
}
