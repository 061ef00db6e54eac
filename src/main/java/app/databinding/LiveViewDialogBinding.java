/*
 * Base binding for the live view dialog. Nineteen final fields hold its views: RelativeLayout
 * sections, ImageView controls, a talk Button, a CaptureButton, a ZoomableTextureView and two
 * nested bindings for included panels. It declares no bindable variables, so it offers typed view
 * access plus factory methods. The inflate overloads without a component add the default component
 * and end in inflateInternal on R.layout.dialog_live_view. bind does the same for an existing view
 * and casts the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlenex.nubo.R;

public abstract class LiveViewDialogBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout bottomLayout;
    @NonNull
    public final TextView cameraNameView;
    @NonNull
    public final ImageView closeButton;
    /**
     * A binding of an included layout rather than a plain view; its views are reached through that
     * binding's own fields.
     */
    @NonNull
    public final LayoutPlayerPanTiltBinding containerPanTilt;
    /**
     * Also an included layout's binding, so zoom views are one level deeper than the other fields.
     */
    @NonNull
    public final LayoutPlayerZoomBinding containerZoom;
    @NonNull
    public final View flashView;
    @NonNull
    public final ImageView fullScreenButton;
    @NonNull
    public final com.norlenex.nubo.feature.player.liveplayer.button.CaptureButton landscapeCaptureButton;
    @NonNull
    public final ImageView liveImageView;
    @NonNull
    public final ImageView loadingView;
    @NonNull
    public final ImageView mutedView;
    @NonNull
    public final ImageView pauseButton;
    @NonNull
    public final ImageView playButton;
    @NonNull
    public final View surfaceCenterView;
    @NonNull
    public final RelativeLayout surfaceLayout;
    @NonNull
    public final Button talkButton;
    @NonNull
    public final TextView toastView;
    @NonNull
    public final RelativeLayout topLayout;
    @NonNull
    public final com.brabevo.timeline.zoom.ZoomableTextureView zoomableTextureView;

    /**
     * A subclass must pass the views in exactly this order; each is stored once in its matching
     * final field.
     */
    public LiveViewDialogBinding(Object component, View root, int localFieldCount,
                                    RelativeLayout bottomLayout, TextView cameraNameView,
                                    ImageView closeButton, LayoutPlayerPanTiltBinding containerPanTilt,
                                    LayoutPlayerZoomBinding containerZoom, View flashView,
                                    ImageView fullScreenButton, com.norlenex.nubo.feature.player.liveplayer.button.CaptureButton landscapeCaptureButton,
                                    ImageView liveImageView, ImageView loadingView, ImageView mutedView,
                                    ImageView pauseButton, ImageView playButton, View surfaceCenterView,
                                    RelativeLayout surfaceLayout, Button talkButton,
                                    TextView toastView, RelativeLayout topLayout, com.brabevo.timeline.zoom.ZoomableTextureView zoomableTextureView) {
        super(component, root, localFieldCount);
        this.bottomLayout = bottomLayout;
        this.cameraNameView = cameraNameView;
        this.closeButton = closeButton;
        this.containerPanTilt = containerPanTilt;
        this.containerZoom = containerZoom;
        this.flashView = flashView;
        this.fullScreenButton = fullScreenButton;
        this.landscapeCaptureButton = landscapeCaptureButton;
        this.liveImageView = liveImageView;
        this.loadingView = loadingView;
        this.mutedView = mutedView;
        this.pauseButton = pauseButton;
        this.playButton = playButton;
        this.surfaceCenterView = surfaceCenterView;
        this.surfaceLayout = surfaceLayout;
        this.talkButton = talkButton;
        this.toastView = toastView;
        this.topLayout = topLayout;
        this.zoomableTextureView = zoomableTextureView;
    }

    @NonNull
    public static LiveViewDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Chains to the component overload below, so this ends in inflateInternal with a null
        // parent and attachToRoot false; the caller must attach the view itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LiveViewDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated view is added to root immediately; with false, root
        // only shapes its layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LiveViewDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot
            , @Nullable Object component) {
        // The cast is valid because inflateInternal returns the binding registered for
        // dialog_live_view.
        return (LiveViewDialogBinding) inflateInternal(inflater, R.layout.dialog_live_view, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static LiveViewDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (LiveViewDialogBinding) inflateInternal(inflater, R.layout.dialog_live_view, null, false, component);
    }

    public static LiveViewDialogBinding bind(@NonNull View view) {
        // For a view inflated elsewhere; the default component is supplied here.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LiveViewDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the library which binding to create, and the cast succeeds only when
        // that binding is this type.
        return (LiveViewDialogBinding) bind(component, view, R.layout.dialog_live_view);
    }
}
