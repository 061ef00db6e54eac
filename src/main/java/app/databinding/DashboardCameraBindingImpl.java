/*
 * Binds the dashboard camera row by locating every view of the inflated layout once, then putting
 * the camera's name into the name text and the timeline flag into the timeline view's visibility.
 * Each setter records its input as a bit in a shared dirty mask and asks the library for a rebind.
 * executeBindings later takes and clears that mask and updates only the views whose inputs
 * changed. Construction ends with invalidateAll, so the first pass updates both views even if no
 * setter has run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.taldalio.device.Camera;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brabevo.timeline.zoom.ZoomableTextureView;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.widgets.AnimatedImageView;
import com.norlenex.nubo.feature.common.widgets.LightColorImageView;
import com.norlenex.nubo.feature.common.widgets.LightToRedSelectableImageView;

public class DashboardCameraBindingImpl extends DashboardCameraBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Maps each id to its slot in the bindings array; slots 0 to 2 are absent because they hold
     * the root card and the name and timeline views, whose tags the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_root, 3);
        sViewsWithIds.put(R.id.cardView2, 4);
        sViewsWithIds.put(R.id.texture_view, 5);
        sViewsWithIds.put(R.id.snapshot_view, 6);
        sViewsWithIds.put(R.id.blur_view, 7);
        sViewsWithIds.put(R.id.overlay_view, 8);
        sViewsWithIds.put(R.id.flash_view, 9);
        sViewsWithIds.put(R.id.loading_view, 10);
        sViewsWithIds.put(R.id.offline_view, 11);
        sViewsWithIds.put(R.id.img_offline, 12);
        sViewsWithIds.put(R.id.text_offline, 13);
        sViewsWithIds.put(R.id.text_camera_disabled_status, 14);
        sViewsWithIds.put(R.id.play_view, 15);
        sViewsWithIds.put(R.id.pause_view, 16);
        sViewsWithIds.put(R.id.shadow_image_view, 17);
        sViewsWithIds.put(R.id.bottom_shadow_view, 18);
        sViewsWithIds.put(R.id.top_shadow_view, 19);
        sViewsWithIds.put(R.id.network_view, 20);
        sViewsWithIds.put(R.id.live_indicator, 21);
        sViewsWithIds.put(R.id.bottom_panel, 22);
        sViewsWithIds.put(R.id.center_image_view, 23);
        sViewsWithIds.put(R.id.text_enable_camera, 24);
        sViewsWithIds.put(R.id.guideline_talk_view, 25);
        sViewsWithIds.put(R.id.talk_view, 26);
        sViewsWithIds.put(R.id.guideline_camera_view, 27);
        sViewsWithIds.put(R.id.camera_view, 28);
        sViewsWithIds.put(R.id.guideline_timeline_view, 29);
        sViewsWithIds.put(R.id.full_screen_view, 30);
        sViewsWithIds.put(R.id.toast_view, 31);
        sViewsWithIds.put(R.id.troubleshoot_view, 32);
        sViewsWithIds.put(R.id.firmware_progress_view, 33);
        sViewsWithIds.put(R.id.firmware_status_view, 34);
    }

    @NonNull
    private final CardView mboundView0;
    // dirty bits: 0x1 camera, 0x2 timelineEnabled, 0x4 invalidate all
    private long mDirtyFlags = -1L;
    /**
     * mapBindings fills a 35-slot array, indexes 0 to 34, from the root view before any field is
     * set; the private constructor unpacks it.
     */
    public DashboardCameraBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private DashboardCameraBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of zero observed fields is passed because neither variable is observed; casts
        // follow the base constructor's parameter order, not slot order, so slot 7 (blur_view)
        // comes first.
        super(bindingComponent, root, 0
            , (RoundedImageView) bindings[7]
            , (View) bindings[22]
            , (ImageView) bindings[18]
            , (LightColorImageView) bindings[28]
            , (CardView) bindings[4]
            , (ImageView) bindings[23]
            , (TextView) bindings[33]
            , (TextView) bindings[34]
            , (RoundedImageView) bindings[9]
            , (LightColorImageView) bindings[30]
            , (Guideline) bindings[27]
            , (Guideline) bindings[25]
            , (Guideline) bindings[29]
            , (ImageView) bindings[12]
            , (ConstraintLayout) bindings[3]
            , (TextView) bindings[21]
            , (AnimatedImageView) bindings[10]
            , (TextView) bindings[1]
            , (ImageView) bindings[20]
            , (LinearLayout) bindings[11]
            , (RoundedImageView) bindings[8]
            , (ImageView) bindings[16]
            , (ImageView) bindings[15]
            , (ImageView) bindings[17]
            , (RoundedImageView) bindings[6]
            , (LightToRedSelectableImageView) bindings[26]
            , (TextView) bindings[14]
            , (TextView) bindings[24]
            , (TextView) bindings[13]
            , (ZoomableTextureView) bindings[5]
            , (LightColorImageView) bindings[2]
            , (TextView) bindings[31]
            , (ImageView) bindings[19]
            , (TextView) bindings[32]
            );
        this.mboundView0 = (CardView) bindings[0];
        // Clears the tags the library read while mapping these three views.
        this.mboundView0.setTag(null);
        this.nameTextView.setTag(null);
        this.timelineView.setTag(null);
        // Stores this binding on the root so the library can find it again from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both masks that executeBindings tests (0x5 and 0x6), so the
                // next pass recomputes the name and the visibility.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, so the result stays true from a setter call until the next
            // executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 5 and 1 match those sent to notifyPropertyChanged by the setters; any other id
        // returns false to show this layout has no such variable.
        if (5 == variableId) {
            // The cast unboxes, so the value must be a non-null Boolean or a NullPointerException
            // is thrown.
            setTimelineEnabled((boolean) variable);
        }
        else if (1 == variableId) {
            setCamera((Camera) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCamera(@Nullable Camera Camera) {
        this.mCamera = Camera;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners under the same id as setVariable, separately from the view
        // update that requestRebind schedules.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setTimelineEnabled(boolean TimelineEnabled) {
        this.mTimelineEnabled = TimelineEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: no fields are observed, so there is no change to react to.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the mask under one lock means a setter running during this pass sets
        // a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean timelineEnabled = mTimelineEnabled;
        Camera camera = mCamera;
        java.lang.String cameraName = null;
        int timelineEnabledViewVISIBLEViewINVISIBLE = 0;

        // 0x5 selects the camera bit or invalidate-all, so a mask of 0x2 skips reading the name
        // while 0x4 reads it.
        if ((dirtyFlags & 0x5L) != 0) {



                if (camera != null) {
                    // read camera.name
                    cameraName = camera.getName();
                }
        }
        // 0x6 selects the timeline bit or invalidate-all; false maps to INVISIBLE, which hides the
        // view but keeps its space in the layout, unlike GONE.
        if ((dirtyFlags & 0x6L) != 0) {



                // read timelineEnabled ? View.VISIBLE : View.INVISIBLE
                timelineEnabledViewVISIBLEViewINVISIBLE = ((timelineEnabled) ? (View.VISIBLE) : (View.INVISIBLE));


                if((dirtyFlags & 0x6L) != 0) {
                    if(timelineEnabled) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
        }
        // Views are written only after both values are computed, each under the same mask as its
        // read; after setTimelineEnabled(false) alone the mask is 0x2, so only
        // setVisibility(INVISIBLE) runs and the name is left as it was.
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.nameTextView, cameraName);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.timelineView.setVisibility(timelineEnabledViewVISIBLEViewINVISIBLE);
        }
    }
}
