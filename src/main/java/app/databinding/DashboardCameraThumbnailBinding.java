/*
 * Base binding for the dashboard camera thumbnail item. It exposes the item's eight views as final
 * fields and holds two bindable values, the Camera and a selected flag. Subclasses must implement
 * setCamera and setSelected, while the getters here only read mCamera and mSelected. Every static
 * factory works on R.layout.item_dashboard_camera_thumbnail. The overloads without a component
 * forward with DataBindingUtil.getDefaultComponent(), so every path ends in inflateInternal or the
 * protected bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

import app.taldalio.device.Camera;

public abstract class DashboardCameraThumbnailBinding extends ViewDataBinding {
    @NonNull
    public final View dimView;
    @NonNull
    public final Guideline guidelineLeft;
    @NonNull
    public final Guideline guidelineRight;
    @NonNull
    public final ImageView icFirmwareUpgrade;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final TextView textDisabled;
    @NonNull
    public final ImageView viewIndicator;
    @NonNull
    public final com.makeramen.roundedimageview.RoundedImageView viewThumbnail;
    /**
     * Backs getCamera; it stays null until a camera is set, and setCamera accepts null.
     */
    @Bindable
    public Camera mCamera;
    /**
     * Backs isSelected; false by default until a subclass's setSelected assigns it.
     */
    @Bindable
    public boolean mSelected;

    public DashboardCameraThumbnailBinding(Object component, View root, int localFieldCount
            , View dimView, Guideline guidelineLeft, Guideline guidelineRight
            , ImageView icFirmwareUpgrade, TextView nameView, TextView textDisabled
            , ImageView viewIndicator, com.makeramen.roundedimageview.RoundedImageView viewThumbnail) {
        // localFieldCount tells the base class how many observable fields the subclass tracks; the
        // views are then stored once in their final fields.
        super(component, root, localFieldCount);
        this.dimView = dimView;
        this.guidelineLeft = guidelineLeft;
        this.guidelineRight = guidelineRight;
        this.icFirmwareUpgrade = icFirmwareUpgrade;
        this.nameView = nameView;
        this.textDisabled = textDisabled;
        this.viewIndicator = viewIndicator;
        this.viewThumbnail = viewThumbnail;
    }

    public abstract void setCamera(@Nullable Camera camera);

    @Nullable
    public Camera getCamera() {
        return mCamera;
    }

    public abstract void setSelected(boolean selected);

    public boolean isSelected() {
        return mSelected;
    }
    @NonNull
    public static DashboardCameraThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the component overload, which inflates with no parent and attachToRoot
        // false, so the caller attaches the returned root.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DashboardCameraThumbnailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the view is added to root; with false, root only supplies layout
        // params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DashboardCameraThumbnailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot
            , @Nullable Object component) {
        // The cast holds because inflateInternal builds the binding registered for this layout id.
        return (DashboardCameraThumbnailBinding)inflateInternal(inflater, R.layout.item_dashboard_camera_thumbnail, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static DashboardCameraThumbnailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (DashboardCameraThumbnailBinding)ViewDataBinding.<DashboardCameraThumbnailBinding>inflateInternal(inflater, R.layout.item_dashboard_camera_thumbnail, null, false, component);
    }

    /**
     * Wraps a view already inflated from this layout instead of creating a new one.
     */
    public static DashboardCameraThumbnailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DashboardCameraThumbnailBinding bind(@NonNull View view, @Nullable Object component) {
        // Passing the layout id lets the library look up the binding class matching this layout
        // for the view.
        return (DashboardCameraThumbnailBinding)bind(component, view, R.layout.item_dashboard_camera_thumbnail);
    }
}
