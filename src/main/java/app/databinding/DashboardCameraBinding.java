/*
 * Declares the abstract typed binding for the row_dashboard_camera layout. It holds a final
 * reference to each named view in that layout and two bindable values, a Camera and a timeline
 * flag. Static factories inflate the layout, or wrap an already inflated view, and return this
 * type. A subclass receives the views it has already located through the constructor and
 * implements both setters; the getters here only read the stored fields. Callers inflate or bind
 * first, then set the values that the layout's expressions read.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.taldalio.device.Camera;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brabevo.timeline.zoom.ZoomableTextureView;
import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.widgets.AnimatedImageView;
import com.norlenex.nubo.feature.common.widgets.LightColorImageView;
import com.norlenex.nubo.feature.common.widgets.LightToRedSelectableImageView;

/**
 * Every view field is final and assigned once in the constructor, so one binding stays tied to one
 * view tree for its whole life; another row needs its own inflated or bound instance.
 */
public abstract class DashboardCameraBinding extends ViewDataBinding {

    @NonNull
    public final RoundedImageView blurView;

    @NonNull
    public final View bottomPanel;

    @NonNull
    public final ImageView bottomShadowView;

    @NonNull
    public final LightColorImageView cameraView;

    /**
     * Filled from the constructor parameter cardView2, which matches the layout id cardView2,
     * while the field keeps the shorter name.
     */
    @NonNull
    public final CardView cardView;

    @NonNull
    public final ImageView centerImageView;

    @NonNull
    public final TextView firmwareProgressView;

    @NonNull
    public final TextView firmwareStatusView;

    @NonNull
    public final RoundedImageView flashView;

    @NonNull
    public final LightColorImageView fullScreenView;

    @NonNull
    public final Guideline guidelineCameraView;

    @NonNull
    public final Guideline guidelineTalkView;

    @NonNull
    public final Guideline guidelineTimelineView;

    @NonNull
    public final ImageView imgOffline;

    @NonNull
    public final ConstraintLayout layoutRoot;

    @NonNull
    public final TextView liveIndicator;

    @NonNull
    public final AnimatedImageView loadingView;

    @NonNull
    public final TextView nameTextView;

    @NonNull
    public final ImageView networkView;

    @NonNull
    public final LinearLayout offlineView;

    @NonNull
    public final RoundedImageView overlayView;

    @NonNull
    public final ImageView pauseView;

    @NonNull
    public final ImageView playView;

    @NonNull
    public final ImageView shadowImageView;

    @NonNull
    public final RoundedImageView snapshotView;

    @NonNull
    public final LightToRedSelectableImageView talkView;

    @NonNull
    public final TextView textCameraDisabledStatus;

    @NonNull
    public final TextView textEnableCamera;

    @NonNull
    public final TextView textOffline;

    @NonNull
    public final ZoomableTextureView textureView;

    @NonNull
    public final LightColorImageView timelineView;

    @NonNull
    public final TextView toastView;

    @NonNull
    public final ImageView topShadowView;

    @NonNull
    public final TextView troubleshootView;

    /**
     * Last value passed to setCamera, read by getCamera and by the subclass during a rebind; null
     * is allowed and then yields a null name.
     */
    @Bindable
    public Camera mCamera;

    /**
     * Stays false until setTimelineEnabled runs; the subclass turns it into the timeline view's
     * visibility.
     */
    @Bindable
    public boolean mTimelineEnabled;

    /**
     * Views arrive in alphabetical parameter order, not layout order; the subclass casts each one
     * from its slot array, so swapping two parameters of the same type would silently store the
     * wrong view in a field.
     */
    public DashboardCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RoundedImageView blurView, View bottomPanel, ImageView bottomShadowView,
        LightColorImageView cameraView, CardView cardView2, ImageView centerImageView,
        TextView firmwareProgressView, TextView firmwareStatusView, RoundedImageView flashView,
        LightColorImageView fullScreenView, Guideline guidelineCameraView,
        Guideline guidelineTalkView, Guideline guidelineTimelineView, ImageView imgOffline,
        ConstraintLayout layoutRoot, TextView liveIndicator, AnimatedImageView loadingView,
        TextView nameTextView, ImageView networkView, LinearLayout offlineView,
        RoundedImageView overlayView, ImageView pauseView, ImageView playView,
        ImageView shadowImageView, RoundedImageView snapshotView,
        LightToRedSelectableImageView talkView, TextView textCameraDisabledStatus,
        TextView textEnableCamera, TextView textOffline, ZoomableTextureView textureView,
        LightColorImageView timelineView, TextView toastView, ImageView topShadowView,
        TextView troubleshootView) {
        // The library base keeps the component, the root and the count of observed local fields,
        // and owns the rebind scheduling that the setters rely on.
        super(_bindingComponent, _root, _localFieldCount);
        this.blurView = blurView;
        this.bottomPanel = bottomPanel;
        this.bottomShadowView = bottomShadowView;
        this.cameraView = cameraView;
        this.cardView = cardView2;
        this.centerImageView = centerImageView;
        this.firmwareProgressView = firmwareProgressView;
        this.firmwareStatusView = firmwareStatusView;
        this.flashView = flashView;
        this.fullScreenView = fullScreenView;
        this.guidelineCameraView = guidelineCameraView;
        this.guidelineTalkView = guidelineTalkView;
        this.guidelineTimelineView = guidelineTimelineView;
        this.imgOffline = imgOffline;
        this.layoutRoot = layoutRoot;
        this.liveIndicator = liveIndicator;
        this.loadingView = loadingView;
        this.nameTextView = nameTextView;
        this.networkView = networkView;
        this.offlineView = offlineView;
        this.overlayView = overlayView;
        this.pauseView = pauseView;
        this.playView = playView;
        this.shadowImageView = shadowImageView;
        this.snapshotView = snapshotView;
        this.talkView = talkView;
        this.textCameraDisabledStatus = textCameraDisabledStatus;
        this.textEnableCamera = textEnableCamera;
        this.textOffline = textOffline;
        this.textureView = textureView;
        this.timelineView = timelineView;
        this.toastView = toastView;
        this.topShadowView = topShadowView;
        this.troubleshootView = troubleshootView;
    }

    /**
     * The subclass stores the value, marks it dirty and requests a rebind, so the views change
     * later, not during this call.
     */
    public abstract void setCamera(@Nullable Camera camera);

    /**
     * Reads only the stored field and never queries the views.
     */
    @Nullable
    public Camera getCamera() {
        return mCamera;
    }

    public abstract void setTimelineEnabled(boolean timelineEnabled);

    public boolean getTimelineEnabled() {
        return mTimelineEnabled;
    }

    /**
     * Produces a detached view tree with the default component; the caller must add the returned
     * root to a parent itself.
     */
    @NonNull
    public static DashboardCameraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Same as the four-argument form with the default component: root supplies layout parameters,
     * and attachToRoot decides whether the new view is added to it.
     */
    @NonNull
    public static DashboardCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DashboardCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library picks which binding to build from this layout id, so the cast only holds
        // while the id stays row_dashboard_camera.
        return (DashboardCameraBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_dashboard_camera, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static DashboardCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and attachToRoot false, so the result is not attached anywhere.
        return (DashboardCameraBinding)ViewDataBinding.inflateInternal(inflater, R.layout.row_dashboard_camera, null, false, component);
    }

    /**
     * The view must already be inflated from row_dashboard_camera; the default component is used.
     */
    public static DashboardCameraBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DashboardCameraBinding bind(@NonNull View view, @Nullable Object component) {
        return (DashboardCameraBinding)bind(component, view, R.layout.row_dashboard_camera);
    }
}
