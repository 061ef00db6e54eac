/*
 * Creates the no-camera-slots binding by mapping the inflated tree into an eight-slot array and
 * passing the views to the superclass. The root goes in slot 0 and the seven id-mapped views in
 * slots 1 to 7. It holds no variables or expressions, so the dirty-flag word only records whether
 * executeBindings has run since the last invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public class ActivityNoCameraSlotsAvailableBindingImpl extends ActivityNoCameraSlotsAvailableBinding {

    /**
     * There are no included layouts, so mapBindings fills only the root slot and the id-mapped
     * slots.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.ic_close, 1);
        viewIdMap.put(R.id.guideline_toolbar, 2);
        viewIdMap.put(R.id.guideline_center, 3);
        viewIdMap.put(R.id.footer, 4);
        viewIdMap.put(R.id.text_error_title, 5);
        viewIdMap.put(R.id.text_error_message, 6);
        viewIdMap.put(R.id.btn_got_it, 7);
    }
    /**
     * All bits are set at start, so hasPendingBindings reports true until the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public ActivityNoCameraSlotsAvailableBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots cover index 0 for the root plus the highest mapped index, 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewIdMap));
    }
    private ActivityNoCameraSlotsAvailableBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass order differs from slot order: btn_got_it sits in slot 7 yet is the first
        // view argument, while ic_close in slot 1 comes fifth.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.view.View) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag; setRootTag then stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and asks for a rebind right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // After the flag is set, requestRebind lets the base class arrange the next
        // executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the initial -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Nothing is stored; every call reports success regardless of id.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Id 0 and every other id give the same false result, since no observable field is
        // tracked.
        switch (localFieldId) {
            case 0 :
                return false;
        }
        return false;
    }

    /**
     * Executes pending data binding changes.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only resets the flag; the layout has no bound expressions to evaluate.
            mDirtyFlags = 0;
        }
    }
}
