/*
 * Binds the camera settings screen, whose layout has 61 view slots including two included layouts,
 * and drives the visibility of three pairs of views from three boolean variables. The public
 * constructor has mapBindings fill a slot array, which the private constructor casts into the
 * superclass fields and the private view fields. Each setter stores its value, sets one dirty bit
 * under the object lock and requests a rebind. executeBindings then takes and clears the dirty
 * bits, updates only the view pairs whose bit or the 0x20 invalidate-all bit is set, and
 * afterwards runs the two included bindings. Lifecycle owner, pending checks and invalidation are
 * passed on to those two children as well.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.norlenex.nubo.R;

public class CameraSettingsBindingImpl extends ActivityCameraSettingsBinding  {

    // includes
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(61);
    static {
        // The root (index 0) includes two layouts, which go into slots 7 and 8 with their layout
        // resources, so the casts of bindings[7] and bindings[8] below receive their child
        // bindings.
        sIncludes.setIncludes(0, new String[]{"layout_offline_indicator", "layout_purple_corners"}, new int[]{7, 8},
                new int[]{R.layout.layout_offline_indicator, R.layout.layout_purple_corners});
    }


    // Views

    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * These views have no entry in sViewsWithIds, so they come from fixed slots 3, 1, 4 and 6
     * (rootLayout from slot 0). Each is the target of one visibility expression in
     * executeBindings.
     */
    @NonNull
    private final View cameraDividerBottom;
    @NonNull
    private final View cameraDividerTop;
    @NonNull
    private final LinearLayout rowContainer;
    @NonNull
    private final View cameraOverlay;

    // =====================================================================================
    // Constructors
    // =====================================================================================


    public CameraSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count 61 must match sIncludes and the highest index in sViewsWithIds (60).
        // mapBindings walks the inflated tree and puts each view or included binding at its slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 61, sIncludes, sViewsWithIds));
    }
    private CameraSettingsBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ){
        // The 2 is the local field count, one for each child binding watched in onFieldChange
        // (cases 0 and 1). Each cast takes the slot given in sViewsWithIds or sIncludes, for
        // example the Toolbar at slot 9 and the offline indicator binding at slot 7.
        super(bindingComponent, root, 2
                , (android.widget.ImageView) bindings[10]
                , (androidx.appcompat.widget.Toolbar) bindings[9]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[17]
                , (com.makeramen.roundedimageview.RoundedImageView) bindings[13]
                , (android.widget.TextView) bindings[16]
                , (android.view.View) bindings[15]
                , (android.widget.EditText) bindings[14]
                , (android.widget.LinearLayout) bindings[58]
                , (android.widget.TextView) bindings[11]
                , (android.widget.LinearLayout) bindings[45]
                , (android.widget.LinearLayout) bindings[27]
                , (android.widget.LinearLayout) bindings[19]
                , (android.widget.LinearLayout) bindings[35]
                , (android.widget.LinearLayout) bindings[32]
                , (android.widget.LinearLayout) bindings[51]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[54]
                , (android.widget.LinearLayout) bindings[38]
                , (android.widget.TextView) bindings[25]
                , (android.widget.ImageView) bindings[55]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[23]
                , (app.databinding.LayoutOfflineIndicatorBinding) bindings[7]
                , (android.widget.LinearLayout) bindings[12]
                , (com.norlenex.nubo.feature.common.customview.ProgressCircle) bindings[21]
                , (com.norlenex.nubo.feature.common.customview.ProgressCircle) bindings[24]
                , (app.databinding.LayoutPurpleCornersBinding) bindings[8]
                , (android.widget.LinearLayout) bindings[59]
                , (android.widget.TextView) bindings[60]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[49]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[43]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[42]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[28]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[52]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[53]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[30]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[48]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[41]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[33]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[36]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[5]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[2]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[47]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[39]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[40]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[29]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[20]
                , (com.norlenex.nubo.feature.common.button.settings.SettingsButton) bindings[46]
                , (android.widget.TextView) bindings[44]
                , (android.widget.TextView) bindings[26]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[34]
                , (android.widget.TextView) bindings[31]
                , (android.widget.TextView) bindings[50]
                , (android.widget.TextView) bindings[57]
                , (android.widget.TextView) bindings[56]
                , (android.widget.TextView) bindings[37]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The tag is cleared once the view has been captured, so it is not left on the view after
        // mapping.
        this.rootLayout.setTag(null);
        this.cameraDividerBottom = (android.view.View) bindings[3];
        this.cameraDividerBottom.setTag(null);
        this.cameraDividerTop = (android.view.View) bindings[1];
        this.cameraDividerTop.setTag(null);
        this.rowContainer = (android.widget.LinearLayout) bindings[4];
        this.rowContainer.setTag(null);
        this.cameraOverlay = (android.view.View) bindings[6];
        this.cameraOverlay.setTag(null);

        // Registers both included bindings as children of this one, which the lifecycle, pending
        // and invalidate overrides below depend on.
        setContainedBinding(this.offlineContainer);
        setContainedBinding(this.purpleCorners);

        // rowMicrophone and rowMobile are superclass fields that executeBindings also hides and
        // shows, so their tags are cleared here the same way.
        this.rowMicrophone.setTag(null);
        this.rowMobile.setTag(null);
        setRootTag(root);  // Root View
        // Sets dirty bit 0x20, so the first executeBindings applies all three visibility groups no
        // matter what the setters have done.
        invalidateAll();

    }


    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included bindings get the same owner, so they observe the same lifecycle as this
        // binding.
        this.offlineContainer.setLifecycleOwner(lifecycleOwner);
        this.purpleCorners.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The lock pairs with the setters, which set bits in mDirtyFlags from any thread.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending child also counts as pending here, even when this binding's own flags are
        // zero.
        if (offlineContainer.hasPendingBindings()) {
            return true;
        }
        if (purpleCorners.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value is assigned rather than ORed, so bits already pending are replaced.
                // 0x20 is part of every group mask (0x24, 0x28, 0x30), so all three groups are
                // recomputed.
                mDirtyFlags = 0x20L;
        }
            offlineContainer.invalidateAll();
            purpleCorners.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids 2, 3 and 4 are the same ones the setters pass to notifyPropertyChanged. Any
        // other id returns false. A null variable fails when it is unboxed to boolean.
        if (2 == variableId) {
            setMotionDetectionEnabled((boolean) variable);
        }
        else if (4 == variableId) {
            setCloudEnabled((boolean) variable);
        }
        else if (3 == variableId) {
            setNotificationsEnabled((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are read and cleared in one locked step, so a setter that runs during this
            // pass sets a fresh bit for the next pass and its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isMetered = motionDetectionEnabled;
        boolean microphoneSupported = cloudEnabled;
        boolean isBrabeVo = notificationsEnabled;

        // These set the branch bits from the flag mapping (0x40–0x800) on the local copy only. The
        // mDirtyFlags field is not touched.
        if ((dirtyFlags & 0x24L) != 0) {
                if(isMetered) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
        }
        if ((dirtyFlags & 0x28L) != 0) {
                if(microphoneSupported) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
        }
        if ((dirtyFlags & 0x30L) != 0) {
                if(isBrabeVo) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
        }

        // 0 is View.VISIBLE and 8 is View.GONE. Each value is computed only when its group is
        // dirty, and it is only applied under the same mask.
        int isMeteredViewVISIBLEViewGONE = 0;
        int microphoneSupportedViewVISIBLEViewGONE = 0;
        int isBrabeVoViewVISIBLEViewGONE = 0;

        // For example, with motionDetectionEnabled false and bit 0x4 set, 0x24 matches and the
        // value becomes 8, so cameraDividerBottom and rowContainer are hidden.
        if ((dirtyFlags & 0x24L) != 0) {
                if(isMetered) {
                        isMeteredViewVISIBLEViewGONE = 0;
                }
                else {
                        isMeteredViewVISIBLEViewGONE = 8;
                }
        }
        if ((dirtyFlags & 0x28L) != 0) {
                if(microphoneSupported) {
                        microphoneSupportedViewVISIBLEViewGONE = 0;
                }
                else {
                        microphoneSupportedViewVISIBLEViewGONE = 8;
                }
        }
        if ((dirtyFlags & 0x30L) != 0) {
                if(isBrabeVo) {
                        isBrabeVoViewVISIBLEViewGONE = 0;
                }
                else {
                        isBrabeVoViewVISIBLEViewGONE = 8;
                }
        }
        // Only groups whose variable changed are touched. For example, setNotificationsEnabled alone sets
        // 0x10, so only this 0x30 block runs.
        if ((dirtyFlags & 0x30L) != 0) {

            this.cameraDividerTop.setVisibility(isBrabeVoViewVISIBLEViewGONE);
            this.rowMobile.setVisibility(isBrabeVoViewVISIBLEViewGONE);
        }
        // Mask 0x24 is motionDetectionEnabled (0x4) plus invalidate-all (0x20).
        if ((dirtyFlags & 0x24L) != 0) {

            this.cameraDividerBottom.setVisibility(isMeteredViewVISIBLEViewGONE);
            this.rowContainer.setVisibility(isMeteredViewVISIBLEViewGONE);
        }
        // Mask 0x28 is cloudEnabled (0x8) plus invalidate-all. It decides whether cameraOverlay
        // and rowMicrophone are shown.
        if ((dirtyFlags & 0x28L) != 0) {

            this.cameraOverlay.setVisibility(microphoneSupportedViewVISIBLEViewGONE);
            this.rowMicrophone.setVisibility(microphoneSupportedViewVISIBLEViewGONE);
        }
        // The children are executed after this binding's own views, and each call runs only if
        // that child has pending work.
        ViewDataBinding.executeBindingsOn(offlineContainer);
        ViewDataBinding.executeBindingsOn(purpleCorners);
    }

    @Override
    public void setMotionDetectionEnabled(boolean IsMetered) {
        motionDetectionEnabled = IsMetered;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setNotificationsEnabled(boolean IsBrabeVo) {
        notificationsEnabled = IsBrabeVo;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setCloudEnabled(boolean MicrophoneSupported) {
        cloudEnabled = MicrophoneSupported;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.activity_camera_settings_toolbar, 9);
        sViewsWithIds.put(R.id.activity_camera_settings_back_arrow, 10);
        sViewsWithIds.put(R.id.camera_settings_top_bar_title, 11);
        sViewsWithIds.put(R.id.online_container, 12);
        sViewsWithIds.put(R.id.camera_image_view, 13);
        sViewsWithIds.put(R.id.camera_name_view, 14);
        sViewsWithIds.put(R.id.camera_name_underline, 15);
        sViewsWithIds.put(R.id.camera_name_error, 16);
        sViewsWithIds.put(R.id.camera_enable_button, 17);
        sViewsWithIds.put(R.id.text_network_settings_label, 18);
        sViewsWithIds.put(R.id.container_network_settings, 19);
        sViewsWithIds.put(R.id.row_wifi, 20);
        sViewsWithIds.put(R.id.progress_circle_data_left, 21);
        sViewsWithIds.put(R.id.left_mb, 22);
        sViewsWithIds.put(R.id.max_mb, 23);
        sViewsWithIds.put(R.id.progress_circle_days_left, 24);
        sViewsWithIds.put(R.id.days_left, 25);
        sViewsWithIds.put(R.id.text_detection_settings_label, 26);
        sViewsWithIds.put(R.id.container_detection_settings, 27);
        sViewsWithIds.put(R.id.row_camera_detection_type, 28);
        sViewsWithIds.put(R.id.row_smart_detection_type, 29);
        sViewsWithIds.put(R.id.row_detection_areas, 30);
        sViewsWithIds.put(R.id.text_scheduling_settings_label, 31);
        sViewsWithIds.put(R.id.container_scheduling_settings, 32);
        sViewsWithIds.put(R.id.row_geofencing, 33);
        sViewsWithIds.put(R.id.text_notification_settings_label, 34);
        sViewsWithIds.put(R.id.container_notification_settings, 35);
        sViewsWithIds.put(R.id.row_geofencing_notifications, 36);
        sViewsWithIds.put(R.id.text_video_settings_label, 37);
        sViewsWithIds.put(R.id.container_video_settings, 38);
        sViewsWithIds.put(R.id.row_recording, 39);
        sViewsWithIds.put(R.id.row_resolution, 40);
        sViewsWithIds.put(R.id.row_fps, 41);
        sViewsWithIds.put(R.id.row_bandwidth, 42);
        sViewsWithIds.put(R.id.row_advanced_video_settings, 43);
        sViewsWithIds.put(R.id.text_camera_settings_label, 44);
        sViewsWithIds.put(R.id.container_camera_settings, 45);
        sViewsWithIds.put(R.id.row_zone, 46);
        sViewsWithIds.put(R.id.row_mode, 47);
        sViewsWithIds.put(R.id.row_firmware, 48);
        sViewsWithIds.put(R.id.row_advanced_camera_settings, 49);
        sViewsWithIds.put(R.id.text_storage_settings_label, 50);
        sViewsWithIds.put(R.id.container_storage_settings, 51);
        sViewsWithIds.put(R.id.row_cloud, 52);
        sViewsWithIds.put(R.id.row_delete_interval, 53);
        sViewsWithIds.put(R.id.container_upgrading_firmware, 54);
        sViewsWithIds.put(R.id.ic_upgrading_firmware, 55);
        sViewsWithIds.put(R.id.text_upgrading_firmware_status, 56);
        sViewsWithIds.put(R.id.text_upgrading_firmware_progress, 57);
        sViewsWithIds.put(R.id.camera_offline_layout, 58);
        sViewsWithIds.put(R.id.reconnect_view, 59);
        sViewsWithIds.put(R.id.remove_camera_button, 60);
    }
    /**
     * Only fieldId 0 is handled. It sets bit 0x1 and returns true, and 0x1 is in none of the
     * visibility masks, so no view here is updated by it.
     */
    private boolean onChangePurpleCorners(LayoutPurpleCornersBinding PurpleCorners, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }


    /**
     * Same as for the purple corners child, but with bit 0x2.
     */
    private boolean onChangeOfflineContainer(LayoutOfflineIndicatorBinding OfflineContainer, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }


    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangePurpleCorners((app.databinding.LayoutPurpleCornersBinding) object, fieldId);
        case 1 :
            return onChangeOfflineContainer((app.databinding.LayoutOfflineIndicatorBinding) object, fieldId);
        }
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): purpleCorners
        flag 1 (0x2L): offlineContainer
        flag 2 (0x4L): motionDetectionEnabled
        flag 3 (0x8L): cloudEnabled
        flag 4 (0x10L): notificationsEnabled
        flag 5 (0x20L): null
        flag 6 (0x40L), flag 7 (0x80L): motionDetectionEnabled?View.VISIBLE:View.GONE
        flag 8 (0x100L), flag 9 (0x200L): cloudEnabled?View.VISIBLE:View.GONE
        flag 10 (0x400L), flag 11 (0x800L): notificationsEnabled?View.VISIBLE:View.GONE
    flag mapping end*/
}
