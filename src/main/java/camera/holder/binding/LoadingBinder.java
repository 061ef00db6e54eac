/*
 * Hides the play button, starts the loading animation and releases keep-screen-on; every other
 * view keeps its previous state.
 */
package camera.holder.binding;

import android.view.View;

public class LoadingBinder extends CameraStateBinder {
    @Override
    public void bind(StateBundle stateBundle) {
        stateBundle.binding.playView.setVisibility(View.GONE);
        showLoadingView(stateBundle.binding.loadingView);
        stateBundle.setKeepOn(false);
    }

}
