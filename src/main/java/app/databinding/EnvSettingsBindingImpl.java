/*
 * Binds a form made of toggle buttons, text labels, edit fields, a switch and two buttons. It maps
 * the inflated tree into fifteen slots, the root in slot 0 and fourteen id-mapped views in slots 1
 * to 14, then hands them to DialogDebugBinding in that class's constructor order. No variables,
 * observable fields or expressions are bound, so the only state is a dirty-flag word:
 * invalidateAll marks it, executeBindings clears it and hasPendingBindings reports whether it is
 * nonzero.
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

/**
 * Subclass of DialogDebugBinding; its private constructor decides which mapped view goes into each
 * superclass argument.
 */
public class EnvSettingsBindingImpl extends DialogDebugBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.text_env, 1);
        viewIdMap.put(R.id.toggle_test, 2);
        viewIdMap.put(R.id.toggle_acceptance, 3);
        viewIdMap.put(R.id.toggle_production, 4);
        viewIdMap.put(R.id.text_ip, 5);
        viewIdMap.put(R.id.edit_ip, 6);
        viewIdMap.put(R.id.text_port, 7);
        viewIdMap.put(R.id.edit_port, 8);
        viewIdMap.put(R.id.text_website, 9);
        viewIdMap.put(R.id.edit_website, 10);
        viewIdMap.put(R.id.text_https, 11);
        viewIdMap.put(R.id.switch_https, 12);
        viewIdMap.put(R.id.btn_ok, 13);
        viewIdMap.put(R.id.btn_cancel, 14);
    }
    /**
     * Begins as -1, so hasPendingBindings returns true before any executeBindings has run.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public EnvSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifteen is one more than the highest index in viewIdMap, 14, leaving slot 0 for the
        // root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, includes, viewIdMap));
    }
    private EnvSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are taken out of slot order. For example, btn_cancel (slot 14) comes first and
        // btn_ok (slot 13) second, and the three toggles go in as slots 3, 4, 2. Editing viewIdMap
        // requires matching changes here.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[13]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[10]
            , (androidx.appcompat.widget.SwitchCompat) bindings[12]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ToggleButton) bindings[3]
            , (android.widget.ToggleButton) bindings[4]
            , (android.widget.ToggleButton) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared and then replaced by a reference to this binding through
        // setRootTag.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only dirty bit this class sets, and it means a full refresh.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero word, whether -1 or 0x1, means a rebind is pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // There are no variables to receive; the call stores nothing and returns true.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so every localFieldId yields false and no rebind follows.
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
            // Clearing the flag is all that happens; afterwards hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
