/*
 * Concrete binding for the remove-camera-password layout with a ConstraintLayout root. mapBindings
 * collects nine slots using sViewsWithIds. The private constructor passes slots 1 to 8 to the
 * superclass in its parameter order and keeps slot 0 as mboundView0. setRootTag and invalidateAll
 * then register the binding and queue a rebind. One dirty bit under the instance lock tracks
 * pending work, and executeBindings clears it without touching any view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.R;

public class RemoveCameraPasswordBindingImpl extends RemoveCameraPasswordBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.norlenex.nubo.R.id.back_view, 2);
        sViewsWithIds.put(com.norlenex.nubo.R.id.white_background_view, 3);
        sViewsWithIds.put(com.norlenex.nubo.R.id.continue_button, 4);
        sViewsWithIds.put(com.norlenex.nubo.R.id.imageView2, 5);
        sViewsWithIds.put(com.norlenex.nubo.R.id.password_text_input_layout, 6);
        sViewsWithIds.put(com.norlenex.nubo.R.id.password_edit_text, 7);
        sViewsWithIds.put(com.norlenex.nubo.R.id.textView, 8);
    }

    public RemoveCameraPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight ids take slots 1 to 8 and slot 0 is the root, hence the array size of 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private RemoveCameraPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the superclass parameter order: back 2, continue 4, image 5, edit text
        // 7, input layout 6, text 8, title 1, background view 3.
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[2]
                , (com.norlenex.nubo.feature.common.button.LoadingButtonView) bindings[4]
                , (android.widget.ImageView) bindings[5]
                , (com.norlenex.nubo.feature.common.widgets.LightColorEditText) bindings[7]
                , (com.google.android.material.textfield.TextInputLayout) bindings[6]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[1]
                , (android.view.View) bindings[3]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's layout tag is cleared once mapBindings has used it, before setRootTag records
        // this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Swapping the starting -1 for one bit keeps hasPendingBindings true until
            // executeBindings runs.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered, so no change can require a
        // rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id yet stores nothing; the class has no variable fields.
        return true;
    }

    @Override
    public void executeBindings() {
        // Only resets the flag; no values are pushed to the views.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
