/*
 * Builds the concrete binding for the camera info layout. It finds the layout's views by ID, hands
 * them to the abstract parent in the order that parent's constructor expects, and then manages a
 * single dirty flag. The layout declares no variables and no observed fields, so the binding pass
 * only clears the flag. invalidateAll marks the flag dirty and requests a rebind, and
 * hasPendingBindings reports whether that pass is still due.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public class ActivityAdvancedCameraInfoBindingImpl extends ActivityAdvancedCameraInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view ID to its slot in the bindings array. Slot 0 is the root, so eleven IDs
        // need an array of 12.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline_toolbar, 1);
        sViewsWithIds.put(R.id.ic_back_arrow, 2);
        sViewsWithIds.put(R.id.text_toolbar_title, 3);
        sViewsWithIds.put(R.id.row_brand, 4);
        sViewsWithIds.put(R.id.row_type, 5);
        sViewsWithIds.put(R.id.row_mac, 6);
        sViewsWithIds.put(R.id.row_ip, 7);
        sViewsWithIds.put(R.id.divider_username, 8);
        sViewsWithIds.put(R.id.row_username, 9);
        sViewsWithIds.put(R.id.divider_password, 10);
        sViewsWithIds.put(R.id.row_password, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Starts with all bits set, so the binding counts as pending until the first executeBindings
     * clears it.
     */
    private long mDirtyFlags = -1L;

    public ActivityAdvancedCameraInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Example: mapBindings puts the view with ID row_password at bindings[11], which the
        // private constructor passes in the rowPassword parameter position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityAdvancedCameraInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The localFieldCount of 0 matches onFieldChange, which never reports a change.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[4]
            , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[7]
            , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[6]
            , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[11]
            , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[5]
            , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[9]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root has no entry in sViewsWithIds; it is picked up from slot 0 and its tag is reset
        // to null.
        this.rootLayout.setTag(null);
        // Stores this binding as the root's tag so it can be looked up again from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // The flag is read under the same lock that invalidateAll and executeBindings take.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id and value, stores nothing and returns true.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Nothing is bound to views here; the pass only marks the binding clean.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
