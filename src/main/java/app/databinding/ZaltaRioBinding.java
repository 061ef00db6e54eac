package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

/**
 * Three slots: the root at 0, the name text at 1 and the arrow at 2. There are no includes.
 */
public class ZaltaRioBinding extends RowSettingsZaltaRioBinding  {

    @b.b.i0
    private static final ViewDataBinding.j_2 includes = null;
    @b.b.i0
    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.text_arm_mode_name, 1);
        viewIds.put(R.id.arrow_arm_mode, 2);
    }
    /**
     * The root is held only here; the superclass constructor receives just the arrow and the name.
     */
    @b.b.h0
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private long dirtyFlags = -1L;

    public ZaltaRioBinding(@b.b.i0 b.m.k_2 bindingComponent, @b.b.h0 View root) {
        this(bindingComponent, root, ViewDataBinding.d0(bindingComponent, root, 3, includes, viewIds));
    }
    private ZaltaRioBinding(b.m.k_2 bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameters, so the arrow (slot 2) comes before the name
        // (slot 1).
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.H0(root);
        a0();
    }
    @Override
    public void a0() {
        synchronized(this) {
            // Sets bit 0 alone, replacing the initial all-bits value.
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
