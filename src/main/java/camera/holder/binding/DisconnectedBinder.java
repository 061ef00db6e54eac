/*
 * Lays out the card for PRIVATE_MODE. It hides almost every control and overlay and shows the
 * camera name, with the disabled-status and enable-camera texts, over a plain gray background. The
 * timeline is pinned to the parent end and keep-screen-on is released.
 */
package camera.holder.binding;

import android.view.View;

import com.norlenex.nubo.R;

public class DisconnectedBinder extends CameraStateBinder {
    @Override
    public void bind(StateBundle stateBundle) {
        stateBundle.binding.blurView.setVisibility(View.GONE);
        stateBundle.binding.overlayView.setVisibility(View.GONE);
        stateBundle.binding.loadingView.setVisibility(View.GONE);
        stateBundle.binding.offlineView.setVisibility(View.GONE);
        stateBundle.binding.playView.setVisibility(View.GONE);
        stateBundle.binding.liveIndicator.setVisibility(View.GONE);
        stateBundle.binding.networkView.setVisibility(View.GONE);
        // Clears the recording LED drawable that NetworkStatusBinder or StreamingBinder may have
        // set.
        stateBundle.binding.nameTextView.setCompoundDrawables(null, null, null, null);
        stateBundle.binding.centerImageView.setVisibility(View.GONE);
        stateBundle.binding.troubleshootView.setVisibility(View.GONE);
        stateBundle.binding.firmwareProgressView.setVisibility(View.GONE);
        stateBundle.binding.firmwareStatusView.setVisibility(View.GONE);
        // These three views use INVISIBLE rather than GONE, so they keep their layout space.
        stateBundle.binding.talkView.setVisibility(View.INVISIBLE);
        stateBundle.binding.fullScreenView.setVisibility(View.GONE);
        stateBundle.binding.textureView.setVisibility(View.INVISIBLE);
        stateBundle.binding.cameraView.setVisibility(View.INVISIBLE);
        stateBundle.binding.nameTextView.setVisibility(View.VISIBLE);
        stateBundle.binding.textCameraDisabledStatus.setVisibility(View.VISIBLE);
        stateBundle.binding.textEnableCamera.setVisibility(View.VISIBLE);

        stateBundle.binding.snapshotView.setVisibility(View.VISIBLE);
        // Gray is used even when the camera has a snapshot.
        stateBundle.binding.snapshotView.setImageResource(R.color.cool_gray);


        applyTimelineLayout(stateBundle.binding, false);
        stateBundle.setKeepOn(false);
    }

}
