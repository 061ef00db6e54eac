/*
 * Builds the concrete binding for the advanced video settings screen by walking the inflated tree
 * once and handing the views it finds to the parent constructor. The static sViewsWithIds table
 * maps each view id to a slot in the array that mapBindings fills, and slot 0 holds the root
 * ConstraintLayout. The layout binds no variables or expressions, so the dirty-flag cycle stays
 * minimal: the constructor marks everything dirty and schedules a rebind, and executeBindings only
 * clears the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.button.settings.SettingsButton;
import com.norlenex.nubo.feature.common.widgets.AnimatedImageView;

public class AdvancedVideoSettingsBindingImpl extends AdvancedVideoSettingsBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The layout has no include tags, so mapBindings gets no included-layout table.
    sIncludes = null;
    // Slot numbers must fit the array size passed to mapBindings, which is 16 here: slot 0 for the
    // root plus slots 1 to 15. Each number is the index the private constructor reads back.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.guideline_toolbar, 1);
    sViewsWithIds.put(R.id.ic_back_arrow, 2);
    sViewsWithIds.put(R.id.text_toolbar_title, 3);
    sViewsWithIds.put(R.id.container_settings, 4);
    sViewsWithIds.put(R.id.row_rotate, 5);
    sViewsWithIds.put(R.id.divider_rotate, 6);
    sViewsWithIds.put(R.id.row_flickering, 7);
    sViewsWithIds.put(R.id.divider_flickering, 8);
    sViewsWithIds.put(R.id.row_backlight, 9);
    sViewsWithIds.put(R.id.divider_backlight, 10);
    sViewsWithIds.put(R.id.row_day_night, 11);
    sViewsWithIds.put(R.id.container_loading, 12);
    sViewsWithIds.put(R.id.ic_loading, 13);
    sViewsWithIds.put(R.id.text_settings_available, 14);
    sViewsWithIds.put(R.id.btn_restore, 15);
  }

  /**
   * Starts at -1, with all bits set, so hasPendingBindings already reports true before the
   * constructor's invalidateAll runs.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final ConstraintLayout rootLayout;

  public AdvancedVideoSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings is evaluated as an argument to this(...) so the array exists before the private
    // constructor reads it.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private AdvancedVideoSettingsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each index matches sViewsWithIds: btnRestore comes from bindings[15] because btn_restore was
    // put at 15, and guidelineToolbar comes from bindings[1]. Changing a slot in the table without
    // changing the index here puts the wrong view into that field, or throws ClassCastException
    // when the types differ.
    super(bindingComponent, root, 0
        , (TextView) bindings[15]
        , (LinearLayout) bindings[12]
        , (LinearLayout) bindings[4]
        , (View) bindings[10]
        , (View) bindings[8]
        , (View) bindings[6]
        , (Guideline) bindings[1]
        , (ImageView) bindings[2]
        , (AnimatedImageView) bindings[13]
        , (SettingsButton) bindings[9]
        , (SettingsButton) bindings[11]
        , (SettingsButton) bindings[7]
        , (SettingsButton) bindings[5]
        , (TextView) bindings[14]
        , (TextView) bindings[3]
        );
    // Slot 0 holds the root. Its tag is cleared after mapping, and setRootTag then records this
    // binding on the root view.
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules executeBindings, so a binding pass runs before the
    // first frame.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the single invalidate-all bit. With no variables there are no other bits to set.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit counts as pending, including the initial -1.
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
    // No fields are observed, since the local field count is 0. Every change notification is
    // therefore ignored and reports that no rebind is needed.
    switch (localFieldId) {
        default: 
            return false;
    }
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        // There is nothing to evaluate, so clearing the flags is the whole pass. After it,
        // hasPendingBindings returns false until the next invalidateAll.
        mDirtyFlags = 0;
    }
  }
}
