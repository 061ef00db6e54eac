/*
 * Binds the arm-modes screen, whose root ConstraintLayout contains one included layout with its
 * own binding. The constructor maps eleven slots: the root at 0, the included binding at 1 and
 * nine id-matched views at 2–10. It then registers the included binding as contained. After that,
 * lifecycle owner, pending-binding checks, invalidation and execution are each forwarded to the
 * included binding. The screen itself binds no variables, so its own dirty flag only tracks rebind
 * requests.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.norlenex.nubo.R;

public class ArmModesBindingImpl extends ActivitySwitchZaltaRioBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Size 11 matches the bindings array. The include is found inside the view at index 0 (the
        // root), and its binding is stored in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(
            0, new String[] {"layout_purple_corners"},
            new int[] {1}, new int[] {R.layout.layout_purple_corners});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_background, 2);
        sViewsWithIds.put(R.id.toolbar_button_back, 3);
        sViewsWithIds.put(R.id.text_toolbar_title, 4);
        sViewsWithIds.put(R.id.text_current_mode_title, 5);
        sViewsWithIds.put(R.id.text_current_mode_name, 6);
        sViewsWithIds.put(R.id.text_current_mode_desc, 7);
        sViewsWithIds.put(R.id.icon_current_zone, 8);
        sViewsWithIds.put(R.id.text_switch_mode_title, 9);
        sViewsWithIds.put(R.id.recycler_arm_modes, 10);
    }

    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout rootLayout;
    @Nullable
    private final LayoutPurpleCornersBinding layoutPurpleCorners;
    public ArmModesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ArmModesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views reach the superclass in its parameter order, so slot numbers are not sequential
        // here. A new view in the layout needs both a new id entry above and a new argument in the
        // right position.
        super(bindingComponent, root, 0
            , (com.norlenex.nubo.feature.common.widgets.LightColorImageView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        // Must be assigned before invalidateAll runs at the end of the constructor, because
        // invalidateAll calls into this field.
        this.layoutPurpleCorners = (LayoutPurpleCornersBinding) bindings[1];
        setContainedBinding(this.layoutPurpleCorners);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner down so the included layout is observed under the same lifecycle
        // as this screen.
        this.layoutPurpleCorners.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout counts as pending for the whole screen, even when
        // this binding's own flag is clear.
        if (layoutPurpleCorners.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Invalidating the child as well means a full refresh of this screen also rebinds the
        // included layout.
        layoutPurpleCorners.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
            mDirtyFlags = 0;
        }
        // The included layout's bindings run after this binding's flag is cleared; this binding
        // has no views of its own to update.
        executeBindingsOn(layoutPurpleCorners);

    }

}
