/*
 * Used for the OFFLINE type: shows the blurred snapshot or gray background under the offline view
 * and hides the playback, live, firmware and signal views. It pins the timeline to the parent end
 * and releases keep-screen-on.
 */
package camera.holder.binding;

import android.view.View;

public class LiveBinder extends CameraStateBinder {
    @Override
    public void bind(StateBundle stateBundle) {
        showCameraPreview(stateBundle.binding, stateBundle.camera);
        stateBundle.binding.liveIndicator.setVisibility(View.INVISIBLE);
        stateBundle.binding.loadingView.setVisibility(View.INVISIBLE);
        stateBundle.binding.centerImageView.setVisibility(View.INVISIBLE);
        stateBundle.binding.playView.setVisibility(View.INVISIBLE);
        stateBundle.binding.pauseView.setVisibility(View.INVISIBLE);
        stateBundle.binding.firmwareStatusView.setVisibility(View.INVISIBLE);
        stateBundle.binding.firmwareProgressView.setVisibility(View.INVISIBLE);
        stateBundle.binding.playView.setVisibility(View.INVISIBLE);
        stateBundle.binding.cameraView.setVisibility(View.INVISIBLE);
        stateBundle.binding.textureView.setVisibility(View.INVISIBLE);
        stateBundle.binding.fullScreenView.setVisibility(View.GONE);
        stateBundle.binding.networkView.setVisibility(View.INVISIBLE);
        // Removes the recording LED that the streaming binders set.
        stateBundle.binding.nameTextView.setCompoundDrawables(null, null, null, null);
        stateBundle.binding.offlineView.setVisibility(View.VISIBLE);
        // Among the binders, only this one makes the troubleshoot view visible, and only for
        // cameras that support either device-type check. Otherwise its visibility stays as the
        // last bind set it.
        if (stateBundle.camera.supportsDeviceTypeSetting() || stateBundle.camera.supportsDeviceType()) {
            stateBundle.binding.troubleshootView.setVisibility(View.VISIBLE);
        }


        stateBundle.binding.textCameraDisabledStatus.setVisibility(View.GONE);
        stateBundle.binding.textEnableCamera.setVisibility(View.GONE);

        applyTimelineLayout(stateBundle.binding, false);
        stateBundle.setKeepOn(false);
    }

}
