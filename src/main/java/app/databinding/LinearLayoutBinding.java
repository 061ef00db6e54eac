/*
 * Concrete binding for a layout whose root is a LinearLayout and that has no ids, no includes, no
 * variables and no watched fields. Its constructor maps the root into slot 0, clears that view's
 * tag, registers the root and marks itself dirty. From then on, dirtyFlags is the only state:
 * invalidateAll sets it, hasPendingBindings reads it, and executeBindings clears it without
 * touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Single-slot binding: with no ids and no includes, mapBindings gets count 1 and only the root at index 0
 * is used.
 */
public class LinearLayoutBinding extends LayoutChooseSubscriptionButtonBinding  {

    /**
     * Both mapping tables are null because nothing inside the root needs a slot, so mapBindings
     * fills only index 0.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds = null;
    @NonNull
    private final android.widget.LinearLayout layoutContainer;

    /**
     * dirtyFlags starts at -1, with every bit set, and the constructor's invalidateAll narrows it
     * to 1. It is read and written only under synchronized(this).
     */
    private long dirtyFlags = -1L;

    public LinearLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewIds));
    }
    private LinearLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means there are no observable fields to watch, so onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
                );
        this.layoutContainer = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared after mapping, and setRootTag then attaches this binding to
        // the root view.
        this.layoutContainer.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0 stands for a full refresh. requestRebind then schedules executeBindings, which
            // resets the flags to 0.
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
        // Any variable id is accepted and reported as set, but nothing is stored, because the
        // layout declares no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // With no expressions to evaluate, executing only clears the flags, so hasPendingBindings
        // becomes false.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
