/*
 * Shows a retry page that sets the navigator's progress to 30 when built and, on a tap of the
 * try-again button, passes 36 to the navigator's setButtonVisible. Destroying it drops both the
 * view and the navigator references.
 */
package app.onboarding.screen;

import android.view.View;

import com.norlenex.nubo.R;

import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;

public class RetryScreen implements ScreenCallbacks {
    private View rootView;
    private ScreenNavigator screenChanger;

    public RetryScreen(View rootView, ScreenNavigator screenChanger) {
        this.rootView = rootView;
        this.screenChanger = screenChanger;
        // Progress is set once, at construction, not each time the screen is shown.
        screenChanger.setProgress(30);
        setupRetryButton();
    }

    private void navigateToErrorScreen() {
        screenChanger.setButtonVisible(36);
    }

    private void setupRetryButton() {
        rootView
                .findViewById(R.id.try_again_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        navigateToErrorScreen();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Releasing both references lets the view tree and navigator be collected once the screen
        // is gone.
        rootView = null;
        screenChanger = null;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
    }
}
