/*
 * Fills every ActivityDailySummaryBinding field from a 16-slot array that mapBindings builds from
 * a view tree. Slot 0 is the root, and slots 1 through 15 come from the ids listed below. Apart
 * from the view references, the only state is a dirty flag, because the binding has no variables,
 * observed fields or includes.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public class LayoutVideoPlayerBinding extends ActivityDailySummaryBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  /**
   * Starts with all bits set, so the binding counts as pending until the constructor's
   * invalidateAll sets it to 0x1.
   */
  private long mDirtyFlags = -1L;

  static {
    // This layout has no includes, so null goes to mapBindings.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_view, 1);
    sViewsWithIds.put(R.id.video_view_container, 2);
    sViewsWithIds.put(R.id.video_view, 3);
    sViewsWithIds.put(R.id.snapshot_view, 4);
    sViewsWithIds.put(R.id.progress_bar, 5);
    sViewsWithIds.put(R.id.center_of_snapshot_view, 6);
    sViewsWithIds.put(R.id.video_message_view, 7);
    sViewsWithIds.put(R.id.center_image_view, 8);
    sViewsWithIds.put(R.id.progress_check_view, 9);
    sViewsWithIds.put(R.id.play_button, 10);
    sViewsWithIds.put(R.id.white_background_view, 11);
    sViewsWithIds.put(R.id.message_title_view, 12);
    sViewsWithIds.put(R.id.message_text_view, 13);
    sViewsWithIds.put(R.id.top_button, 14);
    sViewsWithIds.put(R.id.bottom_button, 15);
  }

  public LayoutVideoPlayerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Sixteen slots: the root at 0 plus the fifteen ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private LayoutVideoPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order; for example, bottomButton
    // comes from slot 15 and rootLayout from slot 0.
    super(bindingComponent, root, 0
        , (Button) bindings[15]
        , (ImageView) bindings[8]
        , (View) bindings[6]
        , (TextView) bindings[13]
        , (TextView) bindings[12]
        , (ImageView) bindings[10]
        , (ProgressBar) bindings[5]
        , (ImageView) bindings[9]
        , (ConstraintLayout) bindings[0]
        , (ImageView) bindings[4]
        , (TextView) bindings[1]
        , (Button) bindings[14]
        , (TextView) bindings[7]
        , (VideoView) bindings[3]
        , (FrameLayout) bindings[2]
        , (View) bindings[11]
        );
    // rootLayout is the superclass field just filled from slot 0.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Schedules the first pass, which here only clears the flag.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // Holds no variables: it returns true for any id and stores nothing.
    return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so no change is ever reported.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        // Clearing the flag is the whole pass, after which hasPendingBindings returns false.
        mDirtyFlags = 0;
    }
  }
}
