/*
 * Concrete binding for the doorbell ringing layout. It maps fourteen slots from the inflated tree
 * and passes all of them, including the root in slot 0, to ActivityDoorbellRingingBinding's
 * constructor. After that it keeps one dirty flag: invalidateAll sets it and asks for a rebind,
 * hasPendingBindings reports it, and executeBindings clears it. No variables or observed fields
 * take part.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public class DoorbellRingingBindingImpl extends ActivityDoorbellRingingBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.guideline_player_bottom, 1);
    sViewsWithIds.put(R.id.text_title, 2);
    sViewsWithIds.put(R.id.texture_player, 3);
    sViewsWithIds.put(R.id.img_snapshot, 4);
    sViewsWithIds.put(R.id.view_loading, 5);
    sViewsWithIds.put(R.id.text_live_label, 6);
    sViewsWithIds.put(R.id.btn_take_screenshot, 7);
    sViewsWithIds.put(R.id.view_flash, 8);
    sViewsWithIds.put(R.id.text_camera_mic_disabled, 9);
    sViewsWithIds.put(R.id.text_mute, 10);
    sViewsWithIds.put(R.id.btn_mute, 11);
    sViewsWithIds.put(R.id.btn_decline, 12);
    sViewsWithIds.put(R.id.btn_answer, 13);
  }

  /**
   * Starts with every bit set, so a pending rebind is reported from construction onward.
   */
  private long mDirtyFlags = -1L;

  public DoorbellRingingBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 14 equals the highest mapped index, 13 for btn_answer, plus one for the root slot.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, includes, sViewsWithIds));
  }
  private DoorbellRingingBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The order follows the superclass parameters. For example, btnAnswer comes first and
    // btn_answer was mapped to 13, so bindings[13] goes first. layoutRoot receives bindings[0],
    // the root.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[13]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[7]
        , (androidx.constraintlayout.widget.Guideline) bindings[1]
        , (android.widget.ImageView) bindings[4]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[2]
        , (com.brabevo.timeline.zoom.ZoomableTextureView) bindings[3]
        , (android.view.View) bindings[8]
        , (com.norlenex.nubo.feature.common.widgets.AnimatedImageView) bindings[5]
        );
    // The root is exposed as layoutRoot, so its plain tag is cleared through that field rather
    // than a separate one.
    this.layoutRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only 0x1 is ever set. hasPendingBindings tests for any nonzero value, not for this bit.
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
        // No binding expressions exist, so clearing the flag is all the work done here.
        mDirtyFlags = 0;
    }
  }
}
