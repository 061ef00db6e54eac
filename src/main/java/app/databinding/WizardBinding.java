/*
 * Fills the WizardActivityBinding fields from an 8-slot array that mapBindings builds, with
 * layout_purple_corners included into the root. The included binding is registered as a child, and
 * every invalidate, pending check, bind pass and lifecycle change is passed on to it. The only
 * other state is a dirty flag guarded by synchronized(this).
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.norlenex.nubo.R;

public class WizardBinding extends WizardActivityBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  private long mDirtyFlags = -1L;

  /**
   * Included binding taken from slot 1. invalidateAll, hasPendingBindings, executeBindings and
   * setLifecycleOwner all forward to it.
   */
  @Nullable
  private final LayoutPurpleCornersBinding layoutPurpleCorners;

  @NonNull
  private final RelativeLayout rootLayout;

  static {
    // The size of 8 matches the slot count passed to mapBindings.
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    // layout_purple_corners is included into the root view at binding index 1
    sIncludes.setIncludes(0, new String[] {"layout_purple_corners"}, new int[] {1}, new int[] {R.layout.layout_purple_corners});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar_wizard, 2);
    sViewsWithIds.put(R.id.btn_toolbar_go_back, 3);
    sViewsWithIds.put(R.id.label_toolbar_title, 4);
    sViewsWithIds.put(R.id.btn_toolbar_refresh, 5);
    sViewsWithIds.put(R.id.btn_toolbar_cancel, 6);
    sViewsWithIds.put(R.id.container_wizard_fragment, 7);
  }

  public WizardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills 8 slots: the root at 0, the include at 1, and ids 2 to 7.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private WizardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The order follows the superclass parameters, so the cancel button comes from slot 6 and the
    // toolbar from slot 2.
    super(bindingComponent, root, 0
        , (ImageView) bindings[6]
        , (ImageView) bindings[3]
        , (ImageView) bindings[5]
        , (FrameLayout) bindings[7]
        , (TextView) bindings[4]
        , (RelativeLayout) bindings[2]
        );
    this.layoutPurpleCorners = (LayoutPurpleCornersBinding) bindings[1];
    // Registers the include as a child so it rebinds together with this binding.
    setContainedBinding(this.layoutPurpleCorners);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // The child keeps its own flags, so it is invalidated separately.
    layoutPurpleCorners.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Work counts as pending while this binding or the include is still dirty.
    if (layoutPurpleCorners.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so nothing is observed.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    // Runs the include's pending work after this binding's own flags are cleared.
    executeBindingsOn(layoutPurpleCorners);
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
      super.setLifecycleOwner(lifecycleOwner);
    // Shares the owner with the include so both follow the same lifecycle.
    this.layoutPurpleCorners.setLifecycleOwner(lifecycleOwner);
  }
}
