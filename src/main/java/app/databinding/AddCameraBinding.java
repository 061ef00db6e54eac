/*
 * Binds the new-camera layout by walking its inflated tree once, filling eleven slots and handing
 * ten of those views to its superclass while keeping the root itself. The only state it adds is
 * mDirtyFlags. invalidateAll sets the flag, hasPendingBindings reads it and executeBindings clears
 * it, and every access to it is synchronized on the instance.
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

public class AddCameraBinding extends ActivityZoneSettingsNewCameraBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * Maps each view id to its slot in the bindings array. Slot 0 is reserved for the root, which is
   * why numbering starts at 1.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.btn_toolbar_back, 2);
    sViewsWithIds.put(R.id.text_toolbar_title, 3);
    sViewsWithIds.put(R.id.image_new_camera, 4);
    sViewsWithIds.put(R.id.footer, 5);
    sViewsWithIds.put(R.id.text_footer_title, 6);
    sViewsWithIds.put(R.id.btn_add_new, 7);
    sViewsWithIds.put(R.id.button_select_existing, 8);
    sViewsWithIds.put(R.id.text_select_existing, 9);
    sViewsWithIds.put(R.id.underline_select_existing, 10);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * -1L has every bit set, so hasPendingBindings already reports true before invalidateAll first
   * runs.
   */
  private long mDirtyFlags = -1L;

  public AddCameraBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The slot count 11 is one more than the highest index in sViewsWithIds (10). A smaller count
    // would leave no slot for underline_select_existing.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, includes, sViewsWithIds));
  }
  private AddCameraBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each index comes from sViewsWithIds. For example, btn_add_new was mapped to 7, so
    // bindings[7] is that view and is cast to LoadingButtonView.
    super(bindingComponent, root, 0
        , (com.norlenex.nubo.feature.common.button.LoadingButtonView) bindings[7]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.RelativeLayout) bindings[8]
        , (android.view.View) bindings[5]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[3]
        , (androidx.appcompat.widget.Toolbar) bindings[1]
        , (android.view.View) bindings[10]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's plain tag once mapBindings has used it. setRootTag then records this
    // binding on the root so that later lookups by view find it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0x1 is used here; any nonzero value means a rebind is pending.
        mDirtyFlags = 0x1L;
    }
    // requestRebind schedules executeBindings for a later frame instead of running it on this
    // call.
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
        // The layout binds no expressions, so executing bindings amounts to clearing the dirty
        // flag.
        mDirtyFlags = 0;
    }
  }
}
