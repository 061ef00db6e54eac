/*
 * Defines the base for the dashboard camera card binders: each subclass implements bind to set
 * view visibility and content in a DashboardCameraBinding for one camera state. The helpers here
 * cover the loading animation, the timeline's end constraint, the snapshot background and the
 * Wi-Fi or mobile signal icon. StateBundle carries what a bind needs and forwards keep-screen-on
 * requests to a weakly held listener. Because everything here touches views, calls must run on the
 * Android main thread.
 */
package camera.holder.binding;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintSet;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.WifiStatus;
import com.norlenex.nubo.feature.common.widgets.AnimatedImageView;

import app.streaming.AudioStreamingMethod;
import app.taldalio.device.Camera;
import app.taldalio.device.MobileStatus;
import app.databinding.DashboardCameraBinding;
import app.ui.dashboard.fragment.DashboardFragment.ScreenAwakeListener;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

public abstract class CameraStateBinder {

    public static final String TAG = "CameraHolderBinder";

    /**
     * Implementations change only the views they name, so any view they skip keeps whatever an
     * earlier bind left on it.
     */
    public abstract void bind(StateBundle stateBundle);

    /**
     * Counterpart of showLoadingView: it stops the frame animation, and GONE also frees the view's
     * layout space.
     */
    public void hideLoadingView(AnimatedImageView loadingView) {
        loadingView.stopFrames();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Cloning the live constraints keeps every other rule, and clearing END drops the old target.
     * The new END then goes to the guideline when showGuideline is true, or to the parent
     * otherwise, with a standard_8dp margin in pixels. NetworkStatusBinder passes true; the other
     * callers pass false.
     */
    public void applyTimelineLayout(DashboardCameraBinding binding,boolean showGuideline) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.layoutRoot);
        constraintSet.clear(R.id.timeline_view, ConstraintSet.END);
        int constrainTo = showGuideline ? R.id.guideline_timeline_view : ConstraintSet.PARENT_ID;
        int margin = M2Application.getAppContext().getResources().getDimensionPixelSize(R.dimen.standard_8dp);
        constraintSet.connect(R.id.timeline_view, ConstraintSet.END, constrainTo, ConstraintSet.END, margin);
        constraintSet.applyTo(binding.layoutRoot);
    }

    /**
     * With a snapshot, the overlay is shown and a blurred copy goes into snapshotView, while
     * blurView's visibility is left unchanged. Without one, blur and overlay are hidden and the
     * background is flat gray. Unlike showCameraImage, this method never sets snapshotView's own
     * visibility.
     */
    public void showCameraPreview(DashboardCameraBinding binding, final Camera camera) {
        final ImageView blurImageView = binding.blurView;
        final View overlayView = binding.overlayView;
        final ImageView snapshotImageView = binding.snapshotView;

        if (camera.hasSnapshot()) {
            overlayView.setVisibility(View.VISIBLE);
            snapshotImageView.setImageBitmap(M2Application.getBlurHelper().blur(camera.getSnapshot()));
        } else {
            blurImageView.setVisibility(View.INVISIBLE);
            overlayView.setVisibility(View.INVISIBLE);
            snapshotImageView.setImageResource(R.color.cool_gray);
        }
    }

    public void showLoadingView(AnimatedImageView loadingView) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startFrames();
    }

    /**
     * Making the view visible matters here because the signal methods hide this same view on any
     * unusable status.
     */
    private void showImageResource(ImageView imageView, @DrawableRes int networkIcon) {
        imageView.setImageResource(networkIcon);
        imageView.setVisibility(View.VISIBLE);
    }

    private void showBlurredBitmap(Bitmap bluredSnapshot, ImageView blurImageView, View overlayView) {
        blurImageView.setImageBitmap(bluredSnapshot);
        blurImageView.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);
    }

    /**
     * A null or unavailable status hides the icon with INVISIBLE, which keeps its space. Otherwise
     * the generation picks one of six icons, for example Medium4G gives card_and_4g_2, and any
     * other generation hides the icon.
     */
    public void showMobileSignal(ImageView networkImageView, MobileStatus mobileStatus) {
        if (mobileStatus == null || !mobileStatus.isAvailable()) {
            networkImageView.setVisibility(View.INVISIBLE);
            return;
        }
        switch (mobileStatus.getGeneration()) {
            case Low3G:
                showImageResource(networkImageView, R.drawable.card_and_3g_1);
                break;
            case Low4G:
                showImageResource(networkImageView, R.drawable.card_and_4g_1);
                break;
            case Medium3G:
                showImageResource(networkImageView, R.drawable.card_and_3g_2);
                break;
            case Medium4G:
                showImageResource(networkImageView, R.drawable.card_and_4g_2);
                break;
            case High3G:
                showImageResource(networkImageView, R.drawable.card_and_3g_3);
                break;
            case High4G:
                showImageResource(networkImageView, R.drawable.card_and_4g_3);
                break;
            default:
                networkImageView.setVisibility(View.INVISIBLE);
                break;
        }
    }


    /**
     * Shows the unblurred snapshot, or gray when there is none, and forces snapshotView visible
     * while hiding the blur and overlay.
     */
    public void showCameraImage(DashboardCameraBinding binding, final Camera camera) {
        binding.blurView.setVisibility(View.INVISIBLE);
        binding.overlayView.setVisibility(View.INVISIBLE);
        binding.snapshotView.setVisibility(View.VISIBLE);
        if (camera.hasSnapshot()) {
            binding.snapshotView.setImageBitmap(camera.getSnapshot());
        } else {
            binding.snapshotView.setImageResource(R.color.cool_gray);
        }
    }
    
    public static class StateBundle {
        public final DashboardCameraBinding binding;
        public final Camera camera;
        public final int cameraCount;
        /**
         * Held weakly so that the bundle does not keep the listener from being garbage collected.
         */
        private final WeakReference<ScreenAwakeListener> screenHandler;
        /**
         * Binders add their Rx subscriptions here; none of these classes disposes them.
         */
        public final CompositeDisposable disposables;
        public final AudioStreamingMethod audioStreamingMethod;

        public StateBundle(DashboardCameraBinding binding, Camera camera, int cameraCount, CompositeDisposable disposables, AudioStreamingMethod audioStreamingMethod,
                ScreenAwakeListener screenAwakeHandler) {
            this.binding = binding;
            this.camera = camera;
            this.cameraCount = cameraCount;
            this.disposables = disposables;
            this.audioStreamingMethod = audioStreamingMethod;
            this.screenHandler = new WeakReference<>(screenAwakeHandler);
        }

		/**
		 * Forwards the request only while the listener is still reachable; once it has been
		 * collected, the call does nothing.
		 */
		public void setKeepOn(boolean keepOn) {
            ScreenAwakeListener screenAwakeHandler = screenHandler.get();
            if (screenAwakeHandler != null) {
                screenAwakeHandler.onKeepScreenOnChanged(keepOn);
            }
        }
    }

    /**
     * Works like showMobileSignal: a null or invalid status hides the icon, and Low, Medium or
     * High pick icon 1, 2 or 3. Both methods draw into one view, so whichever runs last decides
     * what is shown.
     */
    public void showWifiSignal(ImageView networkImageView, WifiStatus wifiStatus) {
        if (wifiStatus == null || !wifiStatus.isValid()) {
            networkImageView.setVisibility(View.INVISIBLE);
        } else {
            switch (wifiStatus.getStrength()) {
                case Low:
                    showImageResource(networkImageView, R.drawable.card_wifi_and_1);
                    break;
                case Medium:
                    showImageResource(networkImageView, R.drawable.card_wifi_and_2);
                    break;
                case High:
                    showImageResource(networkImageView, R.drawable.card_wifi_and_3);
                    break;
                default:
                    networkImageView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }
}
