/*
 * Binds the camera-selection layout: a search view, a recycler list and a next button under a
 * ConstraintLayout root. The public constructor has mapBindings collect the views into a four-slot
 * array keyed by sViewsWithIds. The private constructor then hands slots 1 to 3 to the superclass
 * fields and keeps slot 0 as the root. mDirtyFlags records pending work: invalidateAll sets it,
 * hasPendingBindings reads it and executeBindings clears it, all under the instance lock, and no
 * view values are written.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CameraSelectBindingImpl extends FragmentWizardSelectCamerasBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    static {
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root, so
        // three ids need the array size of 4 passed below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.norlenex.nubo.R.id.view_search, 1);
        sViewsWithIds.put(com.norlenex.nubo.R.id.recycler_cameras_to_select, 2);
        sViewsWithIds.put(com.norlenex.nubo.R.id.btn_next, 3);
    }

    public CameraSelectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CameraSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's order, not slot order: the button comes
        // from slot 3, the list from 2 and the search view from 1.
        super(bindingComponent, root, 0, (android.widget.Button) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
                , (com.norlenex.nubo.feature.search.SearchViewWithSuggestions) bindings[1]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the initial -1 (all bits set) with a single bit, so hasPendingBindings
            // stays true until executeBindings zeroes it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id while storing nothing; this class holds no variable fields.
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
