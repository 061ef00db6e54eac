/*
 * Binds one activity-feed row built on a RelativeLayout root, covering its snapshot area, texts,
 * download controls and more button. The constructor maps seventeen slots, passes the sixteen
 * id-matched views to the superclass and keeps the root. No variables are bound, so the dirty flag
 * only records rebind requests, and executeBindings clears it without touching any view.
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

public class RowActivityFeedBindingImpl extends RowActivityFeedBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1–16 come from these ids, and slot 0 is the root, which gives the array size of 17
        // used below. Adding a view needs a new id entry, a larger count and a new superclass
        // argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.row_activity_feed_image_container, 1);
        sViewsWithIds.put(R.id.image_event_snapshot, 2);
        sViewsWithIds.put(R.id.image_event_placeholder, 3);
        sViewsWithIds.put(R.id.row_activity_feed_sd_card_view, 4);
        sViewsWithIds.put(R.id.center, 5);
        sViewsWithIds.put(R.id.text_event_timestamp, 6);
        sViewsWithIds.put(R.id.text_event_timezone, 7);
        sViewsWithIds.put(R.id.text_event_name, 8);
        sViewsWithIds.put(R.id.text_camera_name, 9);
        sViewsWithIds.put(R.id.text_event_desc, 10);
        sViewsWithIds.put(R.id.row_activity_feed_connection_label, 11);
        sViewsWithIds.put(R.id.row_activity_feed_download_button_container, 12);
        sViewsWithIds.put(R.id.row_activity_feed_download_circle_view, 13);
        sViewsWithIds.put(R.id.row_activity_feed_download_circle_center_image_view, 14);
        sViewsWithIds.put(R.id.row_activity_feed_download_button_complete_view, 15);
        sViewsWithIds.put(R.id.more_view, 16);
    }

    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;
    public RowActivityFeedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private RowActivityFeedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's parameter order, not slot order. For example, the
        // center view in slot 5 comes first, and the more view in slot 16 is fourth.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[2]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (com.norlenex.nubo.feature.common.customview.ProgressCircle) bindings[13]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's tag after mapping; setRootTag then marks root as belonging to this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starts with flag 0x1 and a rebind request, so hasPendingBindings is true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own flag is checked, because the row contains no included
            // layouts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is reported as set, though nothing is stored.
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
            // Nothing is applied to views. Clearing the flag is the whole rebind.
            mDirtyFlags = 0;
        }
    }

}
