/*
 * Concrete binding for the firmware settings screen that only locates views: no expressions,
 * variables or observed fields. The constructor maps the view tree into seventeen slots by id,
 * hands each slot to the parent constructor, clears the root tag and schedules one rebind. Later,
 * executeBindings just clears the dirty flags, since there is nothing to bind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public class FirmwareSettingsBindingImpl extends FirmwareSettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so every slot comes from the id table below.
        sIncludes = null;
        // Slots 1 to 16 are keyed by view id; each number must match the index cast for that view
        // in the private constructor, so toolbar ends up in bindings[1] and text_power_warning in
        // bindings[16].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.ic_back_arrow, 2);
        sViewsWithIds.put(R.id.text_toolbar_title, 3);
        sViewsWithIds.put(R.id.text_current_firmware_title, 4);
        sViewsWithIds.put(R.id.row_current_firmware, 5);
        sViewsWithIds.put(R.id.text_new_firmware_title, 6);
        sViewsWithIds.put(R.id.container_new_firmware, 7);
        sViewsWithIds.put(R.id.row_new_firmware, 8);
        sViewsWithIds.put(R.id.row_install_firmware, 9);
        sViewsWithIds.put(R.id.text_install, 10);
        sViewsWithIds.put(R.id.ic_install, 11);
        sViewsWithIds.put(R.id.ic_arrow, 12);
        sViewsWithIds.put(R.id.row_firmware_status, 13);
        sViewsWithIds.put(R.id.text_status, 14);
        sViewsWithIds.put(R.id.text_progress, 15);
        sViewsWithIds.put(R.id.text_power_warning, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout constraintRoot;

    @Override
    public void executeBindings() {
        synchronized(this) {
            // No expressions exist, so clearing the flags is the whole bind pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

    public FirmwareSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 17 covers slot 0 for the root plus the sixteen ids above; adding a view means a new
        // id entry, a larger count and a matching cast.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FirmwareSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Observable field count 0: nothing is observed, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            );
        this.constraintRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag so the view is not mapped again; setRootTag then stores this
        // binding on root.
        this.constraintRoot.setTag(null);
        setRootTag(root);
        // Sets the single 0x1 bit and schedules the first pass, so hasPendingBindings reports true
        // until it runs.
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
        // No variable ids are recognised and nothing is stored, yet every id reports true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change can ask for a rebind.
        return false;
    }
}
