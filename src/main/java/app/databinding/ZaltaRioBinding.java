/*
 * Concrete binding for a settings row whose root is a ConstraintLayout holding an arm-mode name
 * text and an arrow image. The id table maps those two views to slots 1 and 2 and the root to slot
 * 0. The constructor passes the two views to RowSettingsZaltaRioBinding, keeps the root privately,
 * clears its tag and registers the binding. There are no variables, includes or watched fields.
 * dirtyFlags alone tracks pending work: it is set to 1 by invalidateAll and cleared by
 * executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public class ZaltaRioBinding extends RowSettingsZaltaRioBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        // Slot 1 holds the name text and slot 2 holds the arrow, so the count passed to
        // mapBindings below is 3.
        viewIds.put(R.id.text_arm_mode_name, 1);
        viewIds.put(R.id.arrow_arm_mode, 2);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private long dirtyFlags = -1L;

    public ZaltaRioBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 must exceed the highest slot in viewIds, which is 2, or the cast of bindings[2]
        // would run past the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewIds));
    }
    private ZaltaRioBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order: the arrow from slot 2 comes before
        // the text from slot 1.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        // The root from slot 0 is kept here and is not passed to the superclass.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0 marks a full refresh. requestRebind schedules executeBindings to clear it.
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
        // Any variable id is accepted and nothing is stored.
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
            // Clearing the flags is all that happens, since the row has no expressions.
            this.dirtyFlags = 0;
        }
    }
}
