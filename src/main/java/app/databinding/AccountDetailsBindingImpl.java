/*
 * Binds a form whose root LinearLayout includes four copies of the layout_edit_field layout, plus
 * a row_country view and a btn_continue view looked up by id. The constructor maps the view tree
 * into seven slots, registers the four rows as contained bindings and calls invalidateAll, which
 * sets the 0x10 bit and schedules a rebind. When a row reports a whole-object change,
 * onFieldChange sets that row's dirty bit. executeBindings clears all bits under the lock and then
 * runs each row's pending bindings. Lifecycle owners and pending-binding checks are passed on to
 * the same four rows.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public class AccountDetailsBindingImpl extends FragmentUserDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots in all: slot 0 is the root, slots 1 to 4 receive the four included
        // edit-field bindings declared under slot 0, and slots 5 and 6 hold the views registered
        // by id below.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0,
            new String[] {"layout_edit_field", "layout_edit_field", "layout_edit_field", "layout_edit_field"},
            new int[] {1, 2, 3, 4},
            new int[] {R.layout.layout_edit_field,
                R.layout.layout_edit_field,
                R.layout.layout_edit_field,
                R.layout.layout_edit_field});
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the indexes cast in the private constructor: row_country
        // lands in bindings[5] and btn_continue in bindings[6].
        sViewsWithIds.put(R.id.row_country, 5);
        sViewsWithIds.put(R.id.btn_continue, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout linearRoot;

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are cleared inside the lock before any row work runs, so a change reported
            // while the rows rebind sets a fresh bit for the next pass instead of being wiped.
            mDirtyFlags = 0;
        }
        // Each included row runs its own pending bindings here, keeping the rows in step with this
        // parent binding.
        executeBindingsOn(rowFirstName);
        executeBindingsOn(rowLastName);
        executeBindingsOn(rowPhone);
        executeBindingsOn(rowCompanyName);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): rowPhone
        flag 1 (0x2L): rowFirstName
        flag 2 (0x4L): rowCompanyName
        flag 3 (0x8L): rowLastName
        flag 4 (0x10L): null
    flag mapping end*/

    public AccountDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns a seven-element array filled from the layout
        // tags, the include table and the id table; the private constructor then casts each slot
        // to its field type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AccountDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable local fields, matching the four row ids (0 to 3) that
        // onFieldChange dispatches on.
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[6]
            , (EditFieldBinding) bindings[4]
            , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[5]
            , (EditFieldBinding) bindings[1]
            , (EditFieldBinding) bindings[2]
            , (EditFieldBinding) bindings[3]
            );
        this.linearRoot = (android.widget.LinearLayout) bindings[0];
        // Clearing the root's tag removes the marker that mapBindings read; setRootTag below then
        // stores this binding on root.
        this.linearRoot.setTag(null);
        // Linking each row to this parent makes a row's rebind request go through this binding.
        setContainedBinding(this.rowCompanyName);
        setContainedBinding(this.rowFirstName);
        setContainedBinding(this.rowLastName);
        setContainedBinding(this.rowPhone);
        setRootTag(root);
        // Sets the 0x10 bit and schedules the first bind; until that runs, hasPendingBindings
        // reports true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x10 rather than OR-ing it drops any per-row bits, since a full rebind
                // covers them.
                mDirtyFlags = 0x10L;
        }
        rowFirstName.invalidateAll();
        rowLastName.invalidateAll();
        rowPhone.invalidateAll();
        rowCompanyName.invalidateAll();
        // requestRebind schedules executeBindings instead of running it at once, so several
        // invalidations in a row collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This binding's own flags are checked first, under the lock; the rows are asked only
            // when nothing is pending here, and the first row with pending work ends the check
            // with true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (rowFirstName.hasPendingBindings()) {
            return true;
        }
        if (rowLastName.hasPendingBindings()) {
            return true;
        }
        if (rowPhone.hasPendingBindings()) {
            return true;
        }
        if (rowCompanyName.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable ids are recognised and nothing is stored, yet every call reports true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Each row gets the same owner, so anything the rows observe follows this binding's
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        rowFirstName.setLifecycleOwner(lifecycleOwner);
        rowLastName.setLifecycleOwner(lifecycleOwner);
        rowPhone.setLifecycleOwner(lifecycleOwner);
        rowCompanyName.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId follows the flag mapping: 0 phone, 1 first name, 2 company name, 3 last
        // name; any other id falls through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeRowPhone((EditFieldBinding) object, fieldId);
            case 1 :
                return onChangeRowFirstName((EditFieldBinding) object, fieldId);
            case 2 :
                return onChangeRowCompanyName((EditFieldBinding) object, fieldId);
            case 3 :
                return onChangeRowLastName((EditFieldBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRowPhone(EditFieldBinding RowPhone, int fieldId) {
        // fieldId 0 means the whole row object changed; for example, localFieldId 2 with fieldId 0
        // ORs 0x4 into the flags and returns true to ask for a rebind, while a change to any
        // single property returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowFirstName(EditFieldBinding RowFirstName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowCompanyName(EditFieldBinding RowCompanyName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRowLastName(EditFieldBinding RowLastName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
}
