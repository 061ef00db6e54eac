/*
 * Wires the error button of one setup screen so that a tap advances the shared navigator, but only
 * while the navigator reports screen 22 as current; taps on any other screen are ignored. The
 * constructor attaches the listener at once, so rootView must already contain the button.
 */
package app.onboarding.screen;

import android.content.Context;
import android.view.View;

import com.norlenex.nubo.R;

import app.setup.screen.ScreenNavigator;
import app.setup.screen.ScreenCallbacks;

public class LookingForNuboController implements ScreenCallbacks {

    private Context context;

    private ScreenNavigator navigator;

    private View rootView;

    public static final String lookingForNuboTitle = "LOOKING FOR NUBO";

    public LookingForNuboController(Context context,
                                    View rootView,
                                    ScreenNavigator navigator) {
        this.context = context;
        this.navigator = navigator;
        this.rootView = rootView;

        setupErrorButton();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }


    /**
     * Bound in setupErrorButton; the screen check keeps a tap from a view that is no longer active
     * from moving the flow on from some other screen.
     */
    private void onErrorButtonClicked(View view) {
        if (!isOnExpectedScreen()) {
            return;
        }
        navigator.goNext();
    }

    /**
     * check whether the navigator is currently on this screen.
     */
    private boolean isOnExpectedScreen() {
        int currentScreen = navigator.getCurrentScreen();
        return currentScreen == 22;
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

    /**
     * setup the error button
     */
    public void setupErrorButton() {
        // The method reference makes the view's listener hold this controller for as long as the
        // view keeps it.
        rootView.findViewById(R.id.controller_secret_error_button).setOnClickListener(this::onErrorButtonClicked);
    }
}
