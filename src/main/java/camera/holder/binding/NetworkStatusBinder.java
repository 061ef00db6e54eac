/*
 * Default binder, also used for TYPE_0: shows the unblurred snapshot with the play, full-screen
 * and texture views, a recording LED, and a timeline pinned to the guideline. It then subscribes
 * to three camera streams on the main thread. Camera state updates the networkType field, and the
 * Wi-Fi and mobile streams draw the signal icon only while networkType names their link. Signal
 * updates that arrive before the first camera state are dropped, because networkType starts empty.
 */
package camera.holder.binding;

import android.view.View;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.WifiStatus;

import app.taldalio.device.Camera;
import nubo.camera.status.ConnectivityState;
import nubo.camera.status.WifiStatus2;
import app.taldalio.device.MobileStatus;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class NetworkStatusBinder extends CameraStateBinder {
    /**
     * Empty means not connected or not yet known; it is written only by updateNetworkType and read
     * by both signal handlers.
     */
    private String networkType = "";
    private static final String WIFI_LABEL = "Wifi";
    private static final String MOBILE_LABEL = "Mobile";

    @Override
    public void bind(StateBundle stateBundle) {
        showCameraImage(stateBundle.binding, stateBundle.camera);
        stateBundle.binding.firmwareStatusView.setVisibility(View.GONE);
        stateBundle.binding.firmwareProgressView.setVisibility(View.GONE);
        stateBundle.binding.offlineView.setVisibility(View.GONE);
        stateBundle.binding.liveIndicator.setVisibility(View.GONE);
        stateBundle.binding.loadingView.setVisibility(View.GONE);
        stateBundle.binding.centerImageView.setVisibility(View.GONE);
        stateBundle.binding.troubleshootView.setVisibility(View.GONE);
        stateBundle.binding.pauseView.setVisibility(View.GONE);

        stateBundle.binding.fullScreenView.setVisibility(View.VISIBLE);

        stateBundle.binding.playView.setVisibility(View.VISIBLE);
        // Stops the frame animation that LoadingBinder starts, as hideLoadingView would.
        stateBundle.binding.loadingView.stopFrames();

        stateBundle.binding.cameraView.setVisibility(View.INVISIBLE);
        stateBundle.binding.talkView.setVisibility(View.INVISIBLE);
        stateBundle.binding.textureView.setVisibility(View.VISIBLE);

        // Red LED while the camera records, gray otherwise.
        if (stateBundle.camera.isRecording()) {
            stateBundle.binding.nameTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.led_dashboard_red, 0, 0, 0);
        } else {
            stateBundle.binding.nameTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.led_dashboard_gray, 0, 0, 0);
        }

        // Subscriptions go into the bundle's disposables. observeOn the main thread is needed
        // because the callbacks change views and the networkType field.
        stateBundle.disposables.add(M2Application.getAppComponent().getCameraManager()
                .observeCameraState(stateBundle.camera.getCameraId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(camera -> updateNetworkType(camera)));
        stateBundle.disposables.add(M2Application.getAppComponent().getConnectivityManager()
                .observeWifi(stateBundle.camera.getCameraId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(wifiStatus -> showWifiStatus(stateBundle, wifiStatus)));
        stateBundle.disposables.add(M2Application.getAppComponent().getConnectivityManager()
                .observeMobileStatus(stateBundle.camera.getCameraId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mobileStatus -> showMobileStatus(stateBundle, mobileStatus)));


        stateBundle.binding.textCameraDisabledStatus.setVisibility(View.GONE);
        stateBundle.binding.textEnableCamera.setVisibility(View.GONE);
        applyTimelineLayout(stateBundle.binding, true);
        stateBundle.setKeepOn(false);
    }

    // Remembers over which network the camera is connected, so only that signal is shown
    private void updateNetworkType(Camera camera) throws Exception {
        // For example, a connected camera that is not on Wi-Fi yields MOBILE_LABEL, so Wi-Fi
        // updates are ignored until this changes.
        if (!camera.isConnected()) {
            networkType = "";
        } else if (camera.isConnectedOverWifi()) {
            networkType = WIFI_LABEL;
        } else {
            networkType = MOBILE_LABEL;
        }
    }

    /**
     * Unsupported or Unknown states leave the icon untouched; any other state draws it only while
     * the camera is on the mobile link.
     */
    private void showMobileStatus(StateBundle stateBundle, MobileStatus mobileStatus) throws Exception {
        if (mobileStatus.getState() == WifiStatus2.Unsupported || mobileStatus.getState() == WifiStatus2.Unknown) {
            //do nothing
        } else {
            if (!networkType.equals(MOBILE_LABEL)) {
                return;
            }
            showMobileSignal(stateBundle.binding.networkView, mobileStatus);
        }
    }

    /**
     * Mirror of showMobileStatus for Wi-Fi: ConnectivityState Unsupported or Unknown is ignored,
     * and otherwise the icon is drawn only when networkType is Wifi.
     */
    private void showWifiStatus(StateBundle stateBundle, WifiStatus wifiStatus) throws Exception {
        if (wifiStatus.getStatus() == ConnectivityState.Unsupported || wifiStatus.getStatus() == ConnectivityState.Unknown) {
            //do nothing
        } else {
            if (!networkType.equals(WIFI_LABEL)) {
                return;
            }
            showWifiSignal(stateBundle.binding.networkView, wifiStatus);
        }
    }

}
