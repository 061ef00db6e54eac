/*
 * Connects the live player screen's view tree to the fields of LiveViewDialogBinding and passes
 * data-binding work on to two included layouts, the pan/tilt and zoom controls. The constructor
 * resolves twenty view slots once through mapBindings, hands them to the base class and registers
 * the two child bindings. dirtyFlags is state guarded by this object's lock: a child change sets
 * 0x1 or 0x2, invalidateAll sets 0x4, and executeBindings clears it before running the children.
 * The binding has no variables of its own, so it only forwards invalidation, lifecycle and
 * execution to the children.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.brabevo.timeline.zoom.ZoomableTextureView;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.player.liveplayer.button.CaptureButton;

public class ActivityLivePlayerBinding extends LiveViewDialogBinding {

    /**
     * Slot 0 is the root, and the two included layouts go into slots 1 and 2. The size 20 matches
     * the slot count passed to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(20);
    @Nullable
    private static final SparseIntArray viewIndexes;

    static {
        // The three arrays are matched by position: layout tag, target slot in the bindings array,
        // and layout resource.
        includes.setIncludes(0, new String[]{"layout_player_pan_tilt", "layout_player_zoom"}, new int[]{1, 2}, new int[]{R.layout.layout_player_pan_tilt, R.layout.layout_player_zoom});
        // Slots 3 to 19 hold views found by id rather than by tag, and the private constructor
        // reads them back by these indexes.
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.surface_layout, 3);
        viewIndexes.put(R.id.zoomable_texture_view, 4);
        viewIndexes.put(R.id.play_button, 5);
        viewIndexes.put(R.id.pause_button, 6);
        viewIndexes.put(R.id.flash_view, 7);
        viewIndexes.put(R.id.bottom_layout, 8);
        viewIndexes.put(R.id.full_screen_button, 9);
        viewIndexes.put(R.id.top_layout, 10);
        viewIndexes.put(R.id.close_button, 11);
        viewIndexes.put(R.id.camera_name_view, 12);
        viewIndexes.put(R.id.live_image_view, 13);
        viewIndexes.put(R.id.loading_view, 14);
        viewIndexes.put(R.id.surface_center_view, 15);
        viewIndexes.put(R.id.landscape_capture_button, 16);
        viewIndexes.put(R.id.muted_view, 17);
        viewIndexes.put(R.id.talk_button, 18);
        viewIndexes.put(R.id.toast_view, 19);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    // runtime
    private long dirtyFlags = -1;

    public ActivityLivePlayerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array is resolved from the root view first, because the base class
        // constructor needs every view at once.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, includes, viewIndexes));
    }

    private ActivityLivePlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the local field count: field 0 is the pan/tilt child and field 1 is the zoom
        // child, which are the two cases in onFieldChange.
        super(bindingComponent, root, 2, (RelativeLayout) bindings[8], (TextView) bindings[12], (ImageView) bindings[11], (LayoutPlayerPanTiltBinding) bindings[1], (LayoutPlayerZoomBinding) bindings[2], (View) bindings[7], (ImageView) bindings[9], (CaptureButton) bindings[16], (ImageView) bindings[13], (ImageView) bindings[14], (ImageView) bindings[17], (ImageView) bindings[6], (ImageView) bindings[5], (View) bindings[15], (RelativeLayout) bindings[3], (Button) bindings[18], (TextView) bindings[19], (RelativeLayout) bindings[10], (ZoomableTextureView) bindings[4]);
        // Registering each child as contained lets its changes reach this binding and lets this
        // binding drive its rebinding.
        setContainedBinding(containerPanTilt);
        setContainedBinding(containerZoom);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with the full-invalidate bit and schedules the first bind pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 4;
        }
        // The children are invalidated outside this lock; each child guards its own flags.
        containerPanTilt.invalidateAll();
        containerZoom.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a pass is still due; otherwise pending work in either child
            // counts.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (containerPanTilt.hasPendingBindings()) {
            return true;
        }
        if (containerZoom.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        containerPanTilt.setLifecycleOwner(lifecycleOwner);
        containerZoom.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId follows the order fields were registered; any other id returns false, so no
        // rebind is requested.
        switch (localFieldId) {
            case 0:
                return onChangeLayoutPanTilt((LayoutPlayerPanTiltBinding) object, fieldId);
            case 1:
                return onChangeLayoutZoom((LayoutPlayerZoomBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeLayoutPanTilt(LayoutPlayerPanTiltBinding ContainerPanTilt, int fieldId) {
        // Only fieldId 0 marks bit 0x1 and returns true to request a rebind; any other id from the
        // pan/tilt child returns false.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLayoutZoom(LayoutPlayerZoomBinding ContainerZoom, int fieldId) {
        // As for pan/tilt, only fieldId 0 counts, here setting bit 0x2.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // All bits are dropped at once because no view here depends on which bit was set; only
            // the children have work to do.
            dirtyFlags = 0;
        }
        // Each child's pending bindings run in turn, pan/tilt before zoom.
        executeBindingsOn(containerPanTilt);
        executeBindingsOn(containerZoom);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is reported as handled and the value is
        // not stored.
        return true;
    }
}
