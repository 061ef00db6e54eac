/*
 * Builds the concrete binding for the geofencing settings screen, which has two included layouts
 * with their own bindings: an area row and a map overlay. Views are found by ID or by include slot
 * and passed to the parent class. The two child bindings are registered as contained, so
 * lifecycle, invalidation, pending checks and the binding pass all reach them. A change reported
 * by a child sets its bit in mDirtyFlags. executeBindings clears the flags and then runs each
 * child's pending bindings, binding no views of its own.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.norlenex.nubo.R;

public class GeofencingBindingImpl extends GeofencingSettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 27 slots cover the root at 0, the views at 1 to 4, the two includes at 5 and 6, and the
        // twenty views with IDs at 7 to 26.
        sIncludes = new ViewDataBinding.IncludedLayouts(27);
        // The view in slot 1 contains the row_set_area include; its binding is stored in slot 6.
        sIncludes.setIncludes(1, 
            new String[] {"row_set_area"},
            new int[] {6},
            new int[] { R.layout.row_set_area});
        // The view in slot 2, a CardView, contains the layout_overlay include; its binding lands
        // in slot 5.
        sIncludes.setIncludes(2, 
            new String[] {"layout_overlay"},
            new int[] {5},
            new int[] { R.layout.layout_overlay});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.ic_back_arrow, 8);
        sViewsWithIds.put(R.id.text_toolbar_title, 9);
        sViewsWithIds.put(R.id.text_status_title, 10);
        sViewsWithIds.put(R.id.row_geofencing_status, 11);
        sViewsWithIds.put(R.id.text_area_title, 12);
        sViewsWithIds.put(R.id.container_map, 13);
        sViewsWithIds.put(R.id.text_home_mode_title, 14);
        sViewsWithIds.put(R.id.radio_home_armed, 15);
        sViewsWithIds.put(R.id.radio_home_silent, 16);
        sViewsWithIds.put(R.id.radio_home_disarmed, 17);
        sViewsWithIds.put(R.id.radio_home_scheduled, 18);
        sViewsWithIds.put(R.id.radio_home_nothing, 19);
        sViewsWithIds.put(R.id.text_away_mode_title, 20);
        sViewsWithIds.put(R.id.radio_away_armed, 21);
        sViewsWithIds.put(R.id.radio_away_silent, 22);
        sViewsWithIds.put(R.id.radio_away_disarmed, 23);
        sViewsWithIds.put(R.id.radio_away_scheduled, 24);
        sViewsWithIds.put(R.id.radio_away_nothing, 25);
        sViewsWithIds.put(R.id.btn_remove_area, 26);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout containerLayout;

    // bit 0: rowSetArea changed, bit 1: containerMapOverlay changed, bit 2: everything invalidated
    private long mDirtyFlags = -1L;

    public GeofencingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private GeofencingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 2 matches the two ids, 0 and 1, that onFieldChange handles.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[26]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[13]
            , (OverlayLayoutBinding) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RadioButton) bindings[21]
            , (android.widget.RadioButton) bindings[23]
            , (android.widget.RadioButton) bindings[25]
            , (android.widget.RadioButton) bindings[24]
            , (android.widget.RadioButton) bindings[22]
            , (android.widget.RadioButton) bindings[15]
            , (android.widget.RadioButton) bindings[17]
            , (android.widget.RadioButton) bindings[19]
            , (android.widget.RadioButton) bindings[18]
            , (android.widget.RadioButton) bindings[16]
            , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[11]
            , (RowSetAreaBinding) bindings[6]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            );
        // Slots 2 to 4 have no entry in sViewsWithIds; they are taken by slot and their tags are
        // reset to null.
        this.containerArea.setTag(null);
        this.containerAwayMode.setTag(null);
        this.containerHomeMode.setTag(null);
        // Marks the overlay binding as a child of this one, so that its rebind requests go through
        // this binding.
        setContainedBinding(this.containerMapOverlay);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slot 1 is the LinearLayout that holds the row_set_area include.
        this.containerLayout = (android.widget.LinearLayout) bindings[1];
        this.containerLayout.setTag(null);
        setContainedBinding(this.rowSetArea);
        setRootTag(root);
        // Sets bit 2 and invalidates both children, so the first pass covers everything.
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.containerMapOverlay.setLifecycleOwner(lifecycleOwner);
        this.rowSetArea.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts as pending for this screen even when this binding's
        // own flags are clear.
        if (containerMapOverlay.hasPendingBindings()) {
            return true;
        }
        if (rowSetArea.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assignment replaces the flags rather than ORing into them. Bit 2 alone stands
            // for a full rebind, and any earlier child-change bits are dropped.
            mDirtyFlags = 0x4L;
        }
        containerMapOverlay.invalidateAll();
        rowSetArea.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Example: localFieldId 0 with fieldId 0 sets bit 0 and returns true, and localFieldId 1
        // sets bit 1. Any other localFieldId returns false and changes nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeRowSetArea((RowSetAreaBinding) object, fieldId);
            case 1 :
                return onChangeContainerMapOverlay((OverlayLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRowSetArea(RowSetAreaBinding RowSetArea, int fieldId) {
        // Only fieldId 0 counts as a change; any other field id leaves the flags as they are and
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContainerMapOverlay(OverlayLayoutBinding ContainerMapOverlay, int fieldId) {
        // The same rule holds for the overlay, but it sets bit 1, so the two children's changes
        // stay distinguishable.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The flags are cleared first. Then any pending bindings run in the overlay and then
            // in the area row. This binding sets no view values itself.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(containerMapOverlay);
        ViewDataBinding.executeBindingsOn(rowSetArea);
    }
}
