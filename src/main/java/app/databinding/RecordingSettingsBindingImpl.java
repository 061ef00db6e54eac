/*
 * Binds the recording settings section, which has eight view slots and no variables or
 * expressions. The constructor maps the root (slot 0) and seven views found by id into the
 * superclass and private fields. After that the binding keeps only one dirty flag: invalidateAll
 * sets it and executeBindings clears it.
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

public class RecordingSettingsBindingImpl extends SectionRecordingSettingsBinding  {

    // includes
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;


    // Views

    @NonNull
    private final ConstraintLayout rootLayout;

    // =====================================================================================
    // Constructors
    // =====================================================================================


    public RecordingSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root at 0 and ids 1–7 from sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private RecordingSettingsBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ){
        // The local field count is 0. Casts take slots in the superclass order, not by number: for
        // example slot 6 is the push-notification switch and slot 4 is the recording switch,
        // matching sViewsWithIds.
        super(
                bindingComponent,
                root,
                0,
                (android.widget.LinearLayout) bindings[2],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[5],
                (android.widget.LinearLayout) bindings[3],
                (androidx.appcompat.widget.SwitchCompat) bindings[6],
                (androidx.appcompat.widget.SwitchCompat) bindings[4],
                (android.widget.TextView) bindings[7],
                (android.widget.TextView) bindings[1]
        );
        // The root comes from slot 0 and has no id entry, so its tag is cleared here once it has
        // been captured.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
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
                // Bit 0x1 only marks the binding as pending. No view depends on it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // It accepts any variable id, reports it as set and stores nothing.
        return variableSet;
    }

    @Override
    public void executeBindings() {
        // A rebind only resets the flags, so after one pass hasPendingBindings returns false.
        synchronized (this) {
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so every case returns false.
        switch (localFieldId) {
        case 0 :
            return false;
        }
        return false;
    }

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These numbers 1–7 must match the casts in the private constructor. A new view would need
        // a new slot and a larger count in mapBindings.
        sViewsWithIds.put(R.id.text_recording_settings, 1);
        sViewsWithIds.put(R.id.container_recording_settings, 2);
        sViewsWithIds.put(R.id.row_recording_enabled, 3);
        sViewsWithIds.put(R.id.switch_recording_enabled, 4);
        sViewsWithIds.put(R.id.row_push_notification_enabled, 5);
        sViewsWithIds.put(R.id.switch_push_notifications_enabled, 6);
        sViewsWithIds.put(R.id.text_push_notifications_unavailable, 7);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
