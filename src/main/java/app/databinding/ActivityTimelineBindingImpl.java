/*
 * Wires the activity_timeline binding to its inflated view tree and tracks when the included
 * purple-corners binding needs rebinding. Construction runs in a fixed order: static tables say
 * which slot each view lands in, mapBindings fills a 32-slot array from the root, and the private
 * constructor casts those slots into the parent's fields, links the included binding, tags the
 * root and marks everything dirty. After that mDirtyFlags is the shared state: invalidateAll and
 * onChangeLayoutPurpleCorners set bits under a lock, hasPendingBindings reads them, and
 * executeBindings clears them and runs the included binding's pending work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityTimelineBindingImpl extends ActivityTimelineBinding2  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Size 32 matches the slot count passed to mapBindings: slot 0 is the root, slot 1 the
    // include, slots 2 to 31 the views with ids.
    sIncludes = new ViewDataBinding.IncludedLayouts(32);
    // Declares that the view in slot 0, the root, directly contains one include named
    // layout_purple_corners, whose binding goes to slot 1 and is built from
    // R.layout.layout_purple_corners.
    sIncludes.setIncludes(0, 
        new String[] {"layout_purple_corners"},
        new int[] {1},
        new int[] {com.norlenex.nubo.R.layout.layout_purple_corners});
    // Maps each view id to its array slot; the slot numbers must stay unique and below 32 or
    // mapBindings cannot place them.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.norlenex.nubo.R.id.timeline_view, 2);
    sViewsWithIds.put(com.norlenex.nubo.R.id.text_left_top, 3);
    sViewsWithIds.put(com.norlenex.nubo.R.id.text_center_top, 4);
    sViewsWithIds.put(com.norlenex.nubo.R.id.text_left_bottom, 5);
    sViewsWithIds.put(com.norlenex.nubo.R.id.btn_fullscreen_speed, 6);
    sViewsWithIds.put(com.norlenex.nubo.R.id.guideline_timeline_controls, 7);
    sViewsWithIds.put(com.norlenex.nubo.R.id.guideline_speed_options_x, 8);
    sViewsWithIds.put(com.norlenex.nubo.R.id.layout_speed_options, 9);
    sViewsWithIds.put(com.norlenex.nubo.R.id.guideline_speed_options_top, 10);
    sViewsWithIds.put(com.norlenex.nubo.R.id.guideline_speed_options_bottom, 11);
    sViewsWithIds.put(com.norlenex.nubo.R.id.container_speed_options, 12);
    sViewsWithIds.put(com.norlenex.nubo.R.id.btn_speed_top, 13);
    sViewsWithIds.put(com.norlenex.nubo.R.id.btn_speed_center_top, 14);
    sViewsWithIds.put(com.norlenex.nubo.R.id.btn_speed_center_bottom, 15);
    sViewsWithIds.put(com.norlenex.nubo.R.id.btn_speed_bottom, 16);
    sViewsWithIds.put(com.norlenex.nubo.R.id.container_bottom_controls, 17);
    sViewsWithIds.put(com.norlenex.nubo.R.id.container_playback_controls, 18);
    sViewsWithIds.put(com.norlenex.nubo.R.id.btn_prev_frame, 19);
    sViewsWithIds.put(com.norlenex.nubo.R.id.btn_next_frame, 20);
    sViewsWithIds.put(com.norlenex.nubo.R.id.btn_speed, 21);
    sViewsWithIds.put(com.norlenex.nubo.R.id.container_timeline_controls, 22);
    sViewsWithIds.put(com.norlenex.nubo.R.id.btn_snapshot, 23);
    sViewsWithIds.put(com.norlenex.nubo.R.id.btn_zoom_out, 24);
    sViewsWithIds.put(com.norlenex.nubo.R.id.btn_zoom_in, 25);
    sViewsWithIds.put(com.norlenex.nubo.R.id.btn_video_summary, 26);
    sViewsWithIds.put(com.norlenex.nubo.R.id.btn_more_less, 27);
    sViewsWithIds.put(com.norlenex.nubo.R.id.dim_background, 28);
    sViewsWithIds.put(com.norlenex.nubo.R.id.dim_loading, 29);
    sViewsWithIds.put(com.norlenex.nubo.R.id.player_texture_placeholder, 30);
    sViewsWithIds.put(com.norlenex.nubo.R.id.toast_view, 31);
  }

  public ActivityTimelineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the tree under root and returns the filled array, which the private
    // constructor consumes; chaining through this() lets the array exist before the super call.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
  }
  private ActivityTimelineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 1 reserves field 0 for the included binding. Arguments follow the parent
    // constructor's parameter order, not slot order: the first, btnFullscreenSpeed, is slot 6,
    // matching the btn_fullscreen_speed entry above, and rootLayout is slot 0.
    super(bindingComponent, root, 1
      , (com.norlenex.nubo.feature.common.widgets.TimelineButton) bindings[6]
      , (com.norlenex.nubo.feature.common.widgets.TimelineButton) bindings[27]
      , (com.norlenex.nubo.feature.common.widgets.TimelineButton) bindings[20]
      , (com.norlenex.nubo.feature.common.widgets.TimelineButton) bindings[19]
      , (com.norlenex.nubo.feature.common.widgets.TimelineButton) bindings[23]
      , (com.norlenex.nubo.feature.common.widgets.TimelineButton) bindings[21]
      , (android.widget.TextView) bindings[16]
      , (android.widget.TextView) bindings[15]
      , (android.widget.TextView) bindings[14]
      , (android.widget.TextView) bindings[13]
      , (com.norlenex.nubo.feature.common.widgets.TimelineButton) bindings[26]
      , (com.norlenex.nubo.feature.common.widgets.TimelineButton) bindings[25]
      , (com.norlenex.nubo.feature.common.widgets.TimelineButton) bindings[24]
      , (androidx.constraintlayout.motion.widget.MotionLayout) bindings[17]
      , (android.widget.LinearLayout) bindings[18]
      , (android.widget.LinearLayout) bindings[12]
      , (android.widget.LinearLayout) bindings[22]
      , (android.widget.ImageView) bindings[28]
      , (android.widget.ImageView) bindings[29]
      , (androidx.constraintlayout.widget.Guideline) bindings[11]
      , (androidx.constraintlayout.widget.Guideline) bindings[10]
      , (androidx.constraintlayout.widget.Guideline) bindings[8]
      , (androidx.constraintlayout.widget.Guideline) bindings[7]
      , (app.databinding.LayoutPurpleCornersBinding) bindings[1]
      , (androidx.constraintlayout.motion.widget.MotionLayout) bindings[9]
      , (android.view.View) bindings[30]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
      , (android.widget.TextView) bindings[4]
      , (android.widget.TextView) bindings[5]
      , (android.widget.TextView) bindings[3]
      , (com.brabevo.timeline.TimelineView) bindings[2]
      , (android.widget.TextView) bindings[31]
      );
    // Makes this binding the containing one for the include, so rebind requests raised by the
    // child are routed through this binding.
    setContainedBinding(this.layoutPurpleCorners);
    // Clears the root's tag, which mapping relied on; setRootTag then stores this binding on the
    // root view so a later bind on the same view finds it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // The field initializer has already set every dirty bit; this replaces them with flag 1 and
    // schedules the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so any earlier bits are replaced by flag 1; the included
        // binding is invalidated separately below.
        mDirtyFlags = 0x2L;
    }
    layoutPurpleCorners.invalidateAll();
    // Schedules executeBindings instead of running it at once.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Own bits are checked under the lock, then the included binding, so a pending change in
    // either reports true.
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (layoutPurpleCorners.hasPendingBindings()) {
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
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the same owner on, so parent and included binding share one lifecycle owner.
    layoutPurpleCorners.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only local field 0, the included binding, is observed; any other id returns false, meaning
    // no rebind is needed.
    switch (localFieldId) {
      case 0 :
        return onChangeLayoutPurpleCorners((app.databinding.LayoutPurpleCornersBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeLayoutPurpleCorners(app.databinding.LayoutPurpleCornersBinding LayoutPurpleCorners, int fieldId) {
    // field id 0 stands for a change of the whole included binding
    if (fieldId == 0) {
      // ORs in flag 0 (0x1) so other pending bits survive; returning true tells the caller a
      // rebind is needed.
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Flags are cleared before the included binding runs, so a change raised during that run
      // sets a fresh bit instead of being wiped.
      mDirtyFlags = 0;
    }
    // Hands the included binding's pending work to the base helper, which runs it on that child.
    executeBindingsOn(layoutPurpleCorners);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): layoutPurpleCorners
    flag 1 (0x2L): null
    flag mapping end*/
}
