package app.modules.core.ui.features.setup.onboarding;

import android.content.Context;
import android.view.View;

import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;

/**
 * Controller for screen 26, which only shows that the camera is connecting; the setup flow moves
 * on by itself when the connection is made.
 */
public class ConnectingController implements ScreenCallbacks {

    private Context context;

    private ScreenNavigator navigator;

    private View rootView;

    public ConnectingController(Context context,
                                View rootView,
                                ScreenNavigator navigator) {
        this.context = context;
        this.navigator = navigator;
        this.rootView = rootView;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    /**
     * releases the references held by this controller
     */
    @Override
    public void onDestroy() {
        navigator = null;
        context = null;
        rootView = null;
    }
}
