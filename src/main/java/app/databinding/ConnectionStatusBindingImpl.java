/*
 * Binds the retry and connection indicator layout, whose root and animation container are
 * RelativeLayouts, along with two icons and two texts. mapBindings fills a six-slot array. The ids
 * in sViewsWithIds give slots 2 to 5, while slots 0 and 1 come from the views' binding tags. The
 * private constructor passes the slots to the superclass in its parameter order, clears the two
 * tags and schedules a first rebind. Dirty tracking uses one flag bit guarded by the instance
 * lock, and executeBindings only clears it.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ConnectionStatusBindingImpl extends LayoutRetryIndicatorBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.norlenex.nubo.R.id.layout_offline_no_internet_icon, 2);
        sViewsWithIds.put(com.norlenex.nubo.R.id.layout_retry_connection_text, 3);
        sViewsWithIds.put(com.norlenex.nubo.R.id.layout_retry_animation_view, 4);
        sViewsWithIds.put(com.norlenex.nubo.R.id.layout_connecting_text, 5);
    }

    public ConnectionStatusBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ConnectionStatusBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 goes first and slot 0 fifth, matching the superclass parameters that become
        // layoutButtonAnimationContainer and layoutRetryConnectionRoot, which the next lines use.
        super(bindingComponent, root, 0, (android.widget.RelativeLayout) bindings[1]
                , (android.widget.TextView) bindings[5]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.RelativeLayout) bindings[0]
                , (android.widget.TextView) bindings[3]
        );
        // Both tagged views have their tags cleared once they are bound; setRootTag then records
        // this binding on the root view.
        this.layoutButtonAnimationContainer.setTag(null);
        this.layoutRetryConnectionRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit replaces the starting -1, which marks the whole layout as needing one
            // rebind.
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
        // Returns false because no observable fields are registered here, so no change can ask for
        // a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every variable id and keeps nothing, as the class declares no variable fields.
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
