/*
 * Binds the offline indicator layout, which has three view slots and no variables or expressions.
 * The constructor maps the root and two views found by id into the superclass fields. Invalidation
 * sets one dirty bit and requests a rebind, and executeBindings only clears it, so the only state
 * is that flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public class OfflineIndicatorBindingImpl extends LayoutOfflineIndicatorBinding  {

    // includes
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    // =====================================================================================
    // Constructors
    // =====================================================================================


    public OfflineIndicatorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root at 0 and the two views from sViewsWithIds at 1 and 2. There are no
        // includes.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private OfflineIndicatorBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ){
        // The local field count is 0, so nothing is observed. The casts follow the slot numbers:
        // slot 2 is the TextView and slot 1 is the ImageView.
        super(
                bindingComponent,
                root,
                0,
                (android.widget.RelativeLayout) bindings[0],
                (android.widget.TextView) bindings[2],
                (android.widget.ImageView) bindings[1]
        );
        // Only the root's tag is cleared. The other two views are found by id.
        this.noInternetRoot.setTag(null);
        setRootTag(root);  // Root View
        invalidateAll();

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
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag, so it is pending until the next executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // It reports every id as set and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void executeBindings() {
        // There are no expressions to apply, so a rebind only clears the flags and
        // hasPendingBindings then returns false.
        synchronized (this) {
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every local field id returns false, so no change ever marks this binding dirty.
        switch (localFieldId) {
        case 0 :
            return false;
        }
        return false;
    }

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The slot numbers here must match the bindings indexes cast in the constructor.
        sViewsWithIds.put(R.id.layout_offline_no_internet_icon, 1);
        sViewsWithIds.put(R.id.layout_no_internet_connection_text, 2);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
