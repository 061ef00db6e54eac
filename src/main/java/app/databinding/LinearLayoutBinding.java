package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Single-slot binding: with no ids and no includes, d0 gets count 1 and only the root at index 0
 * is used.
 */
public class LinearLayoutBinding extends LayoutChooseSubscriptionButtonBinding  {

    @b.b.i0
    private static final ViewDataBinding.j_2 includes = null;
    @b.b.i0
    private static final SparseIntArray viewIds = null;
    @b.b.h0
    private final android.widget.LinearLayout layoutContainer;

    private long dirtyFlags = -1L;

    public LinearLayoutBinding(@b.b.i0 b.m.k_2 bindingComponent, @b.b.h0 View root) {
        this(bindingComponent, root, ViewDataBinding.d0(bindingComponent, root, 1, includes, viewIds));
    }
    private LinearLayoutBinding(b.m.k_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                );
        // The root itself is the container; its tag is cleared after the cast.
        this.layoutContainer = (android.widget.LinearLayout) bindings[0];
        this.layoutContainer.setTag(null);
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
        // No variables exist, so every id is reported as set and the value is not kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean f0(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void r() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
