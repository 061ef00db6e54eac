/*
 * Used for the TYPE_3 type: shows the blurred preview with a cross icon in the centre and hides
 * the streaming, firmware and troubleshooting controls. It keeps the signal icon updated from the
 * Wi-Fi and mobile streams combined. The timeline is pinned to the parent end and keep-screen-on
 * is released.
 */
package camera.holder.binding;

import android.view.View;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import nubo.camera.status.WifiStatus2;
import nubo.camera.status.ConnectivityState;
import app.log.AppLog;

import io.reactivex.Observable;

public class StreamlessBinder extends CameraStateBinder {
    @Override
    public void bind(StateBundle stateBundle) {
        showCameraPreview(stateBundle.binding, stateBundle.camera);
        stateBundle.binding.liveIndicator.setVisibility(View.INVISIBLE);
        stateBundle.binding.loadingView.setVisibility(View.INVISIBLE);
        stateBundle.binding.textureView.setVisibility(View.INVISIBLE);
        stateBundle.binding.pauseView.setVisibility(View.INVISIBLE);
        stateBundle.binding.fullScreenView.setVisibility(View.GONE);
        stateBundle.binding.cameraView.setVisibility(View.INVISIBLE);
        stateBundle.binding.talkView.setVisibility(View.INVISIBLE);

        stateBundle.binding.troubleshootView.setVisibility(View.INVISIBLE);
        stateBundle.binding.firmwareStatusView.setVisibility(View.INVISIBLE);
        stateBundle.binding.firmwareProgressView.setVisibility(View.INVISIBLE);
        stateBundle.binding.offlineView.setVisibility(View.INVISIBLE);
        stateBundle.binding.playView.setVisibility(View.INVISIBLE);
        stateBundle.binding.nameTextView.setCompoundDrawables(null, null, null, null);
        stateBundle.binding.centerImageView.setImageResource(R.drawable.sub_cross);
        stateBundle.binding.centerImageView.setVisibility(View.VISIBLE);

        // combineLatest calls the combiner only after both streams have emitted, then again on
        // every emission from either, passing the latest value of each. The true it returns is
        // discarded by the empty subscribe.
        stateBundle.disposables.add(Observable.combineLatest(M2Application.getAppComponent().getConnectivityManager()
                        .observeWifi(stateBundle.camera.getCameraId()),
                M2Application.getAppComponent().getConnectivityManager()
                        .observeMobileStatus(stateBundle.camera.getCameraId()), (wifiStatus, mobileStatus) -> {
                    AppLog.logInfo("StreamlessCameraHolder", wifiStatus + "===" + mobileStatus);
                    // post runs the icon updates on the view's UI thread, whatever thread the
                    // combiner runs on.
                    stateBundle.binding.networkView.post(() -> {
                    // An Unsupported or Unknown Wi-Fi status leaves the icon as it was.
                    if (wifiStatus.getStatus() == ConnectivityState.Unsupported || wifiStatus.getStatus() == ConnectivityState.Unknown) {
                        //do nothing
                    } else {
                        showWifiSignal(stateBundle.binding.networkView, wifiStatus);

                    }


                    // Mobile is applied after Wi-Fi on the same view, so any usable mobile status
                    // overrides the Wi-Fi icon, including an unavailable one that hides it.
                    if (mobileStatus.getState() == WifiStatus2.Unsupported || mobileStatus.getState() == WifiStatus2.Unknown) {
                        //do nothing
                    } else {
                        showMobileSignal(stateBundle.binding.networkView, mobileStatus);

                    }
                    });
                    return true;
                }).subscribe());
        stateBundle.binding.textCameraDisabledStatus.setVisibility(View.GONE);
        stateBundle.binding.textEnableCamera.setVisibility(View.GONE);

        applyTimelineLayout(stateBundle.binding, false);
        stateBundle.setKeepOn(false);
    }

}
