/*
 * Concrete binding for the dashboard layout whose root is a ConstraintLayout with an offline view
 * and a RecyclerView. A three-slot table maps each id to its index, and the constructor passes the
 * mapped views to FragmentDashboardBinding in that class's parameter order. The binding has no
 * variables or expressions. Its only state is dirtyFlags, which invalidateAll sets to 1,
 * hasPendingBindings tests against 0, and executeBindings resets to 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public class OfflineRecyclerBinding extends FragmentDashboardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;
    static {
        // Slot 0 belongs to the root and is not listed. Here offline_layout maps to slot 1 and
        // recycler_view to slot 2, so the count passed to mapBindings is 3.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.offline_layout, 1);
        viewIds.put(R.id.recycler_view, 2);
    }

    /**
     * All bits stay set until invalidateAll() in the constructor narrows them to bit 0.
     */
    private long dirtyFlags = -1L;

    public OfflineRecyclerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The value 3 must be greater than the highest slot number in viewIds, which is 2.
        // Otherwise the casts of bindings[2] in the private constructor would fall outside the
        // array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewIds));
    }
    private OfflineRecyclerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so onFieldChange has nothing to route and always returns false.
        super(bindingComponent, root, 0
                , (android.view.View) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        );
        // rootLayout is the superclass field that received bindings[0]. Its tag is cleared after
        // mapping, before setRootTag registers this binding on the root.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning 1 replaces any earlier bits instead of OR-ing into them.
            dirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variable id without storing anything, because this layout declares
        // no variables.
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
            // This only clears the flags. No view is updated.
            this.dirtyFlags = 0;
        }
    }
}
