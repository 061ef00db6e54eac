/*
 * Looks up the animated loading view in the given root view and starts its frame animation as soon
 * as the controller is built, before any show or hide callback arrives.
 */
package app.onboarding.screen;

import android.view.View;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.common.widgets.AnimatedImageView;

import app.setup.screen.ScreenCallbacks;

public class LoadingController implements ScreenCallbacks {

    private AnimatedImageView loadingView;

    public LoadingController(View rootView) {
        loadingView = rootView.findViewById(R.id.animated_loading_view);
        loadingView.startFrames();
    }

    @Override
    public void onHide() {
        loadingView.startFrames();
    }

    @Override
    public void onShow() {
        loadingView.stopFrames();
    }

    @Override
    public void onDestroy() {

    }
}
