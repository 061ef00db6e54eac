/*
 * Declares the view references of one activity feed row built from the row_activity_feed layout.
 * These cover the event snapshot and its placeholder, the text views for camera, event,
 * description, time and timezone, a more button, an SD card icon, a connection label, and a
 * download control made of a container, a progress circle, a center icon and a completed icon. All
 * sixteen fields are final and set once by the constructor, so a row binding points at the same
 * views for its whole lifetime. The static inflate overloads create a new row, with or without a
 * parent, and bind wraps a row already inflated from the same layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.customview.ProgressCircle;

public abstract class RowActivityFeedBinding extends ViewDataBinding {

    @NonNull
    public final View center;
    @NonNull
    public final ImageView imageEventPlaceholder;
    @NonNull
    public final RoundedImageView imageEventSnapshot;
    @NonNull
    public final ImageView moreView;
    @NonNull
    public final TextView rowActivityFeedConnectionLabel;
    @NonNull
    public final ImageView rowActivityFeedDownloadButtonCompleteView;
    @NonNull
    public final RelativeLayout rowActivityFeedDownloadButtonContainer;
    @NonNull
    public final ImageView rowActivityFeedDownloadCircleCenterImageView;
    @NonNull
    public final ProgressCircle rowActivityFeedDownloadCircleView;
    @NonNull
    public final RelativeLayout rowActivityFeedImageContainer;
    @NonNull
    public final ImageView rowActivityFeedSdCardView;
    @NonNull
    public final TextView textCameraName;
    @NonNull
    public final TextView textEventDesc;
    @NonNull
    public final TextView textEventName;
    @NonNull
    public final TextView textEventTimestamp;
    @NonNull
    public final TextView textEventTimezone;

    /**
     * The view parameters are positional, so the subclass must pass them in exactly this order.
     * Swapping two of the same type, such as two text views, would still compile but bind the
     * wrong view.
     */
    public RowActivityFeedBinding(Object bindingComponent, View root, int localFieldCount, View center, ImageView imageEventPlaceholder, RoundedImageView imageEventSnapshot, ImageView moreView, TextView rowActivityFeedConnectionLabel, ImageView rowActivityFeedDownloadButtonCompleteView, RelativeLayout rowActivityFeedDownloadButtonContainer, ImageView rowActivityFeedDownloadCircleCenterImageView, ProgressCircle rowActivityFeedDownloadCircleView, RelativeLayout rowActivityFeedImageContainer, ImageView rowActivityFeedSdCardView, TextView textCameraName, TextView textEventDesc, TextView textEventName, TextView textEventTimestamp, TextView textEventTimezone) {
        super(bindingComponent, root, localFieldCount);
        this.center = center;
        this.imageEventPlaceholder = imageEventPlaceholder;
        this.imageEventSnapshot = imageEventSnapshot;
        this.moreView = moreView;
        this.rowActivityFeedConnectionLabel = rowActivityFeedConnectionLabel;
        this.rowActivityFeedDownloadButtonCompleteView = rowActivityFeedDownloadButtonCompleteView;
        this.rowActivityFeedDownloadButtonContainer = rowActivityFeedDownloadButtonContainer;
        this.rowActivityFeedDownloadCircleCenterImageView = rowActivityFeedDownloadCircleCenterImageView;
        this.rowActivityFeedDownloadCircleView = rowActivityFeedDownloadCircleView;
        this.rowActivityFeedImageContainer = rowActivityFeedImageContainer;
        this.rowActivityFeedSdCardView = rowActivityFeedSdCardView;
        this.textCameraName = textCameraName;
        this.textEventDesc = textEventDesc;
        this.textEventName = textEventName;
        this.textEventTimestamp = textEventTimestamp;
        this.textEventTimezone = textEventTimezone;
    }

    @NonNull
    public static RowActivityFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default component and forwards to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RowActivityFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // In a list adapter, passing the parent with attachToRoot false gives the row correct
        // layout parameters and leaves adding the row to the list.
        return ViewDataBinding.<RowActivityFeedBinding>inflateInternal(inflater, R.layout.row_activity_feed, root, attachToRoot, component);
    }

    @NonNull
    public static RowActivityFeedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RowActivityFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Without a parent, inflation gives the row's root view no layout parameters.
        return ViewDataBinding.<RowActivityFeedBinding>inflateInternal(inflater, R.layout.row_activity_feed, null, false, component);
    }

    public static RowActivityFeedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RowActivityFeedBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from row_activity_feed, and the returned binding is cast to this
        // type.
        return (RowActivityFeedBinding) ViewDataBinding.bind(component, view, R.layout.row_activity_feed);
    }
}
