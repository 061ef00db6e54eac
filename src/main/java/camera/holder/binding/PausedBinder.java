/*
 * Used for the TALKING type: stops the loading animation, hides the snapshot and play button,
 * marks the talk button selected and keeps the screen on.
 */
package camera.holder.binding;

import android.view.View;

public class PausedBinder extends CameraStateBinder {
    @Override
    public void bind(CameraStateBinder.StateBundle stateBundle) {
        hideLoadingView(stateBundle.binding.loadingView);
        stateBundle.binding.snapshotView.setVisibility(View.INVISIBLE);
        stateBundle.binding.playView.setVisibility(View.INVISIBLE);
        stateBundle.binding.talkView.setSelected(true);
        stateBundle.setKeepOn(true);
    }

}
