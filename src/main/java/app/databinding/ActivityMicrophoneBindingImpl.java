/*
 * Builds the activity_microphone binding by walking the inflated tree once and placing into a
 * nine-slot array each view with a known id, plus an included layout_purple_corners binding, then
 * handing them to the superclass. A single dirty-flag word tracks whether a rebind is due:
 * invalidateAll marks it, hasPendingBindings reads it and executeBindings clears it. Lifecycle
 * owner changes, invalidation, pending checks and execution are each forwarded to the included
 * binding, so the nested layout stays in step with this one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.norlenex.nubo.R;

public class ActivityMicrophoneBindingImpl extends ActivityMicrophoneBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Nine slots: index 0 is the root, index 1 the included layout, and indices 2 to 8 the
        // views listed in viewIdMap.
        includes = new ViewDataBinding.IncludedLayouts(9);
        // Declares that the view in slot 0 contains one include of layout_purple_corners, whose
        // binding goes in slot 1.
        includes.setIncludes(0, new String[] {"layout_purple_corners"}, new int[] {1}, new int[] {R.layout.layout_purple_corners});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.toolbar, 2);
        viewIdMap.put(R.id.back_button, 3);
        viewIdMap.put(R.id.activity_login_back_arrow, 4);
        viewIdMap.put(R.id.login_top_bar_title, 5);
        viewIdMap.put(R.id.camera_settings_label, 6);
        viewIdMap.put(R.id.microphone_layout, 7);
        viewIdMap.put(R.id.microphone_switch, 8);
    }

    /**
     * Starts with every bit set, so the binding counts as pending until its first executeBindings.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    @Nullable
    private final LayoutPurpleCornersBinding includedLayout;

    public ActivityMicrophoneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count passed here must match the IncludedLayouts size and cover the largest
        // mapped index, 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewIdMap));
    }
    private ActivityMicrophoneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are picked by the ids in viewIdMap; for example back_button maps to 3, so
        // bindings[3] becomes backButton. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.appcompat.widget.SwitchCompat) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        this.includedLayout = (LayoutPurpleCornersBinding) bindings[1];
        // Registers the nested binding with this one, so the base class treats it as part of this
        // binding.
        setContainedBinding(this.includedLayout);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag on the root view before setRootTag records this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner, so lifecycle-aware updates inside it follow
        // this binding's owner.
        this.includedLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Invalidating the nested binding as well means a full refresh covers both layouts.
        includedLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in the nested layout alone is enough to report pending work.
        if (includedLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // No variable is stored; any id and value are accepted and reported as set.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (localFieldCount is 0), so no field change ever
        // requests a rebind.
        return false;
    }

    /**
     * Executes pending data binding changes.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // This layout has no expressions of its own, so the only work is running the nested
        // binding's pending changes.
        ViewDataBinding.executeBindingsOn(includedLayout);
    }
}
