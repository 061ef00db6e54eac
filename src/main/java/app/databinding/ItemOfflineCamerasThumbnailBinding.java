/*
 * Declares the view references of the offline camera thumbnail layout and one bindable boolean,
 * offline, together with the usual inflate and bind factories for item_offline_cameras_thumbnail.
 * setOffline is left abstract here and writes the value, and isOffline reads it back.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public abstract class ItemOfflineCamerasThumbnailBinding extends ViewDataBinding {

    @Bindable
    public boolean offline;
    @NonNull
    public final View center;
    @NonNull
    public final TextView textOfflineCount;
    @NonNull
    public final TextView textOfflineLabel;

    /**
     * Only the three views are passed in; offline starts false, Java's default for a boolean
     * field.
     */
    public ItemOfflineCamerasThumbnailBinding(Object bindingComponent, View root, int localFieldCount, View center, TextView textOfflineCount, TextView textOfflineLabel) {
        super(bindingComponent, root, localFieldCount);
        this.center = center;
        this.textOfflineCount = textOfflineCount;
        this.textOfflineLabel = textOfflineLabel;
    }

    @NonNull
    public static ItemOfflineCamerasThumbnailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemOfflineCamerasThumbnailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the thumbnail is added to root, or root only lends layout
        // parameters.
        return ViewDataBinding.<ItemOfflineCamerasThumbnailBinding>inflateInternal(inflater, R.layout.item_offline_cameras_thumbnail, root, attachToRoot, component);
    }

    @NonNull
    public static ItemOfflineCamerasThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemOfflineCamerasThumbnailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ItemOfflineCamerasThumbnailBinding>inflateInternal(inflater, R.layout.item_offline_cameras_thumbnail, null, false, component);
    }

    public static ItemOfflineCamerasThumbnailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemOfflineCamerasThumbnailBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view tree already inflated from item_offline_cameras_thumbnail.
        return (ItemOfflineCamerasThumbnailBinding) ViewDataBinding.bind(component, view, R.layout.item_offline_cameras_thumbnail);
    }

    /**
     * This class only declares the setter; concrete subclasses decide how a new value reaches the
     * views.
     */
    public abstract void setOffline(boolean offline);

    /**
     * Returns the field as last stored, without triggering any binding work.
     */
    public boolean isOffline() {
        return offline;
    }
}
