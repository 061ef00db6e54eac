/*
 * Shows the live camera view: hides the loading animation, snapshot and play button, shows the
 * live indicator, sets the recording LED and keeps the screen on.
 */
package camera.holder.binding;

import android.view.View;

import com.norlenex.nubo.R;

import app.streaming.AudioStreamingMethod;

public class StreamingBinder extends CameraStateBinder {
    @Override
    public void bind(CameraStateBinder.StateBundle stateBundle) {
        hideLoadingView(stateBundle.binding.loadingView);
        stateBundle.binding.snapshotView.setVisibility(View.INVISIBLE);
        stateBundle.binding.playView.setVisibility(View.GONE);
        stateBundle.binding.cameraView.setVisibility(View.VISIBLE);
        stateBundle.binding.liveIndicator.setVisibility(View.VISIBLE);

        // With unsupported audio, the talk button's visibility is left as the previous bind set
        // it. Otherwise the button is shown and deselected, which undoes PausedBinder's selection.
        if(stateBundle.audioStreamingMethod != AudioStreamingMethod.Unsupported) {

            stateBundle.binding.talkView.setVisibility(View.VISIBLE);
            stateBundle.binding.talkView.setSelected(false);
        }

        if (stateBundle.camera.isRecording()) {
            stateBundle.binding.nameTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.led_dashboard_red, 0, 0, 0);
        } else {
            stateBundle.binding.nameTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.led_dashboard_gray, 0, 0, 0);
        }
        stateBundle.setKeepOn(true);
    }

}
