/*
 * Concrete binding for the timeline playback screen, a ConstraintLayout root with 28 id-mapped
 * views and one included layout, layout_purple_corners. The static tables put the root in slot 0,
 * the include's binding in slot 1 and the views in slots 2 to 29. The constructor casts the slots
 * into ActivityTimelineBinding's parameters and links the include as a contained binding. From
 * then on, invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each act on
 * this binding and also on includedLayout. Change notices from the include arrive through
 * onFieldChange on local field 0 and set bit 0 of dirtyFlags, while invalidateAll uses bit 1.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.norlenex.nubo.R;

public class PlaybackControlsBinding extends ActivityTimelineBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIds;
    static {
        // The size 30 must equal the slot count passed to mapBindings and cover every index cast in the
        // constructor.
        includes = new ViewDataBinding.IncludedLayouts(30);
        // The include sits inside the root view (index 0). Its tag name is layout_purple_corners
        // and its binding goes into slot 1.
        includes.setIncludes(0, new String[]{"layout_purple_corners"},
                new int[]{1},
                new int[]{R.layout.layout_purple_corners});
        // The numbering starts at 2 because slot 0 is the root and slot 1 is taken by the include.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.timeline_view, 2);
        viewIds.put(R.id.text_left_top, 3);
        viewIds.put(R.id.text_center_top, 4);
        viewIds.put(R.id.text_left_bottom, 5);
        viewIds.put(R.id.btn_fullscreen_speed, 6);
        viewIds.put(R.id.guideline_timeline_controls, 7);
        viewIds.put(R.id.guideline_speed_options_x, 8);
        viewIds.put(R.id.guideline_speed_options_top, 9);
        viewIds.put(R.id.guideline_speed_options_bottom, 10);
        viewIds.put(R.id.container_speed_options, 11);
        viewIds.put(R.id.btn_speed_top, 12);
        viewIds.put(R.id.btn_speed_center_top, 13);
        viewIds.put(R.id.btn_speed_center_bottom, 14);
        viewIds.put(R.id.btn_speed_bottom, 15);
        viewIds.put(R.id.container_playback_controls, 16);
        viewIds.put(R.id.btn_prev_frame, 17);
        viewIds.put(R.id.btn_next_frame, 18);
        viewIds.put(R.id.btn_speed, 19);
        viewIds.put(R.id.container_timeline_controls, 20);
        viewIds.put(R.id.btn_snapshot, 21);
        viewIds.put(R.id.btn_zoom_out, 22);
        viewIds.put(R.id.btn_zoom_in, 23);
        viewIds.put(R.id.btn_video_summary, 24);
        viewIds.put(R.id.btn_more_less, 25);
        viewIds.put(R.id.dim_background, 26);
        viewIds.put(R.id.dim_loading, 27);
        viewIds.put(R.id.player_texture_placeholder, 28);
        viewIds.put(R.id.toast_view, 29);
    }

    /**
     * All bits start set, so hasPendingBindings() reports pending work even before invalidateAll() runs.
     */
    private long dirtyFlags = -1L;

    public PlaybackControlsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 30 here matches the IncludedLayouts size, so slots 0 to 29 exist. Slot 29 is the
        // highest index used (toast_view).
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 30, includes, viewIds));
    }
    private PlaybackControlsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 covers the single watched field, id 0, which onFieldChange routes to the
        // include. Cast arguments follow the superclass parameter order, not slot order.
        super(bindingComponent, root, 1
                , (com.norlenex.nubo.feature.common.widgets.TimelineButton) bindings[6]
                , (com.norlenex.nubo.feature.common.widgets.TimelineButton) bindings[25]
                , (com.norlenex.nubo.feature.common.widgets.TimelineButton) bindings[18]
                , (com.norlenex.nubo.feature.common.widgets.TimelineButton) bindings[17]
                , (com.norlenex.nubo.feature.common.widgets.TimelineButton) bindings[21]
                , (com.norlenex.nubo.feature.common.widgets.TimelineButton) bindings[19]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[12]
                , (com.norlenex.nubo.feature.common.widgets.TimelineButton) bindings[24]
                , (com.norlenex.nubo.feature.common.widgets.TimelineButton) bindings[23]
                , (com.norlenex.nubo.feature.common.widgets.TimelineButton) bindings[22]
                , (android.widget.LinearLayout) bindings[16]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.LinearLayout) bindings[20]
                , (android.widget.ImageView) bindings[26]
                , (android.widget.ImageView) bindings[27]
                , (androidx.constraintlayout.widget.Guideline) bindings[10]
                , (androidx.constraintlayout.widget.Guideline) bindings[9]
                , (androidx.constraintlayout.widget.Guideline) bindings[8]
                , (androidx.constraintlayout.widget.Guideline) bindings[7]
                , (app.databinding.LayoutPurpleCornersBinding) bindings[1]
                , (android.view.View) bindings[28]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[3]
                , (com.brabevo.timeline.TimelineView) bindings[2]
                , (android.widget.TextView) bindings[29]
        );
        // Linking includedLayout as a contained binding makes this binding its container, so the
        // include's rebind requests go through this binding.
        this.setContainedBinding(includedLayout);
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This sets bit 1 only, leaving bit 0 for changes reported by the include. For
            // example, after invalidateAll the flags are 2, and if the include then reports field
            // 0, onChangeModel ORs in 1 and the flags become 3.
            dirtyFlags = 2L;
        }
        // The include is invalidated as well, so a full refresh covers both layouts.
        includedLayout.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Work counts as pending if either this binding's flags are nonzero or the include still
        // has pending bindings. Both must be clear for the result to be false.
        if (includedLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The include gets the same lifecycle owner, so both layouts observe under one owner.
        includedLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the include, is routed. Any other id returns false without touching
        // the flags.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((app.databinding.LayoutPurpleCornersBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(LayoutPurpleCornersBinding Include, int fieldId) {
        // Only fieldId 0 marks bit 0 and returns true. Any other fieldId returns false and leaves
        // dirtyFlags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is reported as set, but nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the include is handed to executeBindingsOn, so a change
            // marked after this point stays pending.
            this.dirtyFlags = 0;
        }
        // This runs the include's own pending bindings after this binding's flags have been
        // cleared.
        ViewDataBinding.executeBindingsOn(this.includedLayout);
    }
}
