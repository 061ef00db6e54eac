/*
 * Maps the views with ids image, center, title, message and footer_stub, together with the root,
 * into a six-slot array and passes them to FragmentWalkthroughPageBinding. It binds no variables
 * or expressions, so its state is one dirty-flag word that invalidateAll sets, executeBindings
 * clears and hasPendingBindings tests.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public class IconMessageBindingImpl extends FragmentWalkthroughPageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.image, 1);
        viewIdMap.put(R.id.center, 2);
        // The title id is read from androidx.media's R class, so slot 3 is filled only if the view
        // carries that id.
        viewIdMap.put(androidx.media.R.id.title, 3);
        viewIdMap.put(R.id.message, 4);
        viewIdMap.put(R.id.footer_stub, 5);
    }
    /**
     * The initial -1 keeps the binding pending until its first executeBindings.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public IconMessageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0 and the five mapped views at 1 to 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewIdMap));
    }
    private IconMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass order, by slot: center (2), footer_stub (5), image (1), message (4), then
        // title (3).
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag before setRootTag attaches this binding to it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // No variable is kept; any id is accepted.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, case 0 and the fall-through both return false.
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
            // Only resets the flag; no view is updated.
            mDirtyFlags = 0;
        }
    }
}
