package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

/**
 * Binds three slots: the root at 0, the offline layout view at 1 and the recycler at 2. There are
 * no includes.
 */
public class OfflineRecyclerBinding extends FragmentDashboardBinding  {

    @b.b.i0
    private static final ViewDataBinding.j_2 includes = null;
    @b.b.i0
    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.offline_layout, 1);
        viewIds.put(R.id.recycler_view, 2);
    }

    /**
     * All bits stay set until a0() in the constructor narrows them to bit 0.
     */
    private long dirtyFlags = -1L;

    public OfflineRecyclerBinding(@b.b.i0 b.m.k_2 bindingComponent, @b.b.h0 View root) {
        this(bindingComponent, root, ViewDataBinding.d0(bindingComponent, root, 3, includes, viewIds));
    }
    private OfflineRecyclerBinding(b.m.k_2 bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so f0 has nothing to route and always returns false.
        super(bindingComponent, root, 0
                , (android.view.View) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        );
        this.rootLayout.setTag(null);
        this.H0(root);
        a0();
    }
    @Override
    public void a0() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        this.v0();
    }

    @Override
    public boolean Y() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean c1(int variableId, @b.b.i0 Object variable)  {
        // No variables exist; any id is accepted and the value discarded.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean f0(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void r() {
        // Clearing the flags is the only work, since there is no include to pass on.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
